/*
 * Shows an overlay where the user picks a base map style (normal, photo, railway, traffic,
 * address) or a data layer (crowd, rain, none), sliding the panel in on show and out before acting
 * on a choice. onViewCreated calls initializeViews, which wires every listener and then calls
 * open. Each choice goes through close, whose background animation end dismisses the fragment and
 * only then runs the choice's listener, which writes a new style to the activity-scoped
 * MapStyleViewModel or opens a layer fragment. The highlighted option is rebuilt from the observed
 * map style and the current MapUiViewModel UI type. The clickable flag of view h4 is shared state
 * that open and close use to ignore close requests while the panel animates.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.app.Activity
import android.graphics.Typeface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import mapstyle.MapStyleViewModel
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds
import jp.co.weltalin.android.app.navi.lsp.consts.MapStyles
import jp.co.weltalin.android.app.navi.lsp.fragments.maplayers.MapCrowdLayerFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.maplayers.MapRainLayerFragment
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.app.navi.lsp.utils.FragmentUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ThemeUtils
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.views.listeners.AnimationListenerAdapter
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.maps.mapcore.MapStyle

/**
 * Overlay shown through openMapLayerSelect; its view is inflated in onCreateView and wired in
 * onViewCreated.
 */
class MapLayerSelectFragment : OverlayFragment() {

    /**
     * Each option is a pair of its FrameLayout and its TextView label, so styling and clicks apply
     * to both. The arrays are lazy and cached on first read, so the first read must come after the
     * view exists, which initializeViews does from onViewCreated; any earlier read would cache
     * nulls for good.
     */
    private val normalMap: Array<View?> by lazy {
        return@lazy arrayOf(view?.findViewById<FrameLayout>(ViewIds.P3), view?.findViewById<TextView>(ViewIds.ya))
    }
    private val photoMap: Array<View?> by lazy {
        return@lazy arrayOf(view?.findViewById<FrameLayout>(ViewIds.R3), view?.findViewById<TextView>(ViewIds.za))
    }
    private val railwayMap: Array<View?> by lazy {
        return@lazy arrayOf(view?.findViewById<FrameLayout>(ViewIds.T3), view?.findViewById<TextView>(ViewIds.Ba))
    }
    private val trafficMap: Array<View?> by lazy {
        return@lazy arrayOf(view?.findViewById<FrameLayout>(ViewIds.U3), view?.findViewById<TextView>(ViewIds.Aa))
    }
    private val addressMap: Array<View?> by lazy {
        return@lazy arrayOf(view?.findViewById<FrameLayout>(ViewIds.I3), view?.findViewById<TextView>(ViewIds.xa))
    }
    /**
     * Scoped to the activity, so the UI type read here is the one other fragments in the same
     * activity set; activity!! throws if the fragment is detached at first use.
     */
    internal val mapUiViewModel: MapUiViewModel by lazy {
        ViewModelProviders.of(activity!!).get(MapUiViewModel::class.java)
    }
    /**
     * Layer fragments that are popped from the stack before a crowd or rain layer is opened, so
     * only one of them ends up on top.
     */
    internal val layerFragments: Array<Class<out BaseMapFragment>> = arrayOf(
        MapAntiCrimeLayerFragment::class.java,
        MapCrowdLayerFragment::class.java,
        MapRainLayerFragment::class.java
    )

    /**
     * Only turns states on and bolds the label; it clears nothing on the other options.
     */
    private fun activateMapStyleView(activateViews: Array<View?>, activateViewLabel: TextView) {
        activateViews.forEach {
            it?.isSelected = true
            it?.isActivated = true
        }
        activateViewLabel.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    }

    /**
     * Ignored while h4 is clickable, which is true from open until the background in-animation
     * ends and again from the first accepted close onward. A tap in either window is dropped, and
     * the caller's listener never runs.
     */
    private fun close(listener: AnimationListenerAdapter) {
        if (view!!.findViewById<View>(ViewIds.h4).isClickable) return

        // Setting the flag before the animations start makes repeated taps during the
        // out-animation return early.
        view!!.findViewById<View>(ViewIds.h4).isClickable = true
        view!!.findViewById<ConstraintLayout>(ViewIds.i4).startAnimation(
            createLayerSelectViewOutAnimation(activity!!,
                object : AnimationListenerAdapter() {
                    override fun onAnimationEnd(animation: Animation) {
                        view!!.findViewById<ConstraintLayout>(ViewIds.i4).visibility = View.GONE
                    }
                })
        )

        view!!.findViewById<View>(ViewIds.g4).startAnimation(
            createLayerSelectBackgroundViewOutAnimation(activity!!,
                object : AnimationListenerAdapter() {
                    // The caller's listener runs only after the background has gone and dismiss
                    // has been called, so style changes and layer openings happen once the overlay
                    // is closing.
                    override fun onAnimationEnd(animation: Animation) {
                        view!!.findViewById<View>(ViewIds.g4).visibility = View.GONE
                        dismiss()

                        listener.onAnimationEnd(animation)
                    }
                })
        )
    }

    /**
     * This and the three builders below load one anim resource each and attach the listener; they
     * differ only in the resource used.
     */
    private fun createLayerSelectBackgroundViewInAnimation(
        activity: Activity,
        listener: AnimationListenerAdapter
    ): Animation {
        return AnimationUtils.loadAnimation(
            activity,
            R.anim.map_layer_select_background_view_in_animation
        ).also { animation ->
            animation.setAnimationListener(listener)
        }
    }

    private fun createLayerSelectBackgroundViewOutAnimation(
        activity: Activity,
        listener: AnimationListenerAdapter
    ): Animation {
        return AnimationUtils.loadAnimation(
            activity,
            R.anim.map_layer_select_background_view_out_animation
        ).also { animation ->
            animation.setAnimationListener(listener)
        }
    }

    private fun createLayerSelectViewInAnimation(
        activity: Activity,
        listener: AnimationListenerAdapter
    ): Animation {
        return AnimationUtils.loadAnimation(
            activity,
            R.anim.map_layer_select_view_in_animation
        ).also { animation ->
            animation.setAnimationListener(listener)
        }
    }

    private fun createLayerSelectViewOutAnimation(
        activity: Activity,
        listener: AnimationListenerAdapter
    ): Animation {
        return AnimationUtils.loadAnimation(
            activity,
            R.anim.map_layer_select_view_out_animation
        ).also { animation ->
            animation.setAnimationListener(listener)
        }
    }

    /**
     * A disabled view does not deliver its click listener, so the traffic option cannot be chosen
     * while a data layer is active.
     */
    private fun disableTrafficMap() {
        trafficMap.forEach {
            it?.isEnabled = false
        }
    }

    /**
     * Reruns on every mapStyle change because initializeViews registers it as the observer.
     */
    private fun initializeActivatedTab(style: MapStyle) {
        // Null, or any type not listed below, falls into the else branch.
        val mapUiType = mapUiViewModel.getUiType().value

        // Exactly one of U8, Y8, X8 is made visible. CROWD_LAYER shows U8, RAIN_LAYER shows Y8,
        // and both ANTICRIME_LAYER and the else branch show X8; only the three layer cases disable
        // traffic.
        when (mapUiType) {
            MapUiType.CROWD_LAYER -> {
                view!!.findViewById<TextView>(ViewIds.U8).visibility = View.VISIBLE
                view!!.findViewById<TextView>(ViewIds.Y8).visibility = View.INVISIBLE
                view!!.findViewById<TextView>(ViewIds.X8).visibility = View.INVISIBLE

                disableTrafficMap()
            }
            MapUiType.RAIN_LAYER -> {
                view!!.findViewById<TextView>(ViewIds.Y8).visibility = View.VISIBLE
                view!!.findViewById<TextView>(ViewIds.U8).visibility = View.INVISIBLE

                view!!.findViewById<TextView>(ViewIds.X8).visibility = View.INVISIBLE

                disableTrafficMap()
            }
            MapUiType.ANTICRIME_LAYER -> {
                view!!.findViewById<TextView>(ViewIds.Y8).visibility = View.INVISIBLE
                view!!.findViewById<TextView>(ViewIds.X8).visibility = View.VISIBLE

                view!!.findViewById<TextView>(ViewIds.U8).visibility = View.INVISIBLE

                disableTrafficMap()
            }
            else -> {
                view!!.findViewById<TextView>(ViewIds.Y8).visibility = View.INVISIBLE
                view!!.findViewById<TextView>(ViewIds.X8).visibility = View.VISIBLE

                view!!.findViewById<TextView>(ViewIds.U8).visibility = View.INVISIBLE
            }
        }

        // The four dark/light variants all count as the normal map. A style matching none of these
        // branches leaves every option unhighlighted.
        if (style == MapStyles.DARK_MODE || style == MapStyles.LIGHT_MODE
            || style == MapStyles.SEARCH_RESULT_DARK_MODE || style == MapStyles.SEARCH_RESULT_LIGHT_MODE) {
            activateMapStyleView(normalMap, view!!.findViewById(ViewIds.ya))
        } else if (style == MapStyles.PHOTO_OVERLAY) {
            activateMapStyleView(photoMap, view!!.findViewById(ViewIds.za))
        } else if (style == MapStyles.RAILWAY) {
            activateMapStyleView(railwayMap, view!!.findViewById(ViewIds.Ba))
        } else if (style == MapStyles.TRAFFIC || style == MapStyles.TRAFFIC_SEARCH) {
            // X8's visibility comes from the when above, so traffic is highlighted only under
            // ANTICRIME_LAYER or the else branch. Example: style TRAFFIC with UI type CROWD_LAYER
            // shows U8, hides X8, and highlights normalMap instead.
            if (view!!.findViewById<TextView>(ViewIds.X8).visibility == View.VISIBLE) {
                activateMapStyleView(trafficMap, view!!.findViewById(ViewIds.Aa))
            } else {
                activateMapStyleView(normalMap, view!!.findViewById(ViewIds.ya))
            }
        } else if (style == MapStyles.ADDRESS) {
            activateMapStyleView(addressMap, view!!.findViewById(ViewIds.xa))
        }
    }

    private fun initializeViews() {
        setToolbarToActionBar(R.id.toolbar_layout, R.string.fragment_map_layer_select, view)

        // The observer is tied to this fragment's lifecycle; LiveData hands it the current style
        // once the fragment is active, which sets the first highlight.
        val mapStyleViewModel = ViewModelProviders.of(activity!!).get(MapStyleViewModel::class.java)
        mapStyleViewModel.mapStyle.observe(this) { initializeActivatedTab(it) }

        // Clips each image to its view's outline.
        view?.findViewById<ImageView>(ViewIds.s3)?.clipToOutline = true
        view?.findViewById<ImageView>(ViewIds.t3)?.clipToOutline = true
        view?.findViewById<ImageView>(ViewIds.v3)?.clipToOutline = true
        view?.findViewById<ImageView>(ViewIds.r3)?.clipToOutline = true

        // Every option follows the same pattern: close first, then write the style in the
        // after-close listener. logClick runs on every tap, whether or not close accepts it.
        normalMap.forEach {
            it?.setOnClickListener {
                close(object : AnimationListenerAdapter() {
                    override fun onAnimationEnd(animation: Animation) {
                        // Unlike the other options, normal resolves its style through
                        // ThemeUtils.getMapStyle instead of a fixed MapStyles constant.
                        mapStyleViewModel.mapStyle.value = ThemeUtils.getMapStyle(resources)
                    }
                })
                customLoggerManager.logClick("mapslct", "map")
            }
        }

        photoMap.forEach {
            it?.setOnClickListener {
                close(object : AnimationListenerAdapter() {
                    override fun onAnimationEnd(animation: Animation) {
                        mapStyleViewModel.mapStyle.value = MapStyles.PHOTO_OVERLAY
                    }
                })
                customLoggerManager.logClick("mapslct", "photo")
            }
        }

        railwayMap.forEach {
            it?.setOnClickListener {
                close(object : AnimationListenerAdapter() {
                    override fun onAnimationEnd(animation: Animation) {
                        mapStyleViewModel.mapStyle.value = MapStyles.RAILWAY
                    }
                })
                customLoggerManager.logClick("mapslct", "railway")
            }
        }

        trafficMap.forEach {
            it?.setOnClickListener {
                close(object : AnimationListenerAdapter() {
                    override fun onAnimationEnd(animation: Animation) {
                        mapStyleViewModel.mapStyle.value = MapStyles.TRAFFIC
                    }
                })
                customLoggerManager.logClick("mapslct", "traffic")
            }
        }

        addressMap.forEach {
            it?.setOnClickListener {
                close(object : AnimationListenerAdapter() {
                    override fun onAnimationEnd(animation: Animation) {
                        mapStyleViewModel.mapStyle.value = MapStyles.ADDRESS
                    }
                })
                customLoggerManager.logClick("mapslct", "address")
            }
        }

        // The none option leaves the outer fragments alone unless a crowd or rain layer is active;
        // under ANTICRIME_LAYER it only closes the overlay.
        view!!.findViewById<LinearLayout>(ViewIds.n3).setOnClickListener {
            close(object : AnimationListenerAdapter() {
                override fun onAnimationEnd(animation: Animation) {
                    val mapUiType = mapUiViewModel.getUiType().value

                    if (mapUiType == MapUiType.CROWD_LAYER || mapUiType == MapUiType.RAIN_LAYER) {
                        mainActivity!!.backOuterFragmentAll(false, false)
                    }
                }
            })
            customLoggerManager.logClick("lyrslct", "none")
        }

        view!!.findViewById<LinearLayout>(ViewIds.m3).setOnClickListener {
            close(object : AnimationListenerAdapter() {
                override fun onAnimationEnd(animation: Animation) {
                    val crowdActivity = mainActivity
                    // If the crowd layer is already on top, nothing is opened and the tap only
                    // closes the overlay.
                    if (crowdActivity != null && !FragmentUtils.isTopFragment(crowdActivity, MapCrowdLayerFragment::class.java)) {
                        // Pops any of layerFragments that are on top, so the crowd layer does not
                        // stack above another layer.
                        FragmentUtils.popFragmentsIfOnTop(crowdActivity, parentFragmentManager, *layerFragments)

                        // post defers the open to a later pass of the main thread's queue, after
                        // this callback and the pop call have returned.
                        view!!.findViewById<LinearLayout>(ViewIds.m3).post {
                            openCrowdLayer(crowdActivity)
                        }
                    }
                }

                private fun openCrowdLayer(activity: MainActivity) {
                    MapCrowdLayerFragment.open(activity)
                }
            })
            customLoggerManager.logClick("lyrslct", "jam")
        }

        // Same flow as the crowd option, opening the rain layer with From.CATEGORY_LAYER.
        view!!.findViewById<LinearLayout>(ViewIds.o3).setOnClickListener {
            close(object : AnimationListenerAdapter() {
                override fun onAnimationEnd(animation: Animation) {
                    val rainActivity = mainActivity
                    if (rainActivity != null && !FragmentUtils.isTopFragment(rainActivity, MapRainLayerFragment::class.java)) {
                        FragmentUtils.popFragmentsIfOnTop(rainActivity, parentFragmentManager, *layerFragments)

                        view!!.findViewById<LinearLayout>(ViewIds.o3).post {
                            openRainLayer(rainActivity)
                        }
                    }
                }

                private fun openRainLayer(activity: MainActivity) {
                    MapRainLayerFragment.open(activity, MapRainLayerFragment.From.CATEGORY_LAYER)
                }
            })
            customLoggerManager.logClick("lyrslct", "rain")
        }

        view!!.findViewById<ImageView>(ViewIds.C0).setOnClickListener {
            customLoggerManager.logClick("hed", "clsbtn")
            close()
        }

        // Returning true for every event consumes all touches on the dimmed background, so none
        // reach views beneath it. Only ACTION_UP closes, and performClick keeps the touch reported
        // as a click.
        view!!.findViewById<View>(ViewIds.g4).setOnTouchListener { v, event ->
            if (MotionEvent.ACTION_UP == event.action) {
                v.performClick()
                close()
            }

            true
        }

        // Called last so every listener is in place before the panel starts animating in.
        open()
    }

    private fun open() {
        // Blocks close until the background in-animation ends and clears the flag.
        view!!.findViewById<View>(ViewIds.h4).isClickable = true
        view!!.findViewById<ConstraintLayout>(ViewIds.i4).startAnimation(
            createLayerSelectViewInAnimation(activity!!,
                object : AnimationListenerAdapter() {
                    override fun onAnimationEnd(animation: Animation) {
                        view!!.findViewById<ConstraintLayout>(ViewIds.i4).visibility = View.VISIBLE
                    }
                })
        )

        view!!.findViewById<View>(ViewIds.g4).startAnimation(
            createLayerSelectBackgroundViewInAnimation(activity!!,
                object : AnimationListenerAdapter() {
                    override fun onAnimationEnd(animation: Animation) {
                        // From here on, close is accepted.
                        view!!.findViewById<View>(ViewIds.h4).isClickable = false
                    }
                })
        )
    }

    override fun getHierarchyId(): SpaceId = SpaceId.LayerSetting

    /**
     * The link group and link names mirror the logClick pairs used above (hed/clsbtn,
     * mapslct/map…address, lyrslct/rain, jam, none), so a renamed click log needs the matching
     * entry here.
     */
    override fun getPageViewParam(): PageViewParam {
        return PageViewParam(
            "レイヤ設定（id2-5-1）",
            "LayerSetting",
            true,
            mapOf(
                "pagetype" to PageParam("category", true),
                "conttype" to PageParam("lyr", true)
            ),
            listOf(
                LinkData("hed", false, listOf(
                    UltLink("clsbtn", "0")
                )),
                LinkData("mapslct", false, listOf(
                    UltLink("map", "0"), UltLink("photo", "0"), UltLink("railway", "0"),
                    UltLink("traffic", "0"), UltLink("address", "0")
                )),
                LinkData("lyrslct", false, listOf(
                    UltLink("rain", "1"), UltLink("jam", "2"), UltLink("none", "3")
                )
                )
            )
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_map_layer_select, container, false)
        // A view's OnKeyListener only gets key events while it has focus, so the root takes focus
        // in touch mode for the back key to reach it.
        v.isFocusableInTouchMode = true
        v.requestFocus()
        // Only back on ACTION_UP closes, but returning true consumes every key, the back key down
        // included, so none reach other handlers.
        v.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && KeyEvent.ACTION_UP == event.action) {
                close()
            }
            true
        }
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initializeViews needs the view set, which it is by now, since it dereferences view!! and
        // triggers the lazy option arrays.
        initializeViews()
    }

    private fun close() {
        // Close with an empty listener, used by the close button, background taps and the back
        // key.
        close(object : AnimationListenerAdapter() { /* Do nothing */ })
    }

    companion object {
        /**
         * A new instance is built on each call and handed to the activity's overlay handling.
         */
        fun openMapLayerSelect(mainActivity: MainActivity) {
            mainActivity.openOverlayFragment(MapLayerSelectFragment())
        }
    }
}
