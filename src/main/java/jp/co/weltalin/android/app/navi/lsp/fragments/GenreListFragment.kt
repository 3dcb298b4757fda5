/*
 * Shows a genre picker as four chip groups (food, shop, service, other), each built from a string
 * array and an icon array read from resources. When the view is created, the toolbar and error
 * view are set up, and the chips are built at once if the network is connected; otherwise the
 * error view is shown, and its retry builds them once the connection returns. A scroll listener
 * raises the header while the list is scrolled, and a view event is logged for every genre
 * position. Tapping a chip logs its position and opens a search for that genre text. Leaving
 * through the toolbar or the back key logs a back event and finishes the fragment.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.content.res.TypedArray
import android.graphics.Typeface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

import jp.co.weltalin.android.app.map.search.SearchResultFragment
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.NearMeFrom
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.OptionLinkData
import jp.co.weltalin.android.app.navi.lsp.utils.ConnectionErrorHelper
import jp.co.weltalin.android.app.navi.lsp.utils.NetworkUtils
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

class GenreListFragment : BaseFragment() {

    override fun getHierarchyId(): SpaceId = SpaceId.GenreList

    /**
     * The group arrays are lazy, so they are first read by initChipLayout or allItems. Each icon
     * array is read by the same index as its item array, so both arrays must list entries in the
     * same order.
     */
    private val itemGroupFood by lazy {
        resources.getStringArray(R.array.genre_list_group_food)
    }
    private val iconGroupFood by lazy {
        resources.obtainTypedArray(R.array.genre_list_icon_food)
    }
    private val itemGroupShop by lazy {
        resources.getStringArray(R.array.genre_list_group_shop)
    }
    private val iconGroupShop by lazy {
        resources.obtainTypedArray(R.array.genre_list_icon_shop)
    }
    private val itemGroupService by lazy {
        resources.getStringArray(R.array.genre_list_group_service)
    }
    private val iconGroupService by lazy {
        resources.obtainTypedArray(R.array.genre_list_icon_service)
    }
    private val itemGroupOther by lazy {
        resources.getStringArray(R.array.genre_list_group_other)
    }
    private val iconGroupOther by lazy {
        resources.obtainTypedArray(R.array.genre_list_icon_other)
    }

    /**
     * Concatenated in the order food, shop, service, other, which fixes the 1-based positions that
     * are logged. For example, with 5 food items the first shop item sits at index 5 and is logged
     * as position 6.
     */
    private val allItems by lazy {
        itemGroupFood + itemGroupShop + itemGroupService + itemGroupOther
    }

    /**
     * Created in onViewCreated; its retry callback refers back to this field to remove the error
     * view.
     */
    private var errorInjector: ConnectionErrorHelper? = null

    companion object {
        @JvmStatic
        fun open(activity: MainActivity) {
            activity.openOuterFragment(GenreListFragment())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_genre_list, container, false)
    }

    /**
     * The link names hed/cnclbtn and gnrgp/gnricon here are the same names passed to
     * logViewWithLinkData and logClick below.
     */
    override fun getPageViewParam(): PageViewParam {
        return PageViewParam(
            "ジャンル一覧（id2-1-3）",
            "GenreList",
            true,
            mapOf(
                "pagetype" to PageParam("category", true),
                "conttype" to PageParam("nearme", true)
            ),
            listOf(
                LinkData("hed", false, 
                    listOf(
                        UltLink("cnclbtn", "0")
                    )
                ),
                LinkData("gnrgp", false, 
                    listOf(
                        UltLink("gnricon", "")
                    )
                )
            )

        )
    }

    private fun back() {
        finish()
    }

    /**
     * The TypedArrays are recycled before super.onDestroy(). Reading a lazy property here obtains
     * any icon array that was never used, only for it to be recycled. After this point setChip
     * must not run, because it reads these arrays.
     */
    override fun onDestroy() {
        iconGroupFood.recycle()
        iconGroupShop.recycle()
        iconGroupService.recycle()
        iconGroupOther.recycle()
        super.onDestroy()
    }

    override fun onForeground() {
        super.onForeground()
        // The listener is attached each time the fragment comes to the foreground, and focus is
        // requested so that key events, including back, reach this view.
        view?.setOnKeyListener(keyEventListener)
        view?.requestFocus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setToolbarToActionBar(R.id.toolbar_layout, R.string.fragment_nearme, view, true)
        view.findViewById<Toolbar>(ViewIds.toolbar).setNavigationOnClickListener {
            // backtype "2" marks the toolbar navigation button, while the key listener logs "3"
            // for the hardware back key.
            customLoggerManager.logEvent("back", hashMapOf("backtype" to "2"))
            back()
        }

        errorInjector = ConnectionErrorHelper(mainActivity, view.findViewById<FrameLayout>(ViewIds.error_container), getString(R.string.fragment_nearme), true) {
            // On retry the error view is always removed, but the chips are rebuilt only if the
            // network is now connected; otherwise the screen stays without chips or an error view.
            errorInjector?.removeView()
            if (NetworkUtils.isConnected()) {
                initChipLayout()
            }
        }

        if (NetworkUtils.isConnected()) {
            initChipLayout()
        } else {
            errorInjector?.show()
        }

        // Scrollのコールバックシグニチャ
        view!!.findViewById<ScrollView>(ViewIds.scroll_view).setOnScrollChangeListener { _, _, scrollY, _, _ ->
            if (scrollY > 0) {
                // Any scroll offset above 0 gives the header the base elevation, and returning to
                // the top resets it to 0.
                view!!.findViewById<LinearLayout>(ViewIds.header_layout).elevation = resources.getDimensionPixelSize(R.dimen.base_elevation).toFloat()
            } else {
                view!!.findViewById<LinearLayout>(ViewIds.header_layout).elevation = 0f
            }
        }

        // One OptionLinkData is built per entry of the position list created from 1 and the total
        // genre count, matching the index + 1 positions used on chip clicks.
        customLoggerManager.logViewWithLinkData(CustomLoggerManager.createPosList(1, allItems.size).map {
            OptionLinkData(
                "gnrgp",
                "gnricon",
                listOf(
                    OptionLinkData.PosData(it, HashMap())
                )
            )
        })
    }

    /**
     * Only the ACTION_UP of the back key is consumed (returns true). The matching ACTION_DOWN and
     * all other keys return false and pass on.
     */
    private val keyEventListener = View.OnKeyListener { _, keyCode, event ->
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            customLoggerManager.logEvent("back", hashMapOf("backtype" to "3"))
            back()
            true
        } else false

    }

    /**
     * Each group gets its own ChipGroup and icon tint colour. A missing view makes the ChipGroup
     * null, and setChip then adds nothing.
     */
    private fun initChipLayout() {
        // Food
        setChip(itemGroupFood, iconGroupFood, R.color.basic_yellow_ui2021, view?.findViewById<ChipGroup>(ViewIds.chip_group_food))

        // Shop
        setChip(itemGroupShop, iconGroupShop, R.color.basic_red_ui2021, view?.findViewById<ChipGroup>(ViewIds.chip_group_shop))

        // Service
        setChip(itemGroupService, iconGroupService, R.color.basic_skyblue_ui2021, view?.findViewById<ChipGroup>(ViewIds.chip_group_service))

        // Other
        setChip(itemGroupOther, iconGroupOther, R.color.basic_green_ui2021, view?.findViewById<ChipGroup>(ViewIds.chip_group_other))
    }


    private fun setChip(items: Array<String>, icons: TypedArray, colorId: Int, view: ViewGroup?) {
        // The group is cleared first, so a rebuild after a connection retry replaces the chips
        // instead of adding duplicates.
        view?.removeAllViews()
        items.forEachIndexed { i, item ->
            val chip = layoutInflater.inflate(R.layout.item_genre_chip, view, false) as Chip
            chip.text = item
            // The icon is the resource at the same index i as the label in the item array.
            chip.chipIcon = resources.getDrawable(icons.getResourceId(i, -1))
            chip.chipIconTint = ContextCompat.getColorStateList(chip.context, colorId)
            chip.setTypeface(null, Typeface.BOLD)
            chip.setOnClickListener(chipClickListener)
            view?.addView(chip)
        }
    }

    /**
     * The logged position is the chip text's index in allItems plus 1. If two groups share a
     * label, indexOf finds the first one, so the earlier position is logged.
     */
    private val chipClickListener = View.OnClickListener {
        val chip = it as? Chip
        (mainActivity)?.let { mainActivity ->
            customLoggerManager.logClick(
                "gnrgp",
                "gnricon",
                allItems.indexOf(chip?.text.toString()) + 1,
                hashMapOf("genre" to chip?.text.toString())
            )
            // The search is opened with the chip's visible text as the query and the near-me
            // catalog origin value.
            SearchResultFragment.open(mainActivity, chip?.text.toString(), NearMeFrom.NEAR_ME_CATALOG.value, true)
        }
    }
}
