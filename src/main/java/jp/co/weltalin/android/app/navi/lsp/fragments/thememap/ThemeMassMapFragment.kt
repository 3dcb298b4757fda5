/*
 * Shows a theme map on the shared map view and manages the overlays stacked above it. Launch
 * arguments come from openFragment. The fragment pushes the entity's map style and filters into
 * activity-scoped view models, and moves the camera to the entity's bbox once the style has
 * loaded. It also swaps child fragments (POI card container, spot list, detail) as jalroNex.data
 * changes. massThemeMapEntity must be set in onViewCreated before updateUi runs, and each
 * themeMassMapViewModel.entity emission replaces it and reruns updateUi and updateMapUi.
 * onBackground and onForeground save and restore the style and camera position around other
 * screens.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

import android.net.Uri
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ShareCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.google.gson.reflect.TypeToken
import com.mapbox.geojson.Point
import com.mapbox.maps.CoordinateBounds
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.extension.observable.eventdata.StyleLoadedEventData
import com.mapbox.maps.plugin.delegates.listeners.OnStyleLoadedListener
import app.databinding.AbstractStatusCardLayoutBinding
import mapstyle.MapStyleViewModel
import mapposition.MapPositionViewModel
import app.mapui.MapUiEvent
import predraw.LayoutWaitCallback
import camera.MapMoveRequest
import app.map.style2.SelectedMarkerLogger
import pushfilter.PushFilter
import java.lang.reflect.Type
import java.util.Random
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.app.navi.lsp.R as LspR
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.ThemeMassKey
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseMapFragment
import jp.co.weltalin.android.app.navi.lsp.intent.schemeui.MassThemeOpenInvoker
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.map.feature.ThemeMassPoiFeature
import jp.co.weltalin.android.app.navi.lsp.massthememap.MassThemeMapEntity
import jp.co.weltalin.android.app.navi.lsp.models.ThemeExtrasParser
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates
import jp.co.weltalin.android.app.navi.lsp.pickuptheme.ThemeConfigFileViewModel
import jp.co.weltalin.android.app.navi.lsp.thememap.RelatedThemeEntity
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.OptionLinkData
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.app.navi.lsp.utils.ThemeUtils
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel2
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeFiltersViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeMassFeaturesViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.ThemeMassJalroNex
import jp.co.weltalin.android.app.navi.lsp.viewmodels.thememap.ThemeMassMapViewModel
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.maps.mapcore.CameraController
import jp.co.weltalin.android.maps.mapcore.MapPosition
import jp.co.weltalin.android.maps.mapcore.MapPositionChangeReason
import jp.co.weltalin.android.maps.mapcore.MapPositionEventType
import jp.co.weltalin.android.maps.mapcore.MapStyle

/**
 * テーママップの表示をするFragment
 */
@SuppressLint("UseRequireInsteadOfGet")
class ThemeMassMapFragment : BaseMapFragment(), Observer<ThemeMassPoiFeature?> {
    /**
     * Activity-scoped view models are shared with the other map fragments and are created on first
     * access, so that access must happen while the fragment is attached.
     */
    private val mapStyleViewModel by lazy {
        ViewModelProvider(activity!!, ViewModelProvider.NewInstanceFactory()).get(
            MapStyleViewModel::class.java
        )
    }
    /**
     * Its mapPosition LiveData drives the zoom notice and the related-theme card, and supplies the
     * coordinates for sharing and for positionHistory.
     */
    private val cameraPosition by lazy {
        ViewModelProvider(activity!!, ViewModelProvider.NewInstanceFactory()).get(
            MapPositionViewModel::class.java
        )
    }
    private val mapUiViewModel by lazy {
        ViewModelProvider(activity!!, ViewModelProvider.NewInstanceFactory()).get(
            MapUiViewModel::class.java
        )
    }
    private val filtersViewModel by lazy {
        ViewModelProvider(activity!!, ViewModelProvider.NewInstanceFactory()).get(
            ThemeFiltersViewModel::class.java
        )
    }
    private val themeMassMapViewModel by viewModels<ThemeMassMapViewModel>()
    /**
     * Null when the fragment was opened without a PushFilter, because openFragment only stores
     * this flag when a filter is given; onStyleLoaded treats null like false.
     */
    private val hasLatLng by lazy { arguments?.get(HAS_LATLNG) as Boolean? }
    /**
     * Also null without a PushFilter; it is passed to filtersViewModel.setFilters on every
     * updateMapUi.
     */
    private val initialFilterStatuses by lazy {
        arguments?.get(INITIAL_FILTER_STATUSES) as String?
    }
    private lateinit var binding: AbstractStatusCardLayoutBinding
    /**
     * Map style that was active before this screen, captured in onViewCreated and put back in
     * onBackground.
     */
    private var oldType: MapStyle? = null
    private lateinit var massThemeMapEntity: MassThemeMapEntity
    /**
     * Camera position saved in onBackground and replayed through a MapMoveRequest after the next
     * style load.
     */
    private var positionHistory: MapPosition? = null
    private val jalroNex by lazy {
        ViewModelProvider(
            activity!!,
            ViewModelProvider.NewInstanceFactory()
        ).get(ThemeMassJalroNex::class.java)
    }
    private val ult by lazy { SelectedMarkerLogger(jalroNex) }
    private val featuresViewModel by lazy {
        ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory()).get(
            ThemeMassFeaturesViewModel::class.java
        )
    }
    private val themeConfigFileViewModel by lazy {
        ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory()).get(
            ThemeConfigFileViewModel::class.java
        )
    }
    /**
     * Created by showRelatedThemePresentor once the related theme config arrives; while it exists
     * and the fragment is visible, later calls only reschedule the delayed bind.
     */
    private var relativeThemeModulePresenter: RelatedThemeModulePresenter? = null
    /**
     * Set when the share chooser opens so that the next onBackground keeps the style, the filter
     * observer and the saved position; updateMapUi clears it.
     */
    private var isShareOnTop = false
    /**
     * A single stored listener instance lets updateUi remove it and add it again without
     * duplicates, and lets onDestroyView detach it.
     */
    private val childBackStackListener =
        FragmentManager.OnBackStackChangedListener { onChildBackStackChanged() }

    /**
     * Theme map ids whose info dialog has already been shown automatically; each access reads
     * storage again, so updateUi changes the returned list and writes it back.
     */
    private val showedMapIds: MutableList<String>
        get() = StorageManager.readValue(ThemeMassKey.IS_SHOWED_MAP_ID) as MutableList<String>

    /**
     * Marks the status filter icon as selected when any status filter is active, and clears the
     * shared features value on every filter change.
     */
    private val onFiltersChange: Observer<HashMap<String, Any>> = Observer { filterSets ->
        val hasAnyStatusFilterSelected = hasAnyStatusFilterSelected(filterSets)
        view?.findViewById<ImageView>(LspR.id.imageFilterStatus)?.isSelected = hasAnyStatusFilterSelected
        featuresViewModel.features.value = null
    }

    /**
     * Runs RELATED_THEME_ANIMATION_START_DELAY ms after being posted and binds the module only if
     * no POI data is set and the presenter has no child view yet, so a POI selected during the
     * delay suppresses the card.
     */
    private val animationCallback = Runnable {
        if (!isPoiCardShown()) {
            if (relativeThemeModulePresenter?.hasChildView() != true) {
                relativeThemeModulePresenter?.bind(customLoggerManager)
            }
        }
    }

    /**
     * Called on every POI change and on every camera event other than an idle gesture stop.
     */
    private fun dismissRelatedThemePresenter() {
        // A pending delayed bind is always cancelled. Hiding is skipped when no module view
        // exists.
        view?.removeCallbacks(animationCallback)
        if (relativeThemeModulePresenter?.hasChildView() != true) return
        relativeThemeModulePresenter?.hideModule()
    }

    /**
     * Closes the topmost child layer in the order detail, spot list, POI card, and returns true
     * when one consumed the back action. A detail fragment is always removed but only consumes the
     * event if it was visible; otherwise checking continues. Example: an invisible detail plus an
     * open list removes both, pops the stack and returns true.
     */
    private fun execBackEvent(): Boolean {
        val detail =
            childFragmentManager.findFragmentByTag(ThemeMassDetailViewFragment::class.java.name)
        if (detail != null) {
            childFragmentManager.beginTransaction().remove(detail).commit()
            if (detail.isVisible) return true
        }

        val list =
            childFragmentManager.findFragmentByTag(ThemeMassSpotListFragment::class.java.name)
        if (list != null) {
            childFragmentManager.beginTransaction().remove(list).commit()
            // Pops the entry that showThemeList added with addToBackStack, which fires
            // childBackStackListener and refreshes the buttons and zoom notice.
            childFragmentManager.popBackStack()
            return true
        }

        val poi =
            childFragmentManager.findFragmentByTag(ThemeMassPoiContainerFragment::class.java.name)
        if (poi != null) {
            childFragmentManager.beginTransaction().remove(poi).commit()
            // This fragment observes jalroNex.data, so clearing it also reaches onChanged with
            // null.
            jalroNex.data.value = null
            return true
        }
        return false
    }

    /**
     * True only when the "statusInfo" entry is a non-empty ArrayList. Example: {"statusInfo":
     * ["a"]} gives true, while an empty list, a missing key, a non-list value or a null or empty
     * map give false.
     */
    private fun hasAnyStatusFilterSelected(filterSets: HashMap<String, Any>?): Boolean {
        return when {
            filterSets.isNullOrEmpty() -> false
            else -> {
                val status = filterSets["statusInfo"] ?: arrayListOf<String>()
                return status is ArrayList<*> && status.isNotEmpty()
            }
        }
    }

    /**
     * Unlike execBackEvent, this also clears schemeGid, so a gid from the launch arguments no
     * longer selects the logging trigger or blocks the first-time info dialog.
     */
    private fun hidePoiCard() {
        val fragment =
            childFragmentManager.findFragmentByTag(ThemeMassPoiContainerFragment::class.java.name)
        if (fragment != null) {
            childFragmentManager.beginTransaction().remove(fragment).commit()
            jalroNex.data.value = null
            jalroNex.schemeGid.value = null
        }
    }

    /**
     * Called once from onViewCreated; every item returns false, reporting the click as not
     * consumed.
     */
    private fun initOptionMenu() {
        requireView().findViewById<Toolbar>(LspR.id.toolbar).also {
            it.inflateMenu(R.menu.menu_theme_mass)
            it.setOnMenuItemClickListener { menu ->
                when (menu.itemId) {
                    R.id.menuInfo -> {
                        ult.logHeadTap("info")
                        showInfoDialog()
                    }
                    R.id.menuShare -> {
                        ult.logHeadTap("share")
                        isShareOnTop = true
                        val shareText: String
                        val intentBuilder = ShareCompat.IntentBuilder.from(activity!!)
                            .setChooserTitle(R.string.share_title)
                        // Throws when the facility-name argument is missing, even in the
                        // non-area-cut branch; openFragment always stores it because its parameter
                        // is non-null.
                        val facilityName =
                            requireArguments().getString(KEY_NAME_FOR_GENERAL_SPOT_CORRECTED_TYPE)
                                ?: throw IllegalArgumentException("Required value was null.")
                        // An area-cut share uses the launch coordinates and the URL-encoded
                        // facility name. Otherwise it uses the current camera centre, and either
                        // latitude or longitude value may be null in the formatted text.
                        if (shouldAreaCut()) {
                            val coordinates: Coordinates? = requireArguments()
                                .getSerializable(KEY_AREA_CUT_COORDINATES) as? Coordinates

                            shareText = getString(
                                R.string.string_theme_mass_share_area_cut,
                                massThemeMapEntity.name,
                                massThemeMapEntity.themeMapId,
                                coordinates?.latitude,
                                coordinates?.longitude,
                                shouldAreaCut(),
                                Uri.encode(facilityName)
                            )
                        } else {
                            shareText = getString(
                                R.string.string_theme_mass_share,
                                massThemeMapEntity.name,
                                massThemeMapEntity.themeMapId,
                                cameraPosition.mapPosition.value?.latitude,
                                cameraPosition.mapPosition.value?.longitude,
                            )
                        }
                        intentBuilder.setText(shareText)
                            .setType("text/plain")
                            .startChooser()
                    }
                }
                return@setOnMenuItemClickListener false
            }
        }
    }

    // POIカード
    private fun isPoiCardShown(): Boolean {
        // Based on jalroNex.data, while isShownPoiCard checks for the child fragment by tag; the
        // two can disagree around a pending transaction, and each caller uses one of them.
        return jalroNex.data.value != null
    }

    private fun isShownPoiCard(): Boolean {
        return childFragmentManager.findFragmentByTag(ThemeMassPoiContainerFragment::class.java.name) != null
    }

    private fun isThemeListShown(): Boolean {
        return childFragmentManager.findFragmentByTag(ThemeMassSpotListFragment::class.java.name) != null
    }

    /**
     * Fires when the spot list is pushed or popped.
     */
    private fun onChildBackStackChanged() {
        ult.logOnMapTap("list")
        updateButtonVisibility()
        updateZoomNoticeVisibility()
    }

    /**
     * The zoom notice is always refreshed. While POI data is set, nothing else happens. Otherwise
     * only an IDLE event caused by a GESTURE shows the related theme card, and every other event
     * hides it.
     */
    private fun onPosChanged(position: MapPosition) {
        updateZoomNoticeVisibility(position)
        if (isPoiCardShown()) return
        if (position.type == MapPositionEventType.IDLE && position.reason == MapPositionChangeReason.GESTURE) {
            showRelatedThemePresentor()
        } else {
            dismissRelatedThemePresenter()
        }
    }

    /**
     * Prefers the logger of the page currently shown inside the POI container, and falls back to
     * this fragment's own logger when there is no container, no adapter or no current page logger.
     */
    private fun selectCustomLoggerManager(): CustomLoggerManager {
        val fragment =
            childFragmentManager.findFragmentByTag(ThemeMassPoiContainerFragment::class.java.name)
        if (fragment != null) {
            val manager = fragment as ThemeMassPoiContainerFragment
            val containerAdapter = manager.adapter
            if (containerAdapter?.getCurrentFragment()?.customLoggerManager != null) {
                return containerAdapter.getCurrentFragment()!!.customLoggerManager
            } else {
                return customLoggerManager
            }
        } else {
            return customLoggerManager
        }
    }

    /**
     * Only ACTION_UP of the back key is handled, so the DOWN event returns false. The root view
     * must be focusable in touch mode and focused to receive key events at all.
     */
    private fun setBackKeyListener() {
        val parentView = view ?: return
        parentView.setOnKeyListener { _, i, keyEvent ->
            if (i == KeyEvent.KEYCODE_BACK && keyEvent.action == KeyEvent.ACTION_UP) {
                return@setOnKeyListener execBackEvent()
            } else {
                return@setOnKeyListener false
            }
        }
        parentView.isFocusableInTouchMode = true
        parentView.requestFocus()
    }

    /**
     * gidが渡されている場合はgidを基にPOIカードを立ち上げる
     */
    private fun setFeatureIfNeeded() {
        // schemeGid also switches the onChanged trigger to "scheme" and suppresses the first-time
        // info dialog in updateUi.
        arguments?.getString(GID)?.also { gid ->
            ViewModelProviders.of(activity!!).get(LocationViewModel2::class.java)
                .resetLocationMode()
            jalroNex.schemeGid.value = gid
        }
    }

    /**
     * テーママップのbboxにカメラを動かす
     */
    private fun setToDefaultLocation() {
        // Without the main activity or a loaded mapboxMap it returns early and leaves the features
        // value untouched.
        val mainActivityFrag = mainActivity ?: return
        val mapLoader = mainActivityFrag.mapViewFragment?.mapStyleLoader?.mapboxMap ?: return
        ViewModelProviders.of(mainActivityFrag).get(LocationViewModel2::class.java)
            .resetLocationMode()
        // The bbox is read as [lat1, lng1, lat2, lng2]: bbox [35.0, 139.0, 36.0, 140.0] gives
        // corners (139, 35) and (140, 36). The top inset adds the camera's current top padding to
        // the dimension, and the fit is limited to zoom 3 to 18.
        massThemeMapEntity.bbox?.also { bbox ->
            val mapPadding = resources.getDimensionPixelSize(R.dimen.mass_theme_map_padding)
            val padding = EdgeInsets(
                resources.getDimensionPixelSize(R.dimen.theme_mass_map_padding_top) + mapLoader.cameraState.padding.top,
                mapPadding.toDouble(),
                mapPadding.toDouble(),
                mapPadding.toDouble()
            )
            val zoomMax = 18.0
            val zoomMin = 3.0
            val cameraOptions = CoordinateBounds(
                Point.fromLngLat(bbox[1], bbox[0]),
                Point.fromLngLat(bbox[3], bbox[2])
            )
            CameraController.animateToBounds(mapLoader, padding, cameraOptions, true, zoomMin, zoomMax)
        }
        // Runs even when the entity has no bbox.
        featuresViewModel.features.value = null
    }

    private fun setZoomNoticeVisibility(isVisible: Boolean) {
        view?.findViewById<MaterialCardView>(LspR.id.cardZoomNotice)?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * A missing KEY_AREA_CUT reads as false, and the view model decides the final value. It is
     * evaluated on every call, so it can change after the area-off request.
     */
    private fun shouldAreaCut(): Boolean {
        val biasThemeMap = requireArguments().getBoolean(KEY_AREA_CUT)
        return themeMassMapViewModel.canShowCutOff(biasThemeMap)
    }

    @SuppressLint("SetTextI18n")
    private fun showFacilityName() {
        // After layout, if the last line of the facility name is ellipsized, the name view and
        // title are shown and the subtitle is hidden. Otherwise the subtitle shows the formatted
        // facility name instead.
        binding.viewFacilityName.text = requireArguments().getString(KEY_NAME_FOR_GENERAL_SPOT_CORRECTED_TYPE)
        LayoutWaitCallback(binding.viewFacilityName) {
            val lineCount = binding.viewFacilityName.layout.lineCount
            if (binding.viewFacilityName.layout.getEllipsisCount(lineCount - 1) > 0) {
                binding.viewFacilityName.visibility = View.VISIBLE
                binding.textTitle.visibility = View.VISIBLE
                binding.textSubtitle.visibility = View.INVISIBLE
            } else {
                binding.viewFacilityName.visibility = View.INVISIBLE
                binding.textTitle.visibility = View.INVISIBLE
                binding.textSubtitle.visibility = View.VISIBLE
                binding.textSubtitle.text = getString(
                    R.string.areacut_facility_name,
                    requireArguments().getString(KEY_NAME_FOR_GENERAL_SPOT_CORRECTED_TYPE)
                )
            }
            true
        }
    }

    private fun showInfoDialog() {
        ThemeMassDialogFragment.Launcher.show(
            massThemeMapEntity,
            shouldAreaCut(),
            childFragmentManager,
            selectCustomLoggerManager()
        )
    }

    /**
     * おすすめの他テーママップを表示する
     */
    private fun showRelatedThemePresentor() {
        // When a presenter exists but the fragment is hidden, this falls through, reloads the
        // config and builds a new presenter.
        if (relativeThemeModulePresenter != null && !isHidden) {
            view?.postDelayed(animationCallback, RELATED_THEME_ANIMATION_START_DELAY)
            return
        }
        val id = massThemeMapEntity.themeMapId ?: return
        if (id.isEmpty()) return
        view ?: return
        // Removing earlier observers first keeps repeated calls from stacking observers that would
        // each build a presenter.
        themeConfigFileViewModel.configLiveData.removeObservers(viewLifecycleOwner)
        themeConfigFileViewModel.configLiveData.observe(viewLifecycleOwner, {
            val type: Type = object : TypeToken<List<RelatedThemeEntity>>() {}.type
            // Picks one related theme at random from this theme's "themeToTheme" extras; with 3
            // entries nextInt(3) returns an index 0 to 2.
            ThemeExtrasParser.loadThemeExtras(it, "themeToTheme", massThemeMapEntity.themeMapId!!, type) { relatedThemes ->
                if (!relatedThemes.isNullOrEmpty()) {
                    val relatedTheme =
                        relatedThemes[Random().nextInt(relatedThemes.size)] as RelatedThemeEntity
                    mainActivity?.also { activity ->
                        val presenter =
                            RelatedThemeModulePresenter(
                            activity,
                            requireView().findViewById<FrameLayout>(LspR.id.moduleContainer),
                            MapUiType.THEME_MASS_MAP,
                            relatedTheme,
                            Glide.with(this)
                            )
                        // When hidden, the presenter is still stored but no bind is scheduled.
                        if (!isHidden) {
                            view?.postDelayed(
                                animationCallback,
                                RELATED_THEME_ANIMATION_START_DELAY
                            )
                        }
                        this.relativeThemeModulePresenter = presenter
                    }
                    // The view log is written even when no main activity is available to build the
                    // presenter.
                    if (!relatedTheme.id.isNullOrEmpty()) {
                        val posData = OptionLinkData.PosData(
                            0, mapOf("type" to relatedTheme.id)
                        )
                        val linkData =
                            OptionLinkData("recmdl", "open", mutableListOf(posData))
                        customLoggerManager.logViewWithLinkData(listOf(linkData))
                    }
                }
            }
        })
    }

    /**
     * The list is added to the back stack, so back navigation pops it and childBackStackListener
     * refreshes the buttons.
     */
    private fun showThemeList() {
        requireView().findViewById<Toolbar>(LspR.id.toolbar)
            .setNavigationIcon(R.drawable.ic_arrow_back_24dp)
        childFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.bottom_sheet_slide_in_animation,
                R.anim.bottom_sheet_slide_out_animation
            )
            .replace(
                R.id.listContainer,
                ThemeMassSpotListFragment.newInstance(
                    massThemeMapEntity,
                    arguments?.getString(MAP_FROM_TYPE),
                    shouldAreaCut()
                ),
                ThemeMassSpotListFragment::class.java.name
            )
            .addToBackStack(null)
            .commit()
    }

    /**
     * Three states: the list hides the bottom menu and the area-cut header; a POI card or the
     * plain map shows the menu. The header is only made visible when area cut applies, never
     * hidden, in the last two states.
     */
    private fun updateButtonVisibility() {
        val isThemeListShown = isThemeListShown()
        if (isThemeListShown) {
            requireView().findViewById<MaterialCardView>(LspR.id.cardBottomMenu).visibility = View.GONE
            binding.layoutRoot.visibility = View.GONE
        } else if (isPoiCardShown()) {
            requireView().findViewById<Toolbar>(LspR.id.toolbar).setNavigationIcon(R.drawable.ic_icn_re_arrow_down)
            requireView().findViewById<MaterialCardView>(LspR.id.cardBottomMenu).visibility = View.VISIBLE
            if (shouldAreaCut())  binding.layoutRoot.visibility = View.VISIBLE
        } else {
            requireView().findViewById<MaterialCardView>(LspR.id.cardBottomMenu).visibility = View.VISIBLE
            if (shouldAreaCut()) binding.layoutRoot.visibility = View.VISIBLE
        }
    }

    /**
     * Runs only while visible. The style URL is picked by the "Dark" or "Light" key according to
     * dark mode, and is empty when the entity has none.
     */
    private fun updateMapUi() {
        if (!isHidden) {
            isShareOnTop = false
            mapStyleViewModel.mapStyle.value = MapStyle(
                "theme_mass",
                massThemeMapEntity.styleUrl?.get(if (ThemeUtils.isDarkMode(resources)) "Dark" else "Light")
                    ?: ""
            )
            filtersViewModel.setFilters(massThemeMapEntity, initialFilterStatuses, true)
            filtersViewModel.filters.observe(viewLifecycleOwner, onFiltersChange)
            mapViewFragment?.mapStyleLoader?.also { mapStyleLoader ->
                mapStyleLoader.mapboxMap.addOnStyleLoadedListener(object : OnStyleLoadedListener {
                    override fun onStyleLoaded(eventData: StyleLoadedEventData) {
                        val coordinates = requireArguments()
                            .getSerializable(KEY_AREA_CUT_COORDINATES) as? Coordinates
                        // When launched with coordinates or for a national map, the camera moves
                        // to the bbox only under area cut with both coordinates non-zero.
                        // Otherwise it always moves. Example: hasLatLng true without area cut does
                        // not move; hasLatLng null and isNationalFlag false moves.
                        if (hasLatLng == true || massThemeMapEntity.isNationalFlag == true) {
                            if (shouldAreaCut() && coordinates?.latitude != null) {
                                if (coordinates.latitude != 0.0 && coordinates.longitude != 0.0) {
                                    setToDefaultLocation()
                                }
                            }
                        } else {
                            setToDefaultLocation()
                        }
                        // A saved position is submitted after the default move request, so
                        // returning to this screen restores where the user was.
                        positionHistory?.also { position ->
                            activity?.also {
                                ViewModelProviders.of(it)
                                    .get(LocationViewModel2::class.java).submitRequest(
                                        MapMoveRequest(
                                            position.latitude,
                                            position.longitude,
                                            position.zoom,
                                            position.pitch,
                                            position.bearing, false, false
                                        )
                                    )
                            }
                        }
                        // The listener removes itself, so each updateMapUi reacts to only one
                        // style load.
                        mapStyleLoader.mapboxMap.removeOnStyleLoadedListener(this)
                        showRelatedThemePresentor()
                    }
                })
            }
            setBackKeyListener()
            // Child map fragments get the same foreground notice as this fragment.
            childFragmentManager.fragments.forEach {
                if (it is BaseMapFragment) {
                    it.onForeground()
                }
            }
        }
    }

    /**
     * Runs from onViewCreated and again on each entity emission, rebinding listeners against the
     * current entity.
     */
    private fun updateUi() {
        binding.imageArrow.setOnClickListener {
            ult.logOnMapTap("reset")
            setToDefaultLocation()
        }

        binding.cardBottom.setOnClickListener { showThemeList() }

        // The filter button appears only when filterFlag is true and filterItem is non-empty. Its
        // bottom margin tracks the map UI offset: a default of 32 px with offset bottom 200 gives
        // 232.
        if (massThemeMapEntity.filterFlag == true && massThemeMapEntity.filterItem?.isNotEmpty() == true) {
            binding.imageIcon.setOnClickListener {
                selectCustomLoggerManager().logClick("onmap", "filter", 0)
                ThemeMassFilterViewFragment.create(massThemeMapEntity)
                    .show(childFragmentManager, ThemeMassFilterViewFragment::class.java.name)
            }

            val filterButtonMarginLayout = binding.imageIcon.layoutParams as ViewGroup.MarginLayoutParams
            val filterButtonDefaultMarginBottom = resources.getDimensionPixelSize(R.dimen.double_base_margin)
            mapUiViewModel.offset.observe(viewLifecycleOwner, {
                filterButtonMarginLayout.bottomMargin = filterButtonDefaultMarginBottom + it.bottom
                binding.imageIcon.layoutParams = filterButtonMarginLayout
            })
        } else {
            binding.imageIcon.visibility = View.GONE
        }

        // Removing before adding keeps a single registration across repeated updateUi calls.
        childFragmentManager.removeOnBackStackChangedListener(childBackStackListener)
        childFragmentManager.addOnBackStackChangedListener(childBackStackListener)
        if (shouldAreaCut()) {
            binding.layoutRoot.visibility = View.VISIBLE
            showFacilityName()
            // The theme API result returns through themeMassMapViewModel.entity, whose observer
            // reruns updateUi and updateMapUi.
            binding.buttonClose.setOnClickListener {
                customLoggerManager.logClick("acmdl", "areaoff", 0)
                massThemeMapEntity.themeMapId?.also {
                    themeMassMapViewModel.requestThemeApi(it)
                }
            }
        } else {
            binding.layoutRoot.visibility = View.GONE
        }
        requireView().findViewById<Toolbar>(LspR.id.toolbar).also { toolbar ->
            toolbar.title = massThemeMapEntity.name
            toolbar.setNavigationOnClickListener {
                // Back navigation first closes child layers and finishes the screen only when none
                // was open.
                if (!execBackEvent()) {
                    finish()
                }
            }
        }
        ViewModelProviders.of(activity!!).get(MapUiViewModel::class.java).padding.value =
            MapUiEvent(MapUiType.THEME_MASS_MAP, true)
        // Shows the info dialog once per theme id, and not when opened with a scheme gid; a null
        // id is stored as an empty string.
        if (!showedMapIds.contains(massThemeMapEntity.themeMapId) && jalroNex.schemeGid.value.isNullOrBlank()) {
            showInfoDialog()
            StorageManager.write(ThemeMassKey.IS_SHOWED_MAP_ID, showedMapIds.also {
                it.add(massThemeMapEntity.themeMapId ?: "")
            })
        }
    }

    private fun updateZoomNoticeVisibility() {
        updateZoomNoticeVisibility(cameraPosition.mapPosition.value)
    }

    /**
     * No position yet means no change. The notice is shown only below zoom 7 with no list and no
     * POI data: zoom 6.5 shows it and 7.0 hides it.
     */
    private fun updateZoomNoticeVisibility(position: MapPosition?) {
        position ?: return
        if (isThemeListShown()) {
            setZoomNoticeVisibility(false)
        } else if (isPoiCardShown()) {
            setZoomNoticeVisibility(false)
        } else if (position.zoom < 7) {
            setZoomNoticeVisibility(true)
        } else {
            setZoomNoticeVisibility(false)
        }
    }

    override fun getHierarchyId(): SpaceId = SpaceId.ResultThemeMap

    override fun getPageViewParam(): PageViewParam {
        // Area cut counts only when requested in the arguments and the loading LiveData currently
        // holds true.
        val areaCutFlag = requireArguments().getBoolean(KEY_AREA_CUT) && themeMassMapViewModel.loading.value == true
        val linkDatas = mutableListOf(
            LinkData("filter", true, listOf(UltLink("filter", "0"))),
            LinkData(
                "onmap",
                true,
                listOf(
                    UltLink("reglist", "0"),
                    UltLink("mapmode", "0"),
                    UltLink("filter", "0")
                )
            ),
            LinkData("head", true, listOf(UltLink("info", "0")))
        )

        if (shouldAreaCut()) {
            linkDatas.add(LinkData("acmdl", true, listOf(UltLink("areaoff", "0"))))
        }

        // The "from" value is "acmdl" without a POI container and "other" with one, when
        // areaCutFlag holds; otherwise it is the launch fromType, or empty when that is missing.
        val theme = if (!isShownPoiCard() && areaCutFlag) "acmdl"
        else if (isShownPoiCard() && areaCutFlag) "other"
        else arguments?.getString(MAP_FROM_TYPE) ?: ""

        return PageViewParam(
            "テーママップ_テーマトップ",
            "ResultThemeMap",
            true,
            mapOf(
                "pagetype" to PageParam("result", true),
                "conttype" to PageParam("thememap", true),
                "theme" to PageParam(massThemeMapEntity.themeMapId ?: "", true),
                "tmtype" to PageParam("creator", true),
                "from" to PageParam(theme, true)
            ),
            linkDatas
        )
    }

    /**
     * Unless the share chooser was opened, saves the camera position, restores the previous map
     * style and stops reacting to filter changes.
     */
    override fun onBackground() {
        super.onBackground()
        if (!isShareOnTop) {
            positionHistory = cameraPosition.mapPosition.value
            mapStyleViewModel.mapStyle.value = oldType
            filtersViewModel.filters.removeObserver(onFiltersChange)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_theme_mass,
            container,
            false
        )
        return binding.root
    }

    /**
     * Resets the shared filter and features values so later screens start without this map's
     * selections.
     */
    override fun onDestroyView() {
        filtersViewModel.filters.value = HashMap()
        featuresViewModel.features.value = null
        childFragmentManager.removeOnBackStackChangedListener(childBackStackListener)
        super.onDestroyView()
    }

    /**
     * Sets the UI type before updateMapUi reapplies the style, filters and camera.
     */
    override fun onForeground() {
        super.onForeground()
        activity!!.run {
            ViewModelProviders.of(this).get(MapUiViewModel::class.java).getUiType().value =
                MapUiType.THEME_MASS_MAP
        }
        updateMapUi()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Captured before any style change here, so onBackground can restore it.
        oldType = mapStyleViewModel.mapStyle.value
        // Must be set before initOptionMenu and updateUi, which read the lateinit entity.
        massThemeMapEntity = arguments?.get(KEY_ENTITY) as MassThemeMapEntity
        initOptionMenu()
        // Registers this fragment as the observer, so POI data changes arrive in onChanged.
        jalroNex.data.observe(viewLifecycleOwner, this)
        cameraPosition.mapPosition.observe(viewLifecycleOwner, {
            onPosChanged(it)
        })
        setFeatureIfNeeded()
        // Each new entity replaces the current one, reruns the full UI and map setup, closes any
        // POI card and sends the page view log.
        themeMassMapViewModel.entity.observe(viewLifecycleOwner, {
            massThemeMapEntity = it
            mapUiViewModel.getUiType().value = MapUiType.THEME_MASS_MAP
            mapUiViewModel.updateOffset(
                MapUiType.THEME_MASS_MAP,
                resources.getDimensionPixelSize(jp.co.weltalin.android.haas.R.dimen.action_bar_size),
                Int.MIN_VALUE
            )
            updateUi()
            updateMapUi()
            hidePoiCard()
            customLoggerManager.flush()
            customLoggerManager.sendViewLog()
        })
        themeMassMapViewModel.error.observe(viewLifecycleOwner, { showErrorDialog ->
            mainActivity?.also mainAct@{ mainAct ->
                if (!showErrorDialog) return@mainAct
                MassThemeOpenInvoker.showErrorDialog(mainAct)
            }
        })
        // A true value hides the area-cut header.
        themeMassMapViewModel.loading.observe(viewLifecycleOwner, { isCanceledAreaCut ->
            if (!isCanceledAreaCut) return@observe
            binding.layoutRoot.visibility = View.GONE
        })
        updateUi()
    }

    ////////////////////////////////////////////////////////////////
    // Observer
    ////////////////////////////////////////////////////////////////

    override fun onChanged(feature: ThemeMassPoiFeature?) {
        // An existing container is removed only when the feature becomes null, and a new one is
        // added only for a non-null feature when none exists. A non-null feature with a container
        // already present leaves the container in place.
        dismissRelatedThemePresenter()
        val child = childFragmentManager.findFragmentByTag(
            ThemeMassPoiContainerFragment::class.java.name
        ) as? ThemeMassPoiContainerFragment

        val trigger = if (jalroNex.schemeGid.value.isNullOrEmpty()) "tmtop" else "scheme"

        if (child != null) {
            if (feature == null) {
                requireView().findViewById<Toolbar>(LspR.id.toolbar).setNavigationIcon(R.drawable.ic_arrow_back_24dp)
                childFragmentManager.beginTransaction().remove(child).commit()
            }
        } else {
            if (feature ==  null) return
            requireView().findViewById<Toolbar>(LspR.id.toolbar).setNavigationIcon(R.drawable.ic_icn_re_arrow_down)
            childFragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.bottom_sheet_slide_in_animation,
                    R.anim.bottom_sheet_slide_out_animation
                )
                .replace(
                    R.id.pagerContainer,
                    ThemeMassPoiContainerFragment.newInstance(
                        massThemeMapEntity,
                        trigger,
                        shouldAreaCut()
                    ),
                    ThemeMassPoiContainerFragment::class.java.name
                )
                .commit()
        }

        // showRelatedThemePresentor runs even with a POI card; animationCallback then skips the
        // bind because POI data is set.
        updateZoomNoticeVisibility()
        showRelatedThemePresentor()
    }

    ////////////////////////////////////////////////////////////////
    // Launcher
    ////////////////////////////////////////////////////////////////

    companion object {
        // テーママップ情報
        private const val KEY_ENTITY = "entity"

        // テーママップの開く前画面のタイプ
        private const val MAP_FROM_TYPE = "fromType"

        // エリアカットか否かの情報
        private const val KEY_AREA_CUT = "KEY_AREA_CUT"

        // エリアカットの座標情報
        private const val KEY_AREA_CUT_COORDINATES = "KEY_AREA_CUT_COORDINATES"

        // エリアカット判定に必要な施設名を取得するためのキー
        private const val KEY_NAME_FOR_GENERAL_SPOT_CORRECTED_TYPE =
            "KEY_NAME_FOR_GENERAL_SPOT_CORRECTED_TYPE"

        // 施設選択に必要な施設gid
        private const val GID = "gid"

        // 指定施設が座標を持っているか否か
        private const val HAS_LATLNG = "LATLNG"

        // 初期フィルタステータス
        private const val INITIAL_FILTER_STATUSES = "initialFilterStatuses"

        // テーママップからのおすすめテーマモジュールカード出現時間
        private const val RELATED_THEME_ANIMATION_START_DELAY = 2000L

        /**
         * 本クラスの表示開始
         * @param activity　OpenFragment必要
         * @param entity　テーママップスキーム情報
         * @param isAreaCut エリアカットするか否か
         * @param coordinates エリアカットする時の座標情報
         * @param nameForGeneralSpotCorrectedType テーママップの施設名前
         * @param fromType テーママップの開く前画面タイプの情報
         * @param filter pushfilterFLG
         * @param requestCode リクエストコード
         */
        fun openFragment(
            activity: MainActivity,
            entity: MassThemeMapEntity,
            isAreaCut: Boolean,
            coordinates: Coordinates?,
            nameForGeneralSpotCorrectedType: String,
            fromType: String? = null,
            filter: PushFilter? = null,
            requestCode: Int = 0
        ) {
            // fromType defaults to "other". The gid, latitude/longitude flag and initial filter
            // statuses are stored only when a PushFilter is given, and coordinates may be stored
            // as null.
            val frag = ThemeMassMapFragment()
            frag.arguments = Bundle().also {
                it.putSerializable(KEY_ENTITY, entity)
                it.putString(MAP_FROM_TYPE, fromType ?: "other")
                it.putBoolean(KEY_AREA_CUT, isAreaCut)
                it.putSerializable(KEY_AREA_CUT_COORDINATES, coordinates)
                it.putString(KEY_NAME_FOR_GENERAL_SPOT_CORRECTED_TYPE, nameForGeneralSpotCorrectedType)
                filter?.also { filter ->
                    it.putString(GID, filter.gid)
                    it.putBoolean(HAS_LATLNG, filter.hasLatLng())
                    it.putString(INITIAL_FILTER_STATUSES, filter.filter)
                }
            }
            activity.openOuterFragmentWithTransit(frag, requestCode)
        }
    }
}
