/*
 * Shows a swipeable pager with one PhotoEditItemFragment per photo entity, where the user picks a
 * tag for each photo. launch packs the entities, start page, gid, name, type and source value into
 * the argument bundle and attaches the completion listener. Every getter rereads the bundle and
 * falls back to a default. Picking a tag stores it on the current entity and moves to the next
 * page. On the last page it reports all entities to the listener, logs one event per tagged photo
 * and closes.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import java.io.Serializable
import jp.co.weltalin.android.app.navi.lsp.R as LspR
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceResultType
import jp.co.weltalin.android.app.navi.lsp.review.TagEntity
import jp.co.weltalin.android.app.navi.lsp.review.TaggingPhotoEntity
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

class PhotoTagEditFragment : BaseFragment(), PhotoEditItemFragment.SelectionListener {

    companion object {

        private const val KEY_IMAGES = "images"
        private const val KEY_POS = "pos"
        private const val KEY_GID = "gid"
        private const val KEY_NAME = "name"
        private const val KEY_TYPE = "type"
        private const val FROM = "from"

        /**
         * The list is cast to Serializable, so the list passed in must really be serializable to
         * go into the bundle. The listener is a plain field and is not part of the arguments.
         */
        fun launch(activity: MainActivity, entities: List<TaggingPhotoEntity>, gid: String, name: String, pos: Int, listener: TagEditCompletionListener, from: Int = 0, type: String) {
            val fragment = PhotoTagEditFragment()
            val args = Bundle()
            args.putSerializable(KEY_IMAGES, entities as Serializable)
            args.putInt(KEY_POS, pos)
            args.putString(KEY_GID, gid)
            args.putString(KEY_NAME, name)
            args.putString(KEY_TYPE, type)
            args.putInt(KEY_POS, pos)
            args.putInt(FROM, from)
            fragment.arguments = args
            fragment.editListener = listener
            activity.openOuterFragment(fragment)
        }
    }

    var editListener: TagEditCompletionListener? = null

    private fun getEntities(): List<TaggingPhotoEntity>? {
        // Unchecked cast: anything that is not a List yields null, and callers then treat the
        // screen as having no photos.
        return (arguments?.getSerializable(KEY_IMAGES)) as? List<TaggingPhotoEntity>
    }

    /**
     * Bundle.getInt already returns 0 for a missing key; the elvis only covers a fragment with no
     * arguments at all.
     */
    private fun getPos(): Int = arguments?.getInt(KEY_POS) ?: 0

    private fun getGid(): String = arguments?.getString(KEY_GID) ?: ""

    private fun getName(): String = arguments?.getString(KEY_NAME) ?: ""

    private fun getType(): String = arguments?.getString(KEY_TYPE) ?: ""

    private fun getFrom(): Int = arguments?.getInt(FROM) ?: 0

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)

        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_photo_tag, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbarToActionBar(R.id.toolbarLayout, view, true)

        // The navigation icon drawable is mutated before tinting, so the colour filter does not
        // change other users of the same drawable. API 29 and above use BlendModeColorFilter;
        // older versions use the PorterDuff overload.
        getNavigationImageButton(view.findViewById(LspR.id.toolbar))?.apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                drawable.mutate().apply {
                    colorFilter = BlendModeColorFilter(
                        ContextCompat.getColor(requireContext(), R.color.dark_primary_parts),
                        BlendMode.SRC_ATOP
                    )
                }
            } else {
                drawable.mutate().apply {
                    setColorFilter(ContextCompat.getColor(requireContext(), R.color.dark_primary_parts), PorterDuff.Mode.SRC_ATOP)
                }
            }
        }
        view.findViewById<Toolbar>(LspR.id.toolbar).setNavigationOnClickListener {
            // Back reports only entities that already have a tag, unlike the last-page path in
            // onSelected, which reports the whole list. It then logs the click and the per-photo
            // tag events and closes.
            editListener?.onTagEditCompleted(getEntities()?.filter { it.tag != null })
            customLoggerManager.logClick("warning", "bak", 0)
            sendPhtTagEvent()
            finish()
        }
        initializeViews()
    }


    private fun initializeViews() {

        val entities = getEntities()

        val size = entities?.size ?: 0
        // With more than one photo the title shows a position and a total, starting at 1. A single
        // photo, or none, gets the plain upload title.
        if (size > 1) {
            val count: Int = size
            requireView().findViewById<TextView>(LspR.id.toolbarTitle).text = getString(R.string.string_title_photo_edit, 1, count)
            requireView().findViewById<ViewPager>(LspR.id.photoPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                    // The title is refreshed when a swipe starts settling, from the pager's
                    // current item plus one. For example, settling on index 2 of 5 photos formats
                    // the title with 3 and 5.
                    if (state == ViewPager.SCROLL_STATE_SETTLING) {
                        requireView().findViewById<TextView>(LspR.id.toolbarTitle).text = getString(R.string.string_title_photo_edit, requireView().findViewById<ViewPager>(LspR.id.photoPager).currentItem + 1, count)
                    }
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                override fun onPageSelected(position: Int) {}
            })
        } else {
            requireView().findViewById<TextView>(LspR.id.toolbarTitle).text = getString(R.string.string_title_upload_photo)
        }
        request()
    }

    private fun request() {

        // The type string is mapped to a PlaceResultType, and that value and the source value go
        // to every page. This fragment is the selection listener for all pages.
        val adapter = PhotoPagerAdapter(childFragmentManager, getEntities(), PlaceResultType.getFromTypeString(getType()), this, getFrom())
        val pager = requireView().findViewById<ViewPager>(LspR.id.photoPager)
        pager.adapter = adapter
        pager.currentItem = getPos()

        // Rewrites the title from the start position, replacing the position 1 set in
        // initializeViews. For pos 2 of 4 photos the arguments are 3 and 4.
        if ((getEntities()?.size ?: 0) > 1) requireView().findViewById<TextView>(LspR.id.toolbarTitle).text = getString(R.string.string_title_photo_edit, getPos() + 1, getEntities()?.size ?: 0)

    }

    class PhotoPagerAdapter(
            fragmentManager: FragmentManager,
            private val entities: List<TaggingPhotoEntity>?,
            private val placeType: PlaceResultType,
            private val listener: PhotoEditItemFragment.SelectionListener,
            private val fromType: Int
    ) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getItem(position: Int): Fragment {
            // The non-null assertion is reached only when entities is non-null, because getCount
            // returns 0 for null and the pager then asks for no items.
            return PhotoEditItemFragment.create(entities!![position], placeType, fromType).also {
                it.listener = listener
            }
        }

        override fun getCount(): Int = entities?.size ?: 0
    }

    override fun onSelected(tag: String, pos: Int) {
        val entities = getEntities()
        val index = requireView().findViewById<ViewPager>(LspR.id.photoPager).currentItem
        // The entity at the pager's current index gets a TagEntity built from the chosen tag and
        // its position, and the click is logged with that position.
        val entity = if (entities != null) entities[index] else null
        entity?.tag = TagEntity(tag, pos)
        customLoggerManager.logClick("tag", "tagbtn", pos)
        getEntities().let {
            // On the last page (index + 1 equals the size, e.g. index 3 of 4 photos) the full list
            // is reported unfiltered and the screen closes. Otherwise the pager animates to the
            // next page.
            if (it != null && index + 1 == it.size) {
                editListener?.onTagEditCompleted(getEntities())
                sendPhtTagEvent()
                finish()
            } else {
                requireView().findViewById<ViewPager>(LspR.id.photoPager).setCurrentItem(index + 1, true)
            }
        }
    }

    /**
     * Logs one phttag event per tagged entity, with the type string as genre and the tag text, or
     * an empty string when the text is null.
     */
    private fun sendPhtTagEvent() {
        val entities = getEntities()
        if (entities != null) {
            entities.filter {
                it.tag != null
            }.forEach { item ->
                customLoggerManager.logEvent("phttag", hashMapOf(Pair("genre", getType()), Pair("tag", item.tag?.tag ?: "")))
            }
        }
    }

    override fun getHierarchyId(): SpaceId {
        return SpaceId.DetailPostPhotoTag
    }

    override fun getPageViewParam(): PageViewParam {

        val ultLink = mutableListOf<UltLink>()
        // Declares the link ids 1 to 4 for the tagbtn link, alongside the single bak link below.
        for (i in 1..4) {
            ultLink.add(UltLink("tagbtn", "$i"))
        }

        val params = mapOf(
                Pair("pagetype", PageParam("detail", true)),
                Pair("conttype", PageParam("pphttag", true)),
                Pair("ctsid", PageParam(getGid(), true)),
                Pair("poiname", PageParam(getName(), true))
        )
        val linkData = listOf(
                LinkData("warning", false, listOf(UltLink("bak", "0"))),
                LinkData("tag", false, ultLink)
        )

        return PageViewParam("写真投稿タグ追加", "DetailPoiPhotoPostTag", true, params, linkData)
    }


}
