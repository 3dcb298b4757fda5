/*
 * Implements the coupon variant of a theme map on top of ThemeMapFragment. initialize wires it up:
 * it fetches activity-scoped view models for the camera position and for map-move requests, plus a
 * CouponJalroNex, and builds the filter presenter. It then keeps a zoom notice in step with the
 * camera, applies any scheme passed in the fragment arguments and shows an introduction dialog
 * while a stored flag asks for it. Later, POI selections open, update or close a child card
 * fragment, and filter maps reaching onFilterChanged are handed to the presenter. The lateinit
 * view models exist only after initialize, so the zoom button and the camera observer depend on it
 * having run.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders

import mapposition.MapPositionViewModel

import jp.co.weltalin.android.app.navi.lsp.R
import jp.co.weltalin.android.app.navi.lsp.consts.MapStyles
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.CouponIntroduction
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.SearchSchemeParameter
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.ThemeSchemeParameter
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.map.feature.CouponPoiFeature
import jp.co.weltalin.android.app.navi.lsp.map.feature.ThemePoiFeature
import jp.co.weltalin.android.app.navi.lsp.thememap.coupon.CouponFilterPresenter
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.app.navi.lsp.utils.ThemeUtils
import jp.co.weltalin.android.app.navi.lsp.viewmodels.CouponFiltersViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.CouponJalroNex
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeSelectedViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel2
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.FilterChip
import jp.co.weltalin.android.apps.map.R as MapR
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.maps.mapcore.MapPosition
import jp.co.weltalin.android.maps.mapcore.MapStyle

import app.map.style2.SelectedMarkerLogger

/**
 * クーポンマップ
 */
class CouponThemeMapType : ThemeMapType, FilterChangeListener {

    private lateinit var cameraViewModel: MapPositionViewModel
    private lateinit var mapMoveRequestViewModel: LocationViewModel2
    private var filterPresenter: CouponFilterPresenter? = null
    private var jalroNex: CouponJalroNex? = null
    /**
     * Created only inside initialize, from the jalroNex fetched just before it, so it stays null
     * until then.
     */
    private var markerSync: SelectedMarkerLogger? = null
    private var fragmentView: View? = null

    override val themeKey: String

        get() {
        return "coupon"
    }

    override val layoutResId: Int

        get() {
        return MapR.layout.fragment_coupon_map
    }

    override fun initialize(fragment: ThemeMapFragment) {
        fragmentView = fragment.view
        val activity = fragment.activity!!
        // ViewModelProviders.of(activity) scopes these to the activity, so other fragments of the
        // same activity share the same instances and therefore the same camera state and move
        // requests.
        cameraViewModel = ViewModelProviders.of(activity).get(MapPositionViewModel::class.java)
        mapMoveRequestViewModel = ViewModelProviders.of(fragment.activity!!).get(LocationViewModel2::class.java)

        // The cast holds because createFilterPresenter here always returns a
        // CouponFilterPresenter. Both !! calls throw if the fragment has no MainActivity or view
        // yet, so initialize must run once the view exists.
        filterPresenter = createFilterPresenter(fragment.mainActivity!!, fragment.view!!) as CouponFilterPresenter
        jalroNex =
            ViewModelProviders.of(fragment.activity!!).get(CouponJalroNex::class.java)
        markerSync = SelectedMarkerLogger(jalroNex)

        // With the fragment as lifecycle owner, updates stop when the fragment is destroyed; every
        // camera change re-evaluates the zoom notice.
        cameraViewModel.mapPosition.observe(fragment) {
            onCameraChanged(fragment, it)
        }

        fragment.view?.let { view ->
            view.findViewById<TextView>(R.id.ZoomButton).setOnClickListener {
                onZoomButtonClick(it)
            }
        }

        // This must run after jalroNex is set above; with a null view model the
        // scheme is ignored.
        applyThemeSchemeParameter(fragment.arguments)
        // Both scheme readers look at the same "scheme" argument, and each safe cast ignores a
        // value of the other type: a ThemeSchemeParameter goes down the map-move path, while a
        // SearchSchemeParameter with a non-null query becomes the presenter's search filter.
        applySearchSchemeFilter(fragment.arguments)

        if (isCouponIntroductionNeeded()) {
            val inflater = fragment.layoutInflater
            val view = inflater.inflate(MapR.layout.dialog_coupon_introduction, null)
            val dialog = AlertDialog.Builder(fragment.context, MapR.style.TransparentDialogTheme)
                .setView(view)
                .create()

            view.findViewById<TextView>(R.id.CloseInfoView).setOnClickListener {
                onDialogDismissClick(dialog, it)
            }

            // The flag is cleared before show, so later initialize calls skip the dialog even if
            // it is never closed through CloseInfoView.
            StorageManager.write(CouponIntroduction.NEED_SHOW_DIALOG, false)
            dialog.show()
        }
    }

    override fun getMapUiType(): MapUiType {
        return MapUiType.COUPON_MAP
    }

    override fun getMapStyle(context: Context): MapStyle {
        val resources = context.resources
        return if (ThemeUtils.isDarkMode(resources)) {
            MapStyles.THEME_DARK_MODE_COUPON
        } else {
            MapStyles.THEME_LIGHT_MODE_COUPON
        }
    }

    override val themeColor: Int

        get() {
        return MapR.color.limited_thememap_coupon
    }

    override val titleResId: Int

        get() {
        return MapR.string.string_title_coupon_map
    }

    override fun setupFilterChip(fragment: ThemeMapFragment) {
        // The chip lookup is null-safe, so a layout without FilterView simply gets no listener,
        // but the fragment view itself must exist.
        fragment.view!!.findViewById<FilterChip>(R.id.FilterView)?.let {
            it.setOnClickListener { view ->
                onFilterChipClick(fragment, view)
            }
        }
    }

    /**
     * There are four cases. A card already shown and a poi given updates that card in place. A
     * card shown and a null poi closes it. No card and a null poi does nothing. No card and a poi
     * opens a new card.
     */
    override fun onPoiSelected(fragment: ThemeMapFragment, poi: ThemePoiFeature?, poiFrom: String) {
        val existingFragment = fragment.childFragmentManager
            .findFragmentByTag(ThemeMapPoiCardFragment::class.java.name) as? ThemeMapPoiCardFragment

        if (existingFragment != null) {
            if (poi != null) {
                existingFragment.updateFeature(poi, poiFrom)
            } else {
                // Closing the card restores the back arrow; opening one below swaps in the down
                // arrow instead.
                fragment.view!!.findViewById<Toolbar>(R.id.ToolBar).setNavigationIcon(MapR.drawable.ic_arrow_back_24dp)

                // commitAllowingStateLoss lets the removal go through even after the fragment's
                // state has been saved, at the cost that the change may be lost on restore.
                fragment.childFragmentManager.beginTransaction().remove(existingFragment).commitAllowingStateLoss()
            }
        } else {
            if (poi == null) return
            fragment.view!!.findViewById<Toolbar>(R.id.ToolBar).setNavigationIcon(MapR.drawable.ic_icn_re_arrow_down)

            // The class name serves as the tag, which is how the findFragmentByTag lookup above
            // finds this card again. The cast requires a CouponPoiFeature, and any other
            // ThemePoiFeature throws ClassCastException.
            fragment.childFragmentManager.beginTransaction()
                .setCustomAnimations(MapR.anim.bottom_sheet_slide_in_animation, MapR.anim.bottom_sheet_slide_out_animation)
                .add(
                    MapR.id.layoutContainer,
                    ThemeMapPoiCardFragment.newInstance(poi as CouponPoiFeature, MapUiType.COUPON_MAP, poiFrom),
                    ThemeMapPoiCardFragment::class.java.name
                ).commitAllowingStateLoss()
        }
    }

    override fun createFilterPresenter(mainActivity: MainActivity, view: View): ThemeMapFilterPresenter {
        return CouponFilterPresenter(mainActivity, view)
    }

    override fun createSelectedViewModel(): ThemeSelectedViewModel {
        return CouponJalroNex()
    }

    /**
     * This object is passed to CouponFilterFragment.open as the listener; before initialize the
     * presenter is null and the filters are dropped.
     */
    override fun onFilterChanged(filters: Map<String, Any>) {
        filterPresenter?.filter(filters)
    }

    override fun createFiltersViewModel(): CouponFiltersViewModel {
        return CouponFiltersViewModel()
    }

    override fun onFragmentResumed(fragment: ThemeMapFragment) {
        // no-op
    }

    /**
     * Returns the stored NEED_SHOW_DIALOG value; initialize writes false to it before showing the
     * dialog.
     */
    private fun isCouponIntroductionNeeded(): Boolean {
        return StorageManager.readValue(CouponIntroduction.NEED_SHOW_DIALOG) as Boolean
    }

    private fun onCameraChanged(fragment: ThemeMapFragment, mapPosition: MapPosition) {
        updateLayoutForZoom(mapPosition, fragment.view)
    }

    private fun onZoomButtonClick(v: View) {
        // The requested zoom matches the notice threshold in updateLayoutForZoom. For example, at
        // zoom 10.5 the notice is visible, and after this request reaches 11.0 it hides, because
        // 11.0 is not below 11.
        mapMoveRequestViewModel.requestZoom(11.0)
    }

    private fun onDialogDismissClick(dialog: AlertDialog, v: View) {
        dialog.dismiss()
    }

    /**
     * Does nothing without a MainActivity. Otherwise it opens the filter screen with this object
     * as listener and logs the tap through markerSync, which is null until initialize has run.
     */
    private fun onFilterChipClick(fragment: ThemeMapFragment, v: View) {
        fragment.mainActivity?.let {
            CouponFilterFragment.open(it, this)
            markerSync?.logFilterTap(1)
        }
    }

    private fun updateLayoutForZoom(mapPosition: MapPosition, view: View?) {
        if (mapPosition.zoom < 11) {
            view?.findViewById<LinearLayout>(R.id.ZoomNoticeLayout)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<LinearLayout>(R.id.ZoomNoticeLayout)?.visibility = View.GONE
        }
    }

    private fun applySearchSchemeFilter(bundle: Bundle?) {
        (bundle?.getSerializable("scheme") as? SearchSchemeParameter)?.let { scheme ->
            scheme.query?.let { query ->
                filterPresenter?.setSearchSchemeFilter(query)
            }
        }
    }

    private fun applyThemeSchemeParameter(bundle: Bundle?) {
        (bundle?.getSerializable("scheme") as? ThemeSchemeParameter)?.let { scheme ->
            val lat = scheme.lat
            val lon = scheme.lon
            val gid = scheme.gid
            // A latitude or longitude of exactly 0.0 counts as missing, as does a null gid. For
            // example, lat 35.6 with lon 0.0 skips the whole scheme.
            if (lat == 0.0 || lon == 0.0 || gid == null) return@let
            jalroNex?.let {
                // The map-move view model is prepared first, and only then is the gid put into
                // schemeGid.
                mapMoveRequestViewModel.prepareSchemeMove()
                it.schemeGid.setValue(gid)
            }
        }
    }
}
