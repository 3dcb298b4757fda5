package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.map.style2.SelectedMarkerLogger
import app.mapui.MapUiEvent
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.mapbox.geojson.Feature
import jp.co.weltalin.android.app.navi.lsp.consts.MapStyles
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseMapFragment
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.ThemeSchemeParameter
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.map.feature.RealtyPoiFeature
import jp.co.weltalin.android.app.navi.lsp.thememap.realty.RealtyMapPresenter
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.app.navi.lsp.utils.ThemeUtils
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel2
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapFilterViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.RealtyJalroNex
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.FilterChip
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.maps.mapcore.MapStyle
import mapstyle.MapStyleViewModel
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds

/**
 * The real-estate theme map (theme "mansion"), opened from the top banners, the search suggestions
 * and yjmap://theme?type=mansion. It switches the map to REALTY_MAP, which turns on the property
 * layers, and to the mansion style; its chips set the property filters through RealtyMapPresenter
 * and the price, area and room dialogs; a selected property opens its card below the map.
 */
class RealtyMapFragment : BaseMapFragment(), Observer<RealtyPoiFeature?>, FilterChangeListener2 {

    companion object {
        private const val MAP_FROM_TYPE = "fromType"
        private const val MAP_SCHEME = "scheme"

        /**
         * Opens the map as an outer fragment; a scheme parameter with a gid and a position selects
         * that property once the map shows it.
         */
        fun open(activity: MainActivity, fromType: String, parameter: ThemeSchemeParameter? = null) {
            RealtyMapFragment().apply {
                arguments = Bundle().apply {
                    putString(MAP_FROM_TYPE, fromType)
                    if (parameter != null) {
                        putSerializable(MAP_SCHEME, parameter)
                    }
                }
                activity.openOuterFragment(this)
            }
        }
    }

    private var oldStyle: MapStyle? = null
    private var presenter: RealtyMapPresenter? = null

    private val mapStyleViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(MapStyleViewModel::class.java)
    }
    private val mapUiViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(MapUiViewModel::class.java)
    }
    private val filtersViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(MapFilterViewModel::class.java)
    }
    private val jalroNex by lazy {
        ViewModelProviders.of(requireActivity()).get(RealtyJalroNex::class.java)
    }
    private val zeroMatchingDialog by lazy {
        ThemeMapNoDataDialog().also { it.listener = this }
    }

    override fun getHierarchyId(): SpaceId = SelectedMarkerLogger.getThemeMapSpace()

    override fun getPageViewParam(): PageViewParam {
        val pageParams = mutableMapOf(
            "pagetype" to PageParam("result", true),
            "conttype" to PageParam("thememap", true),
            "theme" to PageParam("mansion", true),
            "from" to PageParam(arguments?.getString(MAP_FROM_TYPE) ?: "", true),
        )
        val linkData = listOf(
            LinkData("filter", true, listOf(UltLink("filter", "0"))),
        )
        return PageViewParam("テーママップ_テーマトップ", "ResultThemeMap", true, pageParams, linkData)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.fragment_realty_map, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mainActivity = mainActivity ?: return

        presenter = RealtyMapPresenter(mainActivity, view)
        initToolbar(view)
        initFilterChips(view)
        presenter?.updateChips()
        activity?.window?.statusBarColor =
            ContextCompat.getColor(requireContext(), R.color.limited_thememap_mansion)
        applySchemeLocation()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The style in use before this map is kept, so leaving puts it back.
        oldStyle = mapStyleViewModel.mapStyle.value
        applyMapStyle()
        mapUiViewModel.padding.value = MapUiEvent(MapUiType.REALTY_MAP, true)

        jalroNex.data.observe(viewLifecycleOwner, this)
        filtersViewModel.filteredData.observe(viewLifecycleOwner) { onFilteredResult(it) }
    }

    override fun onForeground() {
        super.onForeground()
        if (!isHidden) {
            applyMapStyle()
            mapUiViewModel.getUiType().value = MapUiType.REALTY_MAP
            setBackKeyListener()
        }
    }

    override fun onBackground() {
        mapStyleViewModel.mapStyle.value = oldStyle
        super.onBackground()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mapStyleViewModel.mapStyle.value = oldStyle
        activity?.window?.statusBarColor = Color.TRANSPARENT
    }

    /**
     * A selected property opens its card, a newer selection updates the open card, and clearing
     * the selection closes it.
     */
    override fun onChanged(feature: RealtyPoiFeature?) {
        val from = if (jalroNex.schemeGid.value.isNullOrEmpty()) "tmtop" else MAP_SCHEME
        val card = childFragmentManager.findFragmentByTag(ThemeMapPoiCardFragment::class.java.name)
            as? ThemeMapPoiCardFragment
        if (card != null) {
            if (feature != null) {
                card.updateFeature(feature, from)
            } else {
                childFragmentManager.beginTransaction().remove(card).commitAllowingStateLoss()
            }
            return
        }
        feature ?: return
        childFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.bottom_sheet_slide_in_animation, R.anim.bottom_sheet_slide_out_animation)
            .add(
                R.id.layoutContainer,
                ThemeMapPoiCardFragment.newInstance(feature, MapUiType.REALTY_MAP, from),
                ThemeMapPoiCardFragment::class.java.name
            ).commitAllowingStateLoss()
    }

    override fun onFilterChanged(filters: Map<String, String>) {
        presenter?.updateFilters(filters)
    }

    private fun initToolbar(view: View) {
        setToolbarToActionBar(R.id.toolbarLayout, R.string.string_title_realty_map, view)
        view.findViewById<Toolbar>(R.id.toolbarLayout).setNavigationOnClickListener {
            // Back closes an open card first; with no card it leaves the map.
            if (!closeCard()) {
                finish()
            }
        }
    }

    private fun initFilterChips(view: View) {
        view.findViewById<FilterChip>(ViewIds.chipPrice).setOnClickListener {
            showFilterDialog(RealtyPriceFilterDialog.create().also { it.listener = this })
        }
        view.findViewById<FilterChip>(ViewIds.chipArea).setOnClickListener {
            showFilterDialog(RealtyAreaFilterDialog.newInstance().also { it.listener = this })
        }
        view.findViewById<FilterChip>(ViewIds.chipLayout).setOnClickListener {
            showFilterDialog(RealtyRoomFilterDialog.create().also { it.listener = this })
        }
        // The three condition chips switch their condition on and off.
        toggleOnClick(view.findViewById(ViewIds.chipPeriodToMoveIn), "period_to_move_in")
        toggleOnClick(view.findViewById(ViewIds.chipSellingStatus), "selling_status")
        toggleOnClick(view.findViewById(ViewIds.chipModelroom), "modelroom_status")
    }

    private fun toggleOnClick(chip: FilterChip, key: String) {
        chip.setOnClickListener {
            presenter?.updateFilters(mapOf(key to (!chip.isChecked).toString()))
        }
    }

    private fun showFilterDialog(dialog: BottomSheetDialogFragment) {
        dialog.show(childFragmentManager, dialog.javaClass.name)
    }

    private fun applyMapStyle() {
        val context = context ?: return
        mapStyleViewModel.mapStyle.value = if (ThemeUtils.isDarkMode(context.resources)) {
            MapStyles.THEME_DARK_MODE_MANSION
        } else {
            MapStyles.THEME_LIGHT_MODE_MANSION
        }
    }

    /**
     * With filters set, no property on the map shows the zero-match sheet; a later match closes it.
     */
    private fun onFilteredResult(features: List<Feature>?) {
        if (filtersViewModel.filters.value.isNullOrEmpty()) {
            return
        }
        if (features.isNullOrEmpty()) {
            if (!zeroMatchingDialog.isShowing) {
                zeroMatchingDialog.show(childFragmentManager, ThemeMapNoDataDialog::class.java.name)
            }
        } else if (zeroMatchingDialog.isShowing) {
            zeroMatchingDialog.dismiss()
        }
    }

    /**
     * A scheme link with a position and a gid selects that property once the map has it on screen.
     */
    private fun applySchemeLocation() {
        val parameter = arguments?.getSerializable(MAP_SCHEME) as? ThemeSchemeParameter ?: return
        val gid = parameter.gid ?: return
        if (parameter.lat == null || parameter.lat == 0.0 || parameter.lon == null || parameter.lon == 0.0) {
            return
        }
        ViewModelProviders.of(requireActivity()).get(LocationViewModel2::class.java).resetLocationMode()
        jalroNex.schemeGid.value = gid
    }

    private fun closeCard(): Boolean {
        val card = childFragmentManager.findFragmentByTag(ThemeMapPoiCardFragment::class.java.name)
            ?: return false
        childFragmentManager.beginTransaction().remove(card).commit()
        jalroNex.data.value = null
        return true
    }

    private fun setBackKeyListener() {
        val view = view ?: return
        view.setOnKeyListener { _, keyCode, event ->
            keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && closeCard()
        }
        // The view must hold focus, or key events never reach the listener.
        view.isFocusableInTouchMode = true
        view.requestFocus()
    }
}
