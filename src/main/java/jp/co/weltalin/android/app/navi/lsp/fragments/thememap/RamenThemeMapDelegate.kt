/*
 * Ramen variant of a theme map: it supplies the layout, colour, title, map style and UI type,
 * builds the ramen filter presenter, and wires chips, the zoom button, scheme arguments and the
 * POI card to them. initialize has to run first, because it assigns the lateinit view models, the
 * presenter, jalroNex and the logger. Until then the nullable fields stay null, and filter calls
 * do nothing. Filter changes from chip taps and from onFilterChanged reach the presenter as
 * String-to-Any maps. Camera positions come back through an observer that toggles the zoom guide.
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
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds
import jp.co.weltalin.android.app.navi.lsp.consts.MapStyles
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.RamenIntroduction
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.ThemeSchemeParameter
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.map.feature.RamenPoiFeature
import jp.co.weltalin.android.app.navi.lsp.map.feature.ThemePoiFeature
import jp.co.weltalin.android.app.navi.lsp.thememap.ramen.RamenFilterPresenter
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.app.navi.lsp.utils.ThemeUtils
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel2
import jp.co.weltalin.android.app.navi.lsp.viewmodels.RamenFiltersViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.RamenJalroNex
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeSelectedViewModel
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.FilterChip
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.maps.mapcore.MapPosition
import jp.co.weltalin.android.maps.mapcore.MapStyle
import app.map.style2.SelectedMarkerLogger

class RamenThemeMapDelegate : ThemeMapType, FilterChangeListener {
    /**
     * Assigned only in initialize, so chip taps and onFilterChanged are ignored while it is null.
     */
    private var ramenFilterPresenter: RamenFilterPresenter? = null
    /**
     * Taken from the activity-scoped provider in initialize, so it is the instance shared across
     * that activity, not one built by createSelectedViewModel.
     */
    private var jalroNex: RamenJalroNex? = null
    /**
     * Records filter taps: the high point chip logs 1, the taste dialog 2 and the tag dialog 3.
     */
    private var filterLogger: SelectedMarkerLogger? = null
    /**
     * Reading this or mapMoveRequestViewModel before initialize throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cameraViewModel: MapPositionViewModel
    private lateinit var mapMoveRequestViewModel: LocationViewModel2
    private var rootView: View? = null

    override val themeKey: String
        get() = "ramen"

    override val layoutResId: Int
        get() = R.layout.fragment_ramen_map

    override val themeColor: Int
        get() = R.color.limited_thememap_ramen

    override val titleResId: Int
        get() = R.string.string_title_ramen_map

    override fun getMapStyle(context: Context): MapStyle {
        // The dark ramen style is chosen whenever the resources report dark mode; otherwise the
        // light one is used.
        return if (ThemeUtils.isDarkMode(context.resources)) {
            MapStyles.THEME_DARK_MODE_RAMEN
        } else {
            MapStyles.THEME_LIGHT_MODE_RAMEN
        }
    }

    override fun createSelectedViewModel(): ThemeSelectedViewModel {
        return RamenJalroNex()
    }

    override fun createFiltersViewModel(): RamenFiltersViewModel {
        return RamenFiltersViewModel()
    }

    override fun createFilterPresenter(
        mainActivity: MainActivity,
        view: View
    ): ThemeMapFilterPresenter {
        // Each call builds a fresh presenter bound to the given view; initialize keeps its result
        // by casting it back to RamenFilterPresenter.
        return RamenFilterPresenter(mainActivity, view)
    }

    override fun setupFilterChip(fragment: ThemeMapFragment) {
        // The view!! throws if the fragment has no view yet; a chip absent from the layout is
        // skipped by the safe call.
        fragment.view!!.findViewById<FilterChip>(ViewIds.highPointFilterChip)?.setOnClickListener { onHighPointChipClicked(fragment, this, it) }

        fragment.view!!.findViewById<FilterChip>(ViewIds.tasteFilterChip)?.setOnClickListener { openTasteFilter(fragment, this, it) }

        fragment.view!!.findViewById<FilterChip>(ViewIds.tagFilterChip)?.setOnClickListener { openTagFilter(fragment, this, it) }
    }

    override fun initialize(fragment: ThemeMapFragment) {
        rootView = fragment.view

        // Both view models are activity-scoped, so camera state and move requests are shared with
        // other users of that activity.
        cameraViewModel = ViewModelProviders.of(fragment.activity!!).get(MapPositionViewModel::class.java)
        mapMoveRequestViewModel = ViewModelProviders.of(fragment.activity!!).get(LocationViewModel2::class.java)

        ramenFilterPresenter = createFilterPresenter(fragment.mainActivity!!, fragment.view!!) as RamenFilterPresenter
        jalroNex = ViewModelProviders.of(fragment.activity!!).get(RamenJalroNex::class.java)
        filterLogger = SelectedMarkerLogger(jalroNex)

        // Observed with the fragment as lifecycle owner, so each new camera position re-evaluates
        // the zoom guide.
        cameraViewModel.mapPosition.observe(fragment) { position -> onCameraChanged(this, fragment, position) }

        // Unlike the chips, zoomInButton must exist in the layout, or setting the listener throws.
        fragment.view?.let { view ->
            view.findViewById<TextView>(ViewIds.zoomInButton).setOnClickListener { onZoomButtonClicked(this, it) }
        }

        // Must follow the assignments above: location uses jalroNex and filter uses
        // ramenFilterPresenter, or they do nothing.
        applySchemeLocation(fragment.arguments)
        applySchemeFilter(fragment.arguments)

        // The stored flag must be a Boolean; a missing or other value makes the cast in
        // shouldShowIntroDialog throw.
        if (shouldShowIntroDialog()) {
            with(
                fragment.layoutInflater.inflate(R.layout.dialog_ramen_introduction, null)
            ) {
                val dialog = AlertDialog.Builder(fragment.context, R.style.TransparentDialogTheme)
                    .setView(this).create()
                findViewById<TextView>(ViewIds.introDialogCloseButton).setOnClickListener { dismissIntroDialog(dialog, it) }
                // The flag is cleared before show, so the dialog appears on only one initialize,
                // however it is later closed.
                StorageManager.write(RamenIntroduction.NEED_SHOW_DIALOG, false)
                dialog.show()
            }
        }
    }

    override fun onFilterChanged(map: Map<String, Any>) {
        // Maps are forwarded unchanged to the same presenter the high point chip uses.
        ramenFilterPresenter?.filter(map)
    }

    override fun onPoiSelected(
        fragment: ThemeMapFragment,
        feature: ThemePoiFeature?,
        fromType: String
    ) {
        // Looked up by the class name, the same tag used when adding, so one card at a time is
        // tracked.
        var poiCardFragment: ThemeMapPoiCardFragment? =
            fragment.childFragmentManager.findFragmentByTag(ThemeMapPoiCardFragment::class.java.name)
                    as? ThemeMapPoiCardFragment

        // With a card open, a feature updates it in place and null closes it while restoring the
        // back arrow.
        if (poiCardFragment != null) {
            if (feature != null) {
                poiCardFragment.updateFeature(feature, fromType)
            } else {
                fragment.view!!.findViewById<Toolbar>(ViewIds.themeMapToolbar).setNavigationIcon(R.drawable.ic_arrow_back_24dp)
                fragment.childFragmentManager.beginTransaction().remove(poiCardFragment).commitAllowingStateLoss()
            }
            return
        }
        // No open card and a null feature leaves everything unchanged.
        if (feature != null) {
            fragment.view!!.findViewById<Toolbar>(ViewIds.themeMapToolbar).setNavigationIcon(R.drawable.ic_icn_re_arrow_down)
            fragment.childFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.bottom_sheet_slide_in_animation, R.anim.bottom_sheet_slide_out_animation)
                .add(
                    R.id.layoutContainer,

                    ThemeMapPoiCardFragment.newInstance(
                        feature as RamenPoiFeature,
                        MapUiType.RAMEN_MAP,
                        fromType
                    ),

                    ThemeMapPoiCardFragment::class.java.name
                ).commitAllowingStateLoss()
        }
    }

    override fun getMapUiType(): MapUiType {
        return MapUiType.RAMEN_MAP
    }

    fun release(fragment: ThemeMapFragment) {
        // Nothing to do for the ramen map.
    }

    private fun onHighPointChipClicked(fragment: ThemeMapFragment, delegate: RamenThemeMapDelegate, view: View) {
        // The new state is the opposite of the chip's current one: an unchecked chip sends
        // HIGH_POINT to true.
        val isChecked = !(fragment.view!!.findViewById<FilterChip>(ViewIds.highPointFilterChip).isChecked)
        delegate.ramenFilterPresenter?.filter(
            mapOf(RamenFilterPresenter.FilterKeys.HIGH_POINT.filterName to isChecked)
        )
        delegate.filterLogger?.logFilterTap(1)
    }

    private fun onCameraChanged(
        delegate: RamenThemeMapDelegate,
        fragment: ThemeMapFragment,
        position: MapPosition
    ) {
        delegate.updateZoomDependentView(position, fragment.view)
    }

    // Shows the zoom guide only while the map is zoomed out below level 11.
    private fun updateZoomDependentView(position: MapPosition, rootView: View?) {
        // Zoom 10.5 shows the guide, and zoom 11.0 or more hides it.
        if (position.zoom < 11.0) {
            (rootView?.findViewById<LinearLayout>(ViewIds.zoomGuideLayout))?.visibility = View.VISIBLE
        } else {
            (rootView?.findViewById<LinearLayout>(ViewIds.zoomGuideLayout))?.visibility = View.GONE
        }
    }

    private fun onZoomButtonClicked(delegate: RamenThemeMapDelegate, view: View) {
        delegate.apply {
            // Requesting exactly 11.0 lands on the threshold where updateZoomDependentView hides
            // the guide.
            mapMoveRequestViewModel.requestLocationAtZoom(11.0)
        }
    }

    private fun applySchemeLocation(arguments: Bundle?) {
        val schemeParam: ThemeSchemeParameter? = arguments?.getSerializable("scheme") as? ThemeSchemeParameter
        // Both coordinates must be non-zero and gid present: lat 35.0 with lon 0.0 is skipped.
        if (schemeParam != null &&
            (schemeParam?.lat != 0.0 && schemeParam?.lon != 0.0) &&
            schemeParam?.gid != null
        ) {
            jalroNex?.let {
                // Only the gid is pushed into jalroNex after resetting the location mode; lat and
                // lon serve only as the gate.
                mapMoveRequestViewModel.resetLocationMode()
                it.schemeGid.setValue(schemeParam.gid)
            }
        }
    }

    private fun applySchemeFilter(arguments: Bundle?) {
        val schemeParam: ThemeSchemeParameter? = arguments?.getSerializable("scheme") as? ThemeSchemeParameter
        // Reads the same "scheme" argument independently; only a non-null filter reaches the
        // presenter.
        schemeParam?.filter?.let {
            ramenFilterPresenter?.apply {
                setSchemeFilter(it)
            }
        }
    }

    private fun shouldShowIntroDialog(): Boolean {
        return StorageManager.readValue(RamenIntroduction.NEED_SHOW_DIALOG) as Boolean
    }

    private fun dismissIntroDialog(dialog: AlertDialog, view: View) {
        dialog.dismiss()
    }

    private fun openTasteFilter(fragment: ThemeMapFragment, delegate: RamenThemeMapDelegate, view: View) {
        // The dialog opens and the tap is logged only when the fragment has a MainActivity; the
        // delegate passed along can take changes through onFilterChanged.
        fragment.mainActivity?.let {
            RamenTasteFilterFragment.show(it, delegate)
            delegate.filterLogger?.logFilterTap(2)
        }
    }

    private fun openTagFilter(fragment: ThemeMapFragment, delegate: RamenThemeMapDelegate, view: View) {
        fragment.mainActivity?.let {
            RamenTagFilterFragment.open(it, delegate)
            // Same flow as the taste filter, logged with 3.
            delegate.filterLogger?.logFilterTap(3)
        }
    }
}
