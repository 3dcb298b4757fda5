/*
 * Shows a theme map screen whose layout, title, colours, map style, filter chips, view models and
 * POI handling all come from a ThemeMapType delegate chosen by the MapUiType argument.
 * onCreateView picks the delegate, and onViewCreated gets the activity-scoped selected and filter
 * view models from it and restores saved state. onActivityCreated then applies the map style and
 * starts observing selections and filtered results, so the lateinit fields must be set in that
 * order before use. The map style that was active on arrival is kept and put back on background or
 * view destruction. Filters, the selected marker and the camera position are saved to the state
 * bundle and read back in restoreViewState.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

import jp.co.weltalin.android.app.navi.lsp.livedata.DistinctMutableLiveData
import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.mapbox.geojson.Feature
import mapposition.MapPositionViewModel
import mapstyle.MapStyleViewModel
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseMapFragment
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.SchemeParameter
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.map.feature.ThemePoiFeature
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel2
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeFiltersViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeSelectedViewModel
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.maps.mapcore.MapStyle
import app.map.style2.SelectedMarkerLogger
import camera.MapMoveRequest
import app.mapui.MapUiEvent
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds
import jp.co.weltalin.android.apps.map.R.id as ResourceIds

class ThemeMapFragment : BaseMapFragment(), Observer<ThemePoiFeature?>,
    FilterChangeListener {

    companion object {
        const val MAP_UI_TYPE = "injector"

        private const val MAP_FROM_TYPE = "fromType"
        const val MAP_SCHEME = "scheme"
        const val BUNDLE_KEY_FILTER = "filter"
        const val BUNDLE_KEY_MARKER = "marker"
        const val BUNDLE_LAT = "lat"
        const val BUNDLE_LNG = "lng"
        const val BUNDLE_ZOOM = "zoom"

        /**
         * Opens a theme map of the given type as an outer fragment.
         */
        fun open(
            activity: MainActivity,
            mapUiType: MapUiType,
            fromType: String? = null,
            parameter: SchemeParameter? = null,
        ) {
            // Builds the fragment with its arguments: the UI type, the source (defaulting to
            // "other"), and the scheme parameter only when one is given. It then hands the
            // fragment to the activity as an outer fragment.
            ThemeMapFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(MAP_UI_TYPE, mapUiType)
                    // This value is later reported as the "from" page parameter in
                    // getPageViewParam.
                    putString(MAP_FROM_TYPE, fromType ?: "other")
                    if (parameter != null) {
                        putSerializable(MAP_SCHEME, parameter)
                    }
                }
                activity.openOuterFragment(this)
            }
        }
    }

    /**
     * Holds the style that was active before initMapStyle replaced it, so onBackground and
     * onDestroyView can restore it.
     */
    private var oldType: MapStyle? = null
    /**
     * Set in onCreateView from mapUiType; nearly every later callback reads it.
     */
    private lateinit var themeMapInjector: ThemeMapType
    private var mapUiType: MapUiType? = null
    /**
     * Null until onViewCreated, so the safe call in onFilterChanged ignores filter changes that
     * arrive earlier.
     */
    private var presenter: ThemeMapFilterPresenter? = null

    private lateinit var filtersViewModel: ThemeFiltersViewModel
    private lateinit var jalroNex: ThemeSelectedViewModel
    /**
     * Scoped to the activity, so the style set here is shared with other screens of that activity,
     * which is why the previous style is restored on leaving.
     */
    private val mapStyleViewModel by lazy {
        ViewModelProviders.of(activity!!).get(MapStyleViewModel::class.java)
    }
    /**
     * A single dialog instance is reused, and onFilteredResult checks isShowing before showing it
     * or dismissing it.
     */
    private val zeroMatchingDialog by lazy {
        ThemeMapNoDataDialog()
    }
    private val cameraPosition by lazy {
        ViewModelProviders.of(activity!!).get(MapPositionViewModel::class.java)
    }

    override fun getHierarchyId(): SpaceId {
        return SelectedMarkerLogger.getThemeMapSpace()
    }

    override fun getPageViewParam(): PageViewParam {
            // The theme falls back to an empty string when the delegate has no themeKey, and the
            // source falls back to an empty string when arguments are missing.
            val pageTypes = mutableMapOf(
                "pagetype" to PageParam("result", true),
                "conttype" to PageParam("thememap", true),
                "theme" to PageParam(themeMapInjector.themeKey ?: "", true),
                "from" to PageParam(arguments?.getString(MAP_FROM_TYPE) ?: "", true),
            )
            val linkData = listOf(
                LinkData(
                    "filter", true, listOf(
                        UltLink("filter", "0")
                    )
                ),
                LinkData(
                    "onmap", true, listOf(
                        UltLink("reglist", "0"),
                        UltLink("mapmode", "0"),
                        UltLink("list", "0")
                    )
                ),
                LinkData(
                    "head", true, listOf(
                        UltLink("info", "0")
                    )
                ),
            )
            return PageViewParam("テーママップ_テーマトップ", "ResultThemeMap", true, pageTypes, linkData)
        }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Must be read before initMapStyle overwrites the shared style; otherwise the restore
        // would bring back this screen's own style.
        oldType = mapStyleViewModel.mapStyle.value
        initMapStyle()

        ViewModelProviders.of(activity!!).get(MapUiViewModel::class.java)
            .padding.value = MapUiEvent(mapUiType, true)

        // The fragment itself is the observer, so each selection change goes to onChanged. Binding
        // to viewLifecycleOwner stops delivery when the view is destroyed.
        jalroNex.data.observe(viewLifecycleOwner, this)
        filtersViewModel.filteredData.observe(viewLifecycleOwner) {
            onFilteredResult(it)
        }

        // Runs last, after both observers are in place.
        themeMapInjector.initialize(this)
    }

    /**
     * Does nothing while no filter is set, so an empty result without filters never opens the
     * dialog. With filters active, a null or empty result shows the no-data dialog unless it is
     * already showing, and a non-empty result dismisses it. For example, an empty list opens the
     * dialog, and a following list of three features closes it.
     */
    private fun onFilteredResult(feature: List<Feature>?) {
        val filter = filtersViewModel.filters.value
        if (filter.isNullOrEmpty()) {
            return
        }
        if (feature.isNullOrEmpty()) {
            if (!zeroMatchingDialog.isShowing) {
                zeroMatchingDialog.show(
                    fragmentManager!!,
                    ThemeMapNoDataDialog::class.java.name
                )
            }
        } else if (zeroMatchingDialog.isShowing) {
            zeroMatchingDialog.dismiss()
        }
    }

    override fun onBackground() {
        // The style is restored before the base class handles going to background.
        mapStyleViewModel.mapStyle.value = oldType
        super.onBackground()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The safe cast yields null when the argument is missing or has another type.
        mapUiType = arguments?.getSerializable(MAP_UI_TYPE) as? MapUiType
        // RAMEN_MAP and COUPON_MAP each select their own delegate, whose layout is then inflated.
        when (mapUiType) {
            MapUiType.RAMEN_MAP -> themeMapInjector = RamenThemeMapDelegate()
            MapUiType.COUPON_MAP -> themeMapInjector = CouponThemeMapType()
            else -> Unit
        }
        return inflater.inflate(themeMapInjector.layoutResId, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mapStyleViewModel.mapStyle.value = oldType
        // Undoes the theme colour that onViewCreated put on the status bar.
        activity?.window?.statusBarColor = Color.TRANSPARENT
    }

    override fun onChanged(feature: ThemePoiFeature?) {
        // The source is "tmtop" when no scheme gid is set and "scheme" otherwise. The feature may
        // be null, for example after execBackEvent clears the selection.
        val from = if (jalroNex.schemeGid.value.isNullOrEmpty()) {
            "tmtop"
        } else {
            "scheme"
        }
        themeMapInjector.onPoiSelected(this, feature, from)
    }

    override fun onForeground() {
        super.onForeground()
        // All of this is skipped while the fragment is hidden.
        if (!isHidden) {
            initMapStyle()
            ViewModelProviders.of(activity!!).get(MapUiViewModel::class.java)
                .getUiType().value = themeMapInjector.getMapUiType()
            setBackKeyListener()
            // Set the current filters again so that observers apply them once more
            with(filtersViewModel.filters.value) {
                if (this != null && isNotEmpty()) {
                    // Assigning the same non-empty map again makes the LiveData notify its
                    // observers, so the filters are applied once more.
                    filtersViewModel.filters.value = this
                }
            }
        }
    }

    override fun onFilterChanged(map: Map<String, Any>) {
        presenter?.filter(map)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only non-null values are written; restoreViewState treats missing keys as null or 0.0.
        val filter = filtersViewModel.filters.value
        val marker = jalroNex.data.value
        if (filter != null) {
            outState.putSerializable(BUNDLE_KEY_FILTER, filter)
        }
        if (marker != null) {
            outState.putSerializable(BUNDLE_KEY_MARKER, marker)
        }
        val position = cameraPosition.mapPosition.value
        if (position != null) {
            outState.putDouble(BUNDLE_LAT, position.latitude)
            outState.putDouble(BUNDLE_LNG, position.longitude)
            outState.putDouble(BUNDLE_ZOOM, position.zoom)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup stops here without a MainActivity, which the filter presenter needs.
        val mainActivity = mainActivity ?: return

        // The delegate's instance only supplies the class; ViewModelProvider returns the
        // activity-scoped instance of that class, creating it if needed.
        jalroNex = ViewModelProvider(activity!!).get(
            themeMapInjector.createSelectedViewModel().javaClass
        )
        filtersViewModel = ViewModelProvider(activity!!).get(
            themeMapInjector.createFiltersViewModel().javaClass
        )
        presenter = themeMapInjector.createFilterPresenter(mainActivity, view)

        // Must come after both view models are assigned, because it writes into them.
        restoreViewState(savedInstanceState)

        activity?.window?.statusBarColor =
            ContextCompat.getColor(context!!, themeMapInjector.themeColor)

        initToolbar()
        initFilterBar()

        // getDouble gives 0.0 for a missing key, so a move is requested only when latitude,
        // longitude and zoom are all non-zero. For example, lat 35.6, lng 139.7 and zoom 0.0 cause
        // no move.
        val lat = arguments?.getDouble(BUNDLE_LAT)
        val lng = arguments?.getDouble(BUNDLE_LNG)
        val zoom = arguments?.getDouble(BUNDLE_ZOOM)
        if (lat != null && lat != 0.0 && lng != null && lng != 0.0 && zoom != null && zoom != 0.0) {
            val request =
                MapMoveRequest(lat, lng, zoom, null, null, false, false)
            ViewModelProviders.of(activity!!)
                .get(LocationViewModel2::class.java).submitRequest(request)
        }
    }

    private fun restoreViewState(savedInstanceState: Bundle?) {
        savedInstanceState?.apply {
            activity?.apply {
                // A missing or mistyped entry becomes null.
                filtersViewModel.filters.value = get(BUNDLE_KEY_FILTER) as? HashMap<String, Any>
                (jalroNex.data as DistinctMutableLiveData<ThemePoiFeature?>).value = get(BUNDLE_KEY_MARKER) as? ThemePoiFeature

                // A position that was never saved gives 0.0 for each value.
                val request = MapMoveRequest(
                    getDouble(BUNDLE_LAT), getDouble(BUNDLE_LNG), getDouble(BUNDLE_ZOOM),
                    null, null, false, false
                )
                // Here this is the activity, so the request reaches the same activity-scoped
                // LocationViewModel2 used in onViewCreated.
                ViewModelProvider(this)
                    .get(LocationViewModel2::class.java).submitRequest(request)
            }
        }
    }

    private fun initFilterBar() {
        themeMapInjector.setupFilterChip(this)
    }

    private fun initMapStyle() {
        mapStyleViewModel.mapStyle.value =
            context?.let { themeMapInjector.getMapStyle(it) }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initToolbar() {
        setToolbarToActionBar(
            ResourceIds.toolbarLayout,
            themeMapInjector.titleResId,
            view,
            hasHomeAsUpEnabled = true
        )

        // The navigation button first tries to close an open POI card and finishes the fragment
        // only when no card is present.
        view!!.findViewById<Toolbar>(ViewIds.toolbar).setNavigationOnClickListener {
            if (!execBackEvent()) {
                finish()
            }
        }

        themeMapInjector.onFragmentResumed(this)
    }

    /**
     * Returns true only when the POI card child fragment exists. In that case it removes the card
     * and clears the selection, which calls onChanged with null; otherwise it returns false.
     */
    private fun execBackEvent(): Boolean {
        return childFragmentManager.findFragmentByTag(
            ThemeMapPoiCardFragment::class.java.name
        )?.let {
            childFragmentManager.beginTransaction().remove(it).commit()
            jalroNex.data.value = null
            true
        } ?: false
    }

    private fun setBackKeyListener() {
        val view = view ?: return

        // Consumes the event only on a back key release that actually closed a card; any other key
        // event is left to default handling.
        val locationListener = View.OnKeyListener { _, keyCode, event ->
            keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && execBackEvent()
        }

        view.setOnKeyListener(locationListener)
        // The view must be focusable and focused to receive key events.
        view.isFocusableInTouchMode = true
        view.requestFocus()
    }
}
