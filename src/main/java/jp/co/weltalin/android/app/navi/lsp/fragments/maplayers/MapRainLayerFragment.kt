/*
 * Shows the rain-cloud radar layer over the shared map and keeps the activity-wide map state in
 * step with it while the screen is open. onActivityCreated reads the stored weather setting and
 * the current layer-button visibility, then initializeViews wires the toolbar, the map position
 * and style observers, the timeline viewer and, on the route path, a goal pin on the seek bar.
 * onForeground and onBackground switch the rain layer observer on and off through the shared
 * ObserverCreationViewModel. onDestroyView undoes what the screen changed: button visibility,
 * route UI type, margins and the alternate map style.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.maplayers

import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import camera.MapMoveRequest
import app.viewmodel.MapUiEventViewModel
import mapstyle.MapStyleViewModel
import app.mapui.LayerButtonVisibility
import mapposition.MapPositionViewModel
import observercreation.ObserverCreationViewModel

import jp.co.weltalin.android.app.navi.lsp.R as LspR
import jp.co.weltalin.android.app.navi.lsp.consts.MapStyles
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.RouteTabSelectedTransitType
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseMapFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.MapLayerLoginDialogFragment
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.map.observers.RainLayerObserver
import jp.co.weltalin.android.app.navi.lsp.map.observers.RouteObserver
import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.app.navi.lsp.utils.ThemeUtils
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel2
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.views.MapLayerPlayOrPauseView
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.maps.mapcore.MapPosition
import jp.co.weltalin.android.maps.mapcore.MapStyle

/**
 * 雨雲レーダー画面
 */
class MapRainLayerFragment : BaseMapFragment(), Toolbar.OnMenuItemClickListener, MapLayerLoginDialogFragment.LoginDismissListener {
    /**
     * Each of these view models is activity-scoped, so its state is shared with the other
     * fragments of MainActivity. First access needs the fragment to be attached, because
     * requireActivity throws otherwise.
     */
    private val observerCreationViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(ObserverCreationViewModel::class.java)
    }

    private val mapStyleViewModel by lazy {
        ViewModelProvider(requireActivity()).get(MapStyleViewModel::class.java)
    }

    val mapUiViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(MapUiViewModel::class.java)
    }

    private val mapPositionViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(MapPositionViewModel::class.java)
    }

    /**
     * Set when the login dialog is shown and cleared only by onDismissLoginDialog, so repeated
     * login checks show at most one dialog at a time.
     */
    private var isLoginGuildShowing = false

    /**
     * Lets onPrepareOptionsMenu skip the click log for the first prepare after the menu is
     * inflated. onCreateOptionsMenu resets it to false.
     */
    private var isMenuInitialized = false

    // RainCloud表示レイヤーボタンの表示状態を保存する
    private var layerBtnVisibility = true

    /**
     * In-memory copy of the stored WEATHER setting. onMenuItemClick flips it and writes it back.
     */
    private var isRainNotificationChecked = false

    /**
     * Clamps the zoom once: any position above 14.0 triggers a non-animated move to 14.0 after the
     * location mode is reset. The observer is removed after the first non-null value, whatever its
     * zoom. A null value returns early and keeps observing. Example: zoom 16.5 moves to 14.0,
     * while zoom 12 is left as is and still ends the observation.
     */
    private fun adjustMapZoomLevel(mapPosition: MapPosition?) {
        if (mapPosition == null) return

        if (mapPosition.zoom > VALID_ZOOM_LEVEL) {
            ViewModelProviders.of(requireActivity()).get(LocationViewModel2::class.java).resetLocationMode()
            ViewModelProviders.of(requireActivity()).get(LocationViewModel2::class.java).submitRequest(MapMoveRequest(zoom = VALID_ZOOM_LEVEL, animation = false, forceMove = false))
        }
        mapPositionViewModel.mapPosition.removeObservers(this)
    }

    /**
     * Both coordinates are in window space, so the results of two calls can be subtracted to get
     * the offset of one view from another.
     */
    private fun getLocationPointInWindow(v: View): Point {
        val location = IntArray(2)
        v.getLocationInWindow(location)
        return Point(location[0], location[1])
    }

    /**
     * Returns true when the user is not logged in, which tells the caller to stop, and false when
     * logged in. The dialog is only shown when none is already open. This method is handed to
     * RainLayerTimeLineViewer as its login check.
     */
    internal fun guildLoginIfItRequires(): Boolean {
        return if (YConnectModel.getInstance().isNotLoggedIn(this.context)) {
            if (!isLoginGuildShowing) {
                isLoginGuildShowing = true
                MapLayerLoginDialogFragment.newInstance(this).showAllowingStateLoss(fragmentManager)
            }
            true
        } else {
            false
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without this call the fragment gets no onCreateOptionsMenu or onPrepareOptionsMenu
        // callbacks.
        setHasOptionsMenu(true)

        // 天気設定を取得
        isRainNotificationChecked = StorageManager.read(StorageKeys.Setting.WEATHER) == true
        // If no mode has been posted yet, the button is treated as visible. The captured value is
        // restored in onDestroyView.
        val visibility = mapUiViewModel.mode.value
        layerBtnVisibility = visibility?.show ?: true
        // Runs here because the view from onCreateView already exists, and initializeViews depends
        // on requireView.
        initializeViews()
    }

    override fun onBackground() {
        // Turns the rain layer off first. The play view's activated state is read before the
        // shared index is reset to 0 and written back afterwards, so any change made during the
        // reset is undone.
        observerCreationViewModel.setObserver(
                RainLayerObserver::class.java to false
        )
        val playOrPause = requireView().findViewById<MapLayerPlayOrPauseView>(LspR.id.playView)
        val activated = playOrPause.isActivated
        ViewModelProviders.of(requireActivity()).get(MapUiEventViewModel::class.java).index.value = 0 // 画面を閉じたら0に
        playOrPause.isActivated = activated
        super.onBackground()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_map_layer_rain, menu)
        menu.findItem(R.id.map_layer_rain_notification).isChecked = isRainNotificationChecked
        super.onCreateOptionsMenu(menu, inflater)
        // Reset after the inflate so the next onPrepareOptionsMenu counts as the initial one and
        // is not logged.
        isMenuInitialized = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_rain_layer, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Restores the layer-button visibility captured in onActivityCreated, with animation.
        mapUiViewModel.mode.value = LayerButtonVisibility(show = layerBtnVisibility, animation = true)
        // Undoes the route branch of onForeground: the UI type goes back to ROUTE_MEDIUM, the flag
        // is cleared and both margins are set back to their dimension resources.
        if (mapUiViewModel.flag.value == true) {
            ViewModelProviders.of(requireActivity()).get(MapUiViewModel::class.java).getUiType().value = MapUiType.ROUTE_MEDIUM
            mapUiViewModel.flag.value = false
            mapUiViewModel.marginRight.value = activity?.resources?.getDimensionPixelSize(R.dimen.map_right_container_item_margin)
            mapUiViewModel.marginTop.value = requireActivity().resources.getDimensionPixelSize(R.dimen.traffic_button_margin_top_offset)
        }

        // 雨雲レーダー用のスタイルを元のスタイルに戻す
        if (mapStyleViewModel.mapStyle.value == MapStyles.SEARCH_RESULT_LIGHT_MODE) {
            mapStyleViewModel.mapStyle.value = MapStyles.LIGHT_MODE
        } else if (mapStyleViewModel.mapStyle.value == MapStyles.SEARCH_RESULT_DARK_MODE) {
            mapStyleViewModel.mapStyle.value = MapStyles.DARK_MODE
        }
    }

    override fun onDismissLoginDialog() {
        isLoginGuildShowing = false
    }

    /**
     * Does nothing while the fragment is hidden. On the route path, the layer button is hidden
     * without animation, the right margin is pulled in by one button size, the top margin is
     * zeroed and the route observer is enabled. Otherwise the button is shown with animation.
     */
    override fun onForeground() {
        super.onForeground()
        if (!isHidden) {
            ViewModelProviders.of(requireActivity()).get(MapUiViewModel::class.java).getUiType().value = MapUiType.RAIN_LAYER
            if (mapUiViewModel.flag.value == true) {
                mapUiViewModel.mode.value = LayerButtonVisibility(false, false)
                mapUiViewModel.marginRight.value = -requireActivity().resources.getDimensionPixelSize(R.dimen.traffic_button_dimension_button_size)
                mapUiViewModel.marginTop.value = 0
                ViewModelProviders.of(requireActivity()).get(ObserverCreationViewModel::class.java).setObserver(RouteObserver::class.java to true)
            } else
                mapUiViewModel.mode.value = LayerButtonVisibility(true, true)
            observerCreationViewModel.setObserver(RainLayerObserver::class.java to true)

            // An activated play view is cleared and then clicked, so its click handler runs again
            // starting from the inactive state.
            if (requireView().findViewById<MapLayerPlayOrPauseView>(LspR.id.playView).isActivated) {
                requireView().findViewById<MapLayerPlayOrPauseView>(LspR.id.playView).isActivated =
                        false
                requireView().findViewById<MapLayerPlayOrPauseView>(LspR.id.playView)
                        .performClick()
            }
        }
    }

    /**
     * Only the notification item is handled: its check state is flipped, shown on the item and
     * persisted. Every other item returns false, so onOptionsItemSelected can fall back to the
     * superclass.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean =
            when (item.itemId) {
                R.id.map_layer_rain_notification -> {
                    isRainNotificationChecked = !isRainNotificationChecked
                    item.isChecked = isRainNotificationChecked
                    StorageManager.write(StorageKeys.Setting.WEATHER, isRainNotificationChecked)
                    true
                }
                else -> false
            }

    // The menu is on the action bar (toolbar_layout), whose taps come here, not to the listener on toolbar.
    override fun onOptionsItemSelected(item: MenuItem): Boolean = onMenuItemClick(item) || super.onOptionsItemSelected(item)

    /**
     * The prepare that follows inflation is not logged. Any later prepare is logged as a click on
     * "setbtn" in the "hed" module.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        if (isMenuInitialized) {
            customLoggerManager.logClick("hed", "setbtn")
        } else {
            isMenuInitialized = true
        }
        super.onPrepareOptionsMenu(menu)
    }

    /**
     * Maps a travel time in minutes to an index into seekBarPositions: 0 is the current time, 1–5
     * are 10–50 min, 6 is 1 h and 7–11 are 2–6 h. Below 10 minutes the result is 1. Below 60 it is
     * whole tens, plus one when the remainder is over 5, so 27 gives 3, 35 gives 3 and 55 gives 6.
     * From 60 on it is 6 plus whole hours past the first, plus one when the minutes are over 30:
     * 100 gives 7, 150 gives 7 and 360 gives 11.
     */
    private fun getSeekBarGoalPinIndex(requiredTime: Double): Int {
        return if (requiredTime < 10.0) {
            1
        } else if (requiredTime < 60.0) {
            (requiredTime / 10.0).toInt() + (if (requiredTime % 10.0 > 5.0) 1 else 0)
        } else {
            6 + ((requiredTime - 60.0) / 60.0).toInt() + (if (requiredTime % 60.0 > 30.0) 1 else 0)
        }
    }

    private fun initializeViews() {
        setToolbarToActionBar(R.id.toolbar_layout, R.string.fragment_map_rain, view)

        // Keeps the menu handling on the toolbar in step with the action-bar path through
        // onOptionsItemSelected.
        requireView().findViewById<Toolbar>(LspR.id.toolbar).setOnMenuItemClickListener(this)

        // The fragment is the lifecycle owner here, which is the same owner that
        // adjustMapZoomLevel passes to removeObservers.
        mapPositionViewModel.mapPosition.observe(this) { adjustMapZoomLevel(it) }
        mapStyleViewModel.mapStyle.observe(this){
            onChangeMapStyle(it)
        }

        // Connects the current-time labels, seek bar and play view to the rain timeline. The login
        // check is passed in as a method reference.
        RainLayerTimeLineViewer(
                requireActivity(),
                this,
                requireView().findViewById<TextView>(LspR.id.map_layer_current_time),
                requireView().findViewById<TextView>(LspR.id.text_current),
                requireView().findViewById<SeekBar>(LspR.id.seekBar),
                requireView().findViewById<MapLayerPlayOrPauseView>(LspR.id.playView),
                this::guildLoginIfItRequires
        )

        // The goal pin is shown only when the route flag is set, a transit type is stored, the
        // route summary gives a time for it, and that time is at most 360 minutes. Every other
        // branch hides the pin.
        if (mapUiViewModel.flag.value == true) {
            val configuredTransType = StorageManager.readValue(RouteTabSelectedTransitType.SELECTED_TRANSIT_TYPE) as RouteSearchManager.TransitType?

            configuredTransType?.let { transitType ->
                val requiredTime = RouteSearchManager.getInstance().getSummaryInfo()?.getTransitTimeMinute(transitType)

                requiredTime?.let { required ->
                    if (required > RAIN_CLOUD_DISPLAY_LIMIT_MINUTES) {
                        requireView().findViewById<View>(LspR.id.seekBarGoalPin).visibility = View.GONE
                    } else {
                        requireView().findViewById<View>(LspR.id.seekBarGoalPin).visibility = View.VISIBLE

                        // Placement waits for a pre-draw pass so that window locations, widths and
                        // heights are measured. The listener removes itself so it runs once.
                        // Returning false cancels the current frame, and the pin is drawn with its
                        // new margins in the next one.
                        requireView().findViewById<RelativeLayout>(LspR.id.rainLayerBottomLayout).viewTreeObserver.addOnPreDrawListener(
                                object : ViewTreeObserver.OnPreDrawListener {
                                    override fun onPreDraw(): Boolean {
                                        requireView().findViewById<RelativeLayout>(LspR.id.rainLayerBottomLayout).viewTreeObserver.removeOnPreDrawListener(this)
                                        val indexOfGoalPin = getSeekBarGoalPinIndex(required)
                                        showSeekBarGoalPin(indexOfGoalPin)
                                        return false
                                    }
                                }
                        )
                    }
                } ?: run {
                    requireView().findViewById<View>(LspR.id.seekBarGoalPin).visibility = View.GONE
                }
            } ?: run {
                requireView().findViewById<View>(LspR.id.seekBarGoalPin).visibility = View.GONE
            }
        } else {
            requireView().findViewById<View>(LspR.id.seekBarGoalPin).visibility = View.GONE
        }
    }

    /**
     * Only the light, dark and traffic styles are swapped for the theme's alternate style. Setting
     * that style fires this observer again, and a style outside those three is left alone.
     * onDestroyView maps the search-result styles back to light or dark.
     */
    private fun onChangeMapStyle(mapStyle: MapStyle?) {
        // 通常のスタイルが設定されたら雨雲レーダー用のスタイルに変更する
        if (mapStyle == MapStyles.LIGHT_MODE || mapStyle == MapStyles.DARK_MODE || mapStyle == MapStyles.TRAFFIC) {
            mapStyleViewModel.mapStyle.value = ThemeUtils.getAltMapStyle(resources)
        }
    }

    /**
     * The goal pin sits in the bottom layout, so its top margin is the seek bar's offset from that
     * layout, minus the pin height, plus half the seek bar height. This puts the pin's bottom at
     * the bar's vertical center. Example: bar at y 1800, layout at y 1700, pin 40 high, bar 30
     * high gives 100 − 40 + 15 = 75.
     */
    private fun showSeekBarGoalPin(seekBarIndex: Int) {
        val seekBarLocation = getLocationPointInWindow(requireView().findViewById(LspR.id.seekBar))
        val bgLayoutPlacementPoint = getLocationPointInWindow(requireView().findViewById(LspR.id.rainLayerBottomLayout))
        val seekBarPositions = arrayOf(
                getLocationPointInWindow(requireView().findViewById(LspR.id.currentTimeDot)).x,
                getLocationPointInWindow(requireView().findViewById(LspR.id.timeDot10m)).x,
                getLocationPointInWindow(requireView().findViewById(LspR.id.timeDot20m)).x,
                getLocationPointInWindow(requireView().findViewById(LspR.id.timeDot30m)).x,
                getLocationPointInWindow(requireView().findViewById(LspR.id.timeDot40m)).x,
                getLocationPointInWindow(requireView().findViewById(LspR.id.timeDot50m)).x,
                getLocationPointInWindow(requireView().findViewById(LspR.id.timeDot1h)).x,
                getLocationPointInWindow(requireView().findViewById(LspR.id.timeDot2h)).x,
                getLocationPointInWindow(requireView().findViewById(LspR.id.timeDot3h)).x,
                getLocationPointInWindow(requireView().findViewById(LspR.id.timeDot4h)).x,
                getLocationPointInWindow(requireView().findViewById(LspR.id.timeDot5h)).x,
                getLocationPointInWindow(requireView().findViewById(LspR.id.timeDot6h)).x
        )

        val layoutParams = requireView().findViewById<ImageView>(LspR.id.seekBarGoalPin).layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin = (seekBarLocation.y - bgLayoutPlacementPoint.y) - requireView().findViewById<ImageView>(LspR.id.seekBarGoalPin).height + requireView().findViewById<SeekBar>(LspR.id.seekBar).height / 2

        // The horizontal margin centres the pin on the chosen dot by subtracting half the pin
        // width and adding half the current-time dot's width. It is set, and the params
        // reassigned, only when the index falls inside the 12 dot positions.
        if (seekBarPositions.size > seekBarIndex) {
            layoutParams.setMarginStart(seekBarPositions[seekBarIndex] - requireView().findViewById<ImageView>(LspR.id.seekBarGoalPin).width / 2 + requireView().findViewById<View>(LspR.id.currentTimeDot).width / 2)
            requireView().findViewById<ImageView>(LspR.id.seekBarGoalPin).layoutParams = layoutParams
        }
    }

    /**
     * 雨雲画面を開いた経路
     */
    enum class From(val value: String) {
        /**
         * なし
         */
        NONE("none"),

        /**
         * トップレイヤーボックス
         */
        TOP_BOX("top-"),

        /**
         * カテゴリ
         */
        CATEGORY_LAYER("category-lyr"),

        /**
         * 経路詳細画面
         */
        ROUTE_DETAIL("result-rut"),

        /**
         * おすすめレイヤー
         */
        TOP_FORYOU("top-foryou")
    }

    companion object {
        /**
         * 雨雲レイヤー画面を表示する
         * @param activity アクティビティ
         */
        @JvmStatic
        fun open(activity: MainActivity, from: From) {
            // The entry point is stored in the arguments, which survive fragment recreation.
            // getPageViewParam reads it back and falls back to NONE when it is missing.
            val fragment = MapRainLayerFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(BUNDLE_KEY_FROM, from)
                }
            }
            activity.openOuterFragment(fragment)
        }

        // 画面を開いた経路を渡すためのキー
        private const val BUNDLE_KEY_FROM = "from"

        /**
         * Measured in minutes, which is 6 hours and matches the last dot, timeDot6h. Longer routes
         * get no goal pin.
         */
        private const val RAIN_CLOUD_DISPLAY_LIMIT_MINUTES = 360

        // 雨雲レーダー表示時の最大ズームレベル
        private const val VALID_ZOOM_LEVEL = 14.0

    }

    /**
     * Identifies this screen as WeatherRadar for the logger.
     */
    override fun getHierarchyId(): SpaceId = SpaceId.WeatherRadar

    /**
     * Builds the page-view log entry. It declares the header, reload and back link modules plus
     * the common map modules, and tags the page with its type, content type and the From value it
     * was opened with.
     */
    override fun getPageViewParam(): PageViewParam {
            val linkDatas = mutableListOf(
                    LinkData("hed", false, mutableListOf(UltLink("bckbtn", "0"), UltLink("setbtn", "0"))),
                    LinkData("rld", false, mutableListOf(UltLink("rldbtn", "0"))),
                    LinkData("bck", false, mutableListOf(UltLink("bckbtn", "0"))),
            ).apply {
                addAll(CustomLoggerManager.getCommonMapModule())
            }
            val from = arguments?.getSerializable(BUNDLE_KEY_FROM) as From? ?: From.NONE
            val additionalPageParams = mapOf(
                    "pagetype" to PageParam("detail", true),
                    "conttype" to PageParam("lyrwther", true),
                    "from" to PageParam(from.value, true),
            )
            return PageViewParam("雨雲レーダー（id2-5-2）",
                    "WeatherRadar", true, additionalPageParams,
                    linkDatas)
        }

}
