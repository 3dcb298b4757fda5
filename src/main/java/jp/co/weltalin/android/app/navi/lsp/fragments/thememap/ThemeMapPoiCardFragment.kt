/*
 * Shows a theme-map POI card inside a bottom sheet. onCreateView reads the map UI type from the
 * arguments and picks a ThemePoiCardPresenter, which supplies the layout, bottom sheet presenter,
 * selected view model, camera move, theme key and the from-types for the detail and route screens.
 * The feature and from type are kept in the arguments bundle, so updateFeature can swap the shown
 * POI on the same fragment and re-run applyPoiCard. The fragment observes the activity-scoped map
 * position and collapses the card on gesture moves. When the view is destroyed it clears the
 * selection, drops the map's bottom offset to zero, restores padding and tells the presenter.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.bottomsheet.BottomSheetBehavior
import mapposition.MapPositionViewModel
import jp.co.weltalin.android.app.navi.lsp.detailcommon.DetailCommonBundle
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.PlaceDetailFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.RouteFragment
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.map.feature.ThemePoiFeature
import jp.co.weltalin.android.app.navi.lsp.models.RoutePlace
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeSelectedViewModel
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.maps.mapcore.MapPosition
import jp.co.weltalin.android.maps.mapcore.MapPositionChangeReason
import app.mapui.MapUiEvent
import app.map.style2.SelectedMarkerLogger

@SuppressLint("UseRequireInsteadOfGet")
class ThemeMapPoiCardFragment : BaseFragment(), Observer<MapPosition?>, PlaceDetailNavigator {
    /**
     * Scoped to the activity, so the map and this card share one instance; being lazy, it is
     * resolved on first use, after attach.
     */
    private val uiViewModel: MapUiViewModel by lazy {
        ViewModelProviders.of(activity!!).get(MapUiViewModel::class.java)
    }
    private val cameraPosition: MapPositionViewModel by lazy {
        ViewModelProviders.of(activity!!)[MapPositionViewModel::class.java]
    }

    private var themeSelectedViewModel: ThemeSelectedViewModel? = null

    private var themeMassMapListener: ThemeMassDetailFragmentOpener? = null

    private lateinit var bottomSheetPresenter: BottomSheetPresenter

    private lateinit var mapUiType: MapUiType

    /**
     * The getter returns null when there are no arguments or the stored value is not a
     * ThemePoiFeature; the setter does nothing without arguments.
     */
    private var feature: ThemePoiFeature?
        get() = arguments?.getSerializable(KEY_FEATURE) as? ThemePoiFeature
        set(value) {
            arguments?.putSerializable(KEY_FEATURE, value)
        }

    private lateinit var themeMapInjector: ThemePoiCardPresenter

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        (arguments?.getSerializable(MAP_UI_TYPE) as? MapUiType)?.also {
            mapUiType = it
            // Only these three UI types assign an injector; any other type returns from the also
            // block without assigning one.
            themeMapInjector = when (it) {
                MapUiType.REALTY_MAP -> RealtyMapPoiCardInjector(this)
                MapUiType.RAMEN_MAP -> RamenMapPoiCardInjector(this)
                MapUiType.COUPON_MAP -> CouponMapPoiCardInjector(this)
                else -> return@also
            }
        }
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(themeMapInjector.getLayoutResId(), container, false)
    }

    @SuppressLint("ClickableViewAccessibility", "FragmentLiveDataObserve")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sends false for this UI type while the card is shown; onDestroyView sends true for the
        // same type.
        uiViewModel.padding.value = MapUiEvent(mapUiType, false)
        // The fragment is both the lifecycle owner and the observer, so onChanged stops when the
        // fragment is destroyed.
        cameraPosition.mapPosition.observe(this, this)

        // Both objects are created after the view exists and before applyPoiCard, which relies on
        // bottomSheetPresenter.
        bottomSheetPresenter = themeMapInjector.createBottomSheetPresenter(this)
        themeSelectedViewModel = themeMapInjector.createSelectedViewModel(this)

        applyPoiCard(view)
    }

    override fun getHierarchyId(): SpaceId {
        return SelectedMarkerLogger.getThemeMapSpace()
    }

    override fun getPageViewParam(): PageViewParam {
        val feature = feature
        // A missing gid or from type is sent as an empty string rather than left out.
        val param = mapOf(
                "pagetype" to PageParam("result", true),
                "conttype" to PageParam("tmcard", true),
                "ctsid" to PageParam(feature?.gid ?: "", true),
                "theme" to PageParam(themeMapInjector.getThemeKey(), true),
                "from" to PageParam(arguments?.getString(MAP_FROM_TYPE) ?: "", true)
        )
        // Declares every link slot the card can report, each with the value "0".
        val linkData = listOf(
                LinkData("filter", true, listOf(UltLink("filter", "0"))),
                LinkData("onmap", true, listOf(UltLink("reglist", "0"), UltLink("mapmode", "0"), UltLink("reset", "0"))),
                LinkData("head", true, listOf(UltLink("info", "0"), UltLink("share", "0"))),
                LinkData("poicard", true, listOf(
                        UltLink("detail", "0"), UltLink("cardbtn", "0"), UltLink("rutbtn", "0"), UltLink("pushreg", "0"), UltLink("pushcanc", "0"),
                        UltLink("telrsv", "0"), UltLink("netrsv", "0"), UltLink("vacnavi", "0"), UltLink("linersv", "0"), UltLink("governme", "0"),
                        UltLink("review", "0"), UltLink("cplist", "0"), UltLink("photo", "0"),
                        UltLink("ramendb", "0"), UltLink("more", "0")
                )),
        )
        return PageViewParam("テーママップ_カード表示", "ResultTmCard", true, param, linkData)
    }

    private fun applyPoiCard(view: View) {
        // bottomSheetPresenter is a non-null lateinit, so this block runs every time once it is
        // assigned.
        bottomSheetPresenter?.also { presenter ->
            // カードのHeightを元に戻す
            presenter.resetHeight()
            // ピンをタップした時の処理
            themeMapInjector.moveToPoi(feature, this, cameraPosition.mapPosition.value?.zoom)
            // カードを拡げる
            view.post {
                // Posted so it runs after layout, when view.height is the measured card height.
                // For example, a 56px action bar plus a 48px filter bar gives top 104, and a 300px
                // card gives bottom 300.
                if (mapUiType != MapUiType.THEME_MASS_MAP) {
                    uiViewModel.updateOffset(
                            uiType = mapUiType,
                            top = px(jp.co.weltalin.android.haas.R.dimen.action_bar_size) + px(jp.co.weltalin.android.apps.map.R.dimen.theme_filter_bar_height),
                            bottom = view.height
                    )
                }
                bottomSheetPresenter.expand()
            }

            // Runs on each apply, including each updateFeature call while the view exists.
            onUltPageCount()
        }
    }

    /**
     * Only gesture-driven moves collapse the sheet; null positions and moves for any other reason
     * leave it as it is.
     */
    override fun onChanged(t: MapPosition?) {
        t?.also {
            if(it.reason == MapPositionChangeReason.GESTURE){
                bottomSheetPresenter?.bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_COLLAPSED)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the selected data so observers see no selection once the card is gone.
        themeSelectedViewModel?.data?.value = null
        // Keeps the same top inset as when the card was shown, but the bottom drops to 0 because
        // the card no longer covers the map.
        uiViewModel.updateOffset(
                uiType = mapUiType,
                top = px(jp.co.weltalin.android.haas.R.dimen.action_bar_size) + px(jp.co.weltalin.android.apps.map.R.dimen.theme_filter_bar_height),
                bottom = 0
        )
        uiViewModel.padding.value = MapUiEvent(mapUiType, true)
        themeMapInjector.onCardClosed()
    }

    /**
     * Returns 0 when the fragment has no context.
     */
    private fun px(id: Int): Int {
        return context?.resources?.getDimensionPixelSize(id) ?: 0

    }

    /**
     * Takes the from type from the injector; the overload below lets the caller choose it.
     */
    override fun openPlaceDetailFragment(gid: String) {
        PlaceDetailFragment.open(mainActivity!!,gid,themeMapInjector.getDetailFromType())
    }

    override fun openPlaceDetailFragment(gid: String, fromType: DetailCommonBundle.FromType) {
        PlaceDetailFragment.open(mainActivity!!, gid, fromType)
    }

    /**
     * Returns this fragment, so the call can be chained after newInstance.
     */
    fun setListener(themeMassMapListener: ThemeMassDetailFragmentOpener) = apply {
        this.themeMassMapListener = themeMassMapListener
    }

    override fun setRouteView(name: String, lat: Double, lng: Double) {
        val mainActivity: MainActivity? = mainActivity
        // Builds the destination from the given name and coordinates; the route from-type comes
        // from the injector.
        val route = RoutePlace.from(
                name = name,
                coordinates = Coordinates(latitude = lat, longitude = lng)
        )
        RouteFragment.open(mainActivity,route, themeMapInjector.getRouteFromType(),"")
    }

    fun updateFeature(poiFeature: ThemePoiFeature, fromType: String) {
        // Both arguments are written before applyPoiCard, so getPageViewParam sees the new gid and
        // from type. Without a view the values are only stored, and onViewCreated applies them
        // later.
        arguments?.putString(MAP_FROM_TYPE,fromType)
        feature = poiFeature
        this.view?.let {
            applyPoiCard(it)

            resetBottomButtonsScroll(it)
        }
    }

    private fun resetBottomButtonsScroll(view: View) {
        // Returns without scrolling if that view is missing or is not a HorizontalScrollView.
        val scrollView = view.findViewById<View>(jp.co.weltalin.android.app.navi.lsp.R.id.p0) as? HorizontalScrollView ?: return
        scrollView.scrollTo(0, 0)
    }

    companion object {
        private const val KEY_FEATURE: String = "feature"
        /**
         * The key "injector" holds the MapUiType that selects the injector in onCreateView.
         */
        private const val MAP_UI_TYPE: String = "injector"
        private const val MAP_FROM_TYPE: String = "fromType"
        /**
         * All three values go into the arguments Bundle, so they survive the fragment being
         * recreated.
         */
        fun newInstance(feature: ThemePoiFeature, mapUiType: MapUiType, mapFromType: String) =
                ThemeMapPoiCardFragment().apply {
                    arguments = Bundle().apply {
                        putSerializable(KEY_FEATURE, feature)
                        putSerializable(MAP_UI_TYPE, mapUiType)
                        putString(MAP_FROM_TYPE, mapFromType)
                    }
                }
    }
}
