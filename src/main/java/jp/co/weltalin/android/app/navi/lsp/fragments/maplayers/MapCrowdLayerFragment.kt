/*
 * Shows the crowd radar map layer screen and keeps shared map state consistent while it is open.
 * onActivityCreated saves the layer button visibility, then initializeViews wires up the toolbar,
 * the map position and style observers, the jam time line and the first-visit guide dialog.
 * onForeground and onBackground switch the JamLayerObserver on and off through
 * ObserverCreationViewModel. onDestroyView restores the saved button visibility and maps
 * search-result styles back to their plain light or dark modes. Every view model is taken from the
 * hosting activity, so these writes are seen by other screens that share it.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.maplayers

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import camera.MapMoveRequest
import mapposition.MapPositionViewModel
import observercreation.ObserverCreationViewModel
import mapstyle.MapStyleViewModel

import jp.co.weltalin.android.app.navi.lsp.consts.MapStyles
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.CrowdGuide
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseMapFragment
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.map.observers.JamLayerObserver
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.app.navi.lsp.utils.ThemeUtils
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel2
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.views.MapLayerPlayOrPauseView
import jp.co.weltalin.android.app.navi.lsp.R as LspR
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.maps.mapcore.MapPosition
import jp.co.weltalin.android.maps.mapcore.MapStyle
import app.mapui.LayerButtonVisibility

class MapCrowdLayerFragment : BaseMapFragment() {
    companion object {

        /**
         * Highest zoom this screen allows; adjustMapZoomLevel pulls the map back to it once, on
         * entry.
         */
        private const val VALID_ZOOM_LEVEL = 16.0

        @JvmStatic
        fun open(activity: MainActivity) {
            // Always creates a fresh instance and hands it to openOuterFragment.
            activity.openOuterFragment(MapCrowdLayerFragment())
        }
    }

    val mapUiViewModel by lazy { ViewModelProviders.of(activity!!).get(MapUiViewModel::class.java) }
    private val mapStyleViewModel by lazy { ViewModelProvider(activity!!).get(MapStyleViewModel::class.java) }
    /**
     * Built on first use; it is shown automatically on a first visit and from the guide menu item.
     */
    private val guideDialog by lazy { createGuideDialog() }
    private val observerCreationViewModel: ObserverCreationViewModel by lazy { ViewModelProviders.of(activity!!).get(ObserverCreationViewModel::class.java) }
    private val mapPositionViewModel by lazy { ViewModelProviders.of(activity!!).get(MapPositionViewModel::class.java) }

    /**
     * Defaults to true; only onActivityCreated writes it and only onDestroyView reads it.
     */
    private var layerBtnVisibility: Boolean = true

    override fun getHierarchyId(): SpaceId {
        return SpaceId.CrowdRadar
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_crowd_layer, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setHasOptionsMenu(true)
        // This runs before initializeViews sets mode, so it keeps the earlier value, or true if mode
        // is empty. onDestroyView writes it back.
        layerBtnVisibility = mapUiViewModel.mode.value?.show ?: true
        initializeViews()
        // The alert presenter observes the view lifecycle, so it gets events only while the view
        // exists; nothing is added when there is no MainActivity.
        mainActivity?.let {
            viewLifecycleOwner.lifecycle.addObserver(CrowdAlertPresenter(
                    it,
                    view!!.findViewById(LspR.id.alertLayout),
                    view!!.findViewById(LspR.id.alertText),
                    view!!.findViewById(LspR.id.alertCloserButton)
            ))
        }
    }

    override fun onBackground() {
        // Turns the jam layer observer off while the app is in the background; onForeground turns
        // it back on.
        observerCreationViewModel.setObserver(Pair(JamLayerObserver::class.java, false))
        view!!.findViewById<MapLayerPlayOrPauseView>(LspR.id.playButton).run { isActivated = isActivated }
        super.onBackground()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_crowd, menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        guideDialog.dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Writes back the button visibility kept in onActivityCreated.
        mapUiViewModel.mode.value = LayerButtonVisibility(layerBtnVisibility, true)
        // On leaving, the search-result light and dark styles become plain light and dark; any
        // other style is left as it is.
        when(mapStyleViewModel.mapStyle.value) {
            MapStyles.SEARCH_RESULT_LIGHT_MODE -> mapStyleViewModel.mapStyle.value = MapStyles.LIGHT_MODE
            MapStyles.SEARCH_RESULT_DARK_MODE -> mapStyleViewModel.mapStyle.value = MapStyles.DARK_MODE
        }
    }

    override fun onForeground() {
        super.onForeground()
        // Does nothing while the fragment is hidden, so the UI type and the jam observer stay
        // unchanged until it is shown again.
        if (isHidden) {
            return
        }

        // Marks the shared map UI as showing the crowd layer before enabling the jam layer
        // observer.
        ViewModelProviders.of(activity!!).get(MapUiViewModel::class.java).let {
            it.getUiType().value = MapUiType.CROWD_LAYER
        }
        observerCreationViewModel.setObserver(Pair(JamLayerObserver::class.java, true))

        // If playback was left active, the button is reset to inactive and then clicked, so its
        // click handler runs again from the inactive state.
        requireView().findViewById<MapLayerPlayOrPauseView>(LspR.id.playButton).run {
            if (isActivated) {
                isActivated = false
                performClick()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_crowd -> {
                guideDialog.show()
                // The "hed" and "guide" pair matches the header link declared in getPageViewParam.
                customLoggerManager.logClick("hed", "guide")
            }
        }
        // The return value always comes from super, even when the guide item was handled here.
        return super.onOptionsItemSelected(item)
    }

    override fun getPageViewParam(): PageViewParam {
        // Page view data for logging: page type "detail" and content type "lyrcwd", a header group
        // with the back and guide buttons and a reload group with the reload button, with the
        // common map module links appended after these groups.
        return PageViewParam(
                "\u6df7\u96d1\u30ec\u30fc\u30c0\u30fc\uff08id2-5-3\uff09",
                "CrowdRadar",
                true,
                mapOf(
                        "pagetype" to PageParam("detail", true),
                        "conttype" to PageParam("lyrcwd", true)
                ),
                mutableListOf(
                        LinkData("hed", false, mutableListOf(
                                UltLink("bckbtn", "0"),
                                UltLink("guide", "0")
                        )),
                        LinkData("rld", false, mutableListOf(
                                UltLink("rldbtn", "0")
                        ))
                ).also {
                    it.addAll(CustomLoggerManager.getCommonMapModule())
                }
        )
    }

    private fun initializeViews() {
        with(requireView()) {
            setToolbarToActionBar(R.id.toolbar_layout, R.string.fragment_map_crowd, view)
            // Bound to the fragment's view. adjustMapZoomLevel removes this observer after
            // the first non-null position.
            mapPositionViewModel.mapPosition.observe(viewLifecycleOwner) { position ->
                position?.let { adjustMapZoomLevel(it) }
            }
            mapStyleViewModel.mapStyle.observe(viewLifecycleOwner) { style ->
                onChangeMapStyle(style)
            }
            // The layer button stays shown (animated) while this screen is open. The earlier value is read right
            // before this and restored in onDestroyView.
            mapUiViewModel.mode.value = LayerButtonVisibility(show = true, animation = true)
            findViewById<TextView>(LspR.id.layerNoticeText).visibility = View.GONE
            // No reference to the time line viewer is kept here; it is given viewLifecycleOwner
            // and the views it drives.
            JamLayerTimeLineViewer(
                    activity = activity!!,
                    lifecycleOwner = viewLifecycleOwner,
                    timeView = findViewById(LspR.id.map_layer_current_time),
                    nearestTimeView = findViewById(LspR.id.nearestTime),
                    farthestTimeView = findViewById(LspR.id.farthestTime),
                    seekBar = findViewById(LspR.id.seekBar),
                    playButton = findViewById(LspR.id.playButton)
            )
            // The guide opens on its own only while the stored first-visit flag is true.
            if (shouldShowGuideDialog()) guideDialog.show()
        }
    }

    private fun adjustMapZoomLevel(position: MapPosition){
        // Example: zoom 17.5 triggers a move to 16 with no animation, while zoom 16 or less leaves
        // the map alone. Either way the observer is then removed, so only the first position is
        // checked.
        if(position.zoom > VALID_ZOOM_LEVEL){
            ViewModelProviders.of(activity!!).get(LocationViewModel2::class.java).submitRequest(
                    MapMoveRequest(zoom = VALID_ZOOM_LEVEL, animation = false, forceMove = false)
            )
        }
        mapPositionViewModel.mapPosition.removeObservers(viewLifecycleOwner)
    }

    private fun onChangeMapStyle(style: MapStyle) {
        // Light, dark and traffic styles are replaced by ThemeUtils.getAltMapStyle(resources).
        // Writing the LiveData calls this observer again with the new style, and any style not
        // listed passes through unchanged.
        when (style) {
            MapStyles.LIGHT_MODE,
            MapStyles.DARK_MODE,
            MapStyles.TRAFFIC -> {
                mapStyleViewModel.mapStyle.value = ThemeUtils.getAltMapStyle(resources)
            }
        }
    }

    private fun createGuideDialog(): AlertDialog {
        val dialogView = layoutInflater.inflate(R.layout.layout_dialog_crowd, null)
        return AlertDialog.Builder(context, R.style.AlertDialogTheme).setView(dialogView).create().apply {
            // Sizes the dialog window from the crowd dialog width and height dimensions.
            window?.setLayout(
                    resources.getDimensionPixelSize(R.dimen.crowd_dialog_width),
                    resources.getDimensionPixelSize(R.dimen.crowd_dialog_height)
            )
            // Showing the dialog clears the first-visit flag, so it opens automatically at most
            // once, while the menu item can still show it at any time.
            setOnShowListener { StorageManager.write(CrowdGuide.IS_FIRST, false) }
            dialogView.findViewById<Button>(LspR.id.closeButton).setOnClickListener { dismiss() }
        }
    }

    /**
     * Compares with true, so a missing or non-boolean stored value counts as false.
     */
    private fun shouldShowGuideDialog() = StorageManager.read(CrowdGuide.IS_FIRST) == true
}
