/*
 * Binds MapUiViewModel LiveData streams to the map control views inside a MapViewLayout, setting
 * visibility, top margins, activated state and a fade animation. Views are looked up by ID on each
 * update rather than cached, so every referenced ID must exist in the layout when a value arrives.
 * The train map button is written by both the display and position observers, and the layer button
 * container by both the display and mode observers, so whichever fires last decides. Two handlers
 * also send view logs when a button becomes visible.
 */
package jp.co.weltalin.android.app.navi.lsp.map.observers

import android.animation.Animator
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.transition.TransitionManager

import jp.co.weltalin.android.app.navi.lsp.R
import jp.co.weltalin.android.app.navi.lsp.route.RouteResultUlt
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.OptionLinkData
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.views.ZoomView
import jp.co.weltalin.android.app.navi.lsp.views.maplayout.MapViewLayout

import app.mapui.LayerButtonVisibility
import app.mapui.MapUiVisibility
import app.mapui.RouteBalloonButtonVisibility

/**
 * @dependency MapUiViewModel
 */
class MapUiLayoutBinder(private val viewModel: MapUiViewModel,
                        lifecycleOwner: LifecycleOwner,
                        private val mapViewLayout: MapViewLayout,
                        private val customLoggerManager: CustomLoggerManager
) {
    /**
     * Every observer is bound to lifecycleOwner. Each display update reapplies the train map
     * button visibility from the current position value.
     */
    init {
        viewModel.display.observe(lifecycleOwner, Observer<MapUiVisibility> {
            applyMapControlVisibility(it)
        })
        viewModel.marginBottom.observe(lifecycleOwner, Observer {
            updateLayoutVisibility(it)
        })
        viewModel.bearing.observe(lifecycleOwner, Observer {
            setSummaryVisibility(it)
        })
        viewModel.marginLeft.observe(lifecycleOwner, Observer {
            setCompassVisibility(it)
        })
        viewModel.marginRight.observe(lifecycleOwner, Observer {
            setLowerButtonTopMargin(it)
        })
        viewModel.marginTop.observe(lifecycleOwner, Observer {
            setUpperButtonTopMargin(it)
        })
        viewModel.mode.observe(lifecycleOwner, Observer<LayerButtonVisibility> {
            updateFrameVisibility(it)
        })

        viewModel.position.observe(lifecycleOwner, Observer<RouteBalloonButtonVisibility> {
            updateTrainMapButton(it)
        })
    }

    /**
     * Fed by marginTop. The cast requires upper_button to sit in a LinearLayout; reassigning
     * layoutParams makes the new margin take effect.
     */
    private fun setUpperButtonTopMargin(topMargin: Int) {
        val upperButton = mapViewLayout.findViewById<ImageView>(R.id.upper_button)
        val lp: LinearLayout.LayoutParams = upperButton.layoutParams as LinearLayout.LayoutParams
        lp.topMargin = topMargin
        upperButton.layoutParams = lp
    }

    /**
     * Fed by marginBottom. A display whose indoorFloorSelector is GONE overrides the incoming
     * value and hides the layout without a transition; only the current display value is read, so
     * a later display change does not rerun this.
     */
    private fun updateLayoutVisibility(visibility: Int?) {
        if (visibility == null) {
            return;
        }
        if (viewModel.display.value?.indoorFloorSelector == View.GONE) {
            mapViewLayout.findViewById<View>(R.id.indoor_floor_layout).visibility = View.GONE
            return
        }
        // Starts a delayed transition on the indoor floor layout itself, so the visibility change
        // below is animated; this view must be a ConstraintLayout.
        TransitionManager.beginDelayedTransition(mapViewLayout.findViewById<View>(R.id.indoor_floor_layout) as ConstraintLayout)
        mapViewLayout.findViewById<View>(R.id.indoor_floor_layout).visibility = visibility
    }

    private fun applyMapControlVisibility(display: MapUiVisibility?) {
        display ?: return
        mapViewLayout.findViewById<FrameLayout>(R.id.layer_button_container).visibility = display.layerButton
        mapViewLayout.findViewById<ImageView>(R.id.reload_button).visibility = display.reloadButton
        mapViewLayout.findViewById<ImageButton>(R.id.i_button).visibility = display.iButton
        mapViewLayout.findViewById<ImageView>(R.id.sight_button).visibility = display.sightButton
        mapViewLayout.findViewById<ZoomView>(R.id.zoom_view).visibility = display.zoomView
        // The notification view comes from another module's R and is looked up with a safe call,
        // so a layout without it is skipped.
        mapViewLayout.findViewById<View>(jp.co.weltalin.android.apps.map.R.id.notification)?.apply {
            visibility = display.notificationButton
        }
        mapViewLayout.findViewById<ImageView>(R.id.train_map_button).visibility =
                if (viewModel.position.value?.show == true) View.VISIBLE else View.GONE
    }

    /**
     * Fed by marginRight; the same LinearLayout requirement as setUpperButtonTopMargin applies.
     */
    private fun setLowerButtonTopMargin(topMargin: Int) {
        val lowerButton = mapViewLayout.findViewById<ImageView>(R.id.lower_button)
        val lp = lowerButton.layoutParams as LinearLayout.LayoutParams
        lp.topMargin = topMargin
        lowerButton.layoutParams = lp
    }

    /**
     * Fed by marginLeft; sets the visibility of lower_button.
     */
    private fun setCompassVisibility(visibility: Int?) {
        if (visibility == null) {
            return;
        }

        mapViewLayout.findViewById<ImageView>(R.id.lower_button).visibility = visibility
    }

    /**
     * Fed by position. Each delivery with show true logs a view, and LiveData redelivers the
     * latest value when the owner becomes active again, so the log can repeat for the same value.
     * The activated state is applied whether the button is shown or hidden.
     */
    private fun updateTrainMapButton(position: RouteBalloonButtonVisibility?) {
        position ?: return
        if (position.show) {
            mapViewLayout.findViewById<ImageView>(R.id.train_map_button).visibility = View.VISIBLE
            customLoggerManager.logViewWithLinkData(listOf(
                    OptionLinkData("trainmap", "guidebtn", listOf(OptionLinkData.PosData(0, emptyMap())))
            ))
        } else {
            mapViewLayout.findViewById<ImageView>(R.id.train_map_button).visibility = View.GONE
        }
        mapViewLayout.findViewById<ImageView>(R.id.train_map_button).isActivated = position.activated
    }

    /**
     * Fed by bearing; the layer button view log is sent only when the value is VISIBLE.
     */
    private fun setSummaryVisibility(visibility: Int?) {
        if (visibility == null) {
            return;
        }

        mapViewLayout.findViewById<ImageView>(R.id.summary_button).visibility = visibility

        if (visibility == View.VISIBLE) {
            RouteResultUlt("").logLyrButtonView()
        }
    }

    /**
     * Fed by mode and also public. Without animation the container is shown or hidden at once.
     * With animation, showing fades alpha to 1 and sets VISIBLE at the start so the fade is seen,
     * and hiding fades alpha to 0 and sets GONE only at the end.
     */
    fun updateFrameVisibility(visible: LayerButtonVisibility) {
        if (visible.animation) {
            val animate = mapViewLayout.findViewById<FrameLayout>(R.id.layer_button_container).animate()
            if (visible.show) {
                animate.alpha(1f)
                        .setListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animation: Animator?) {}
                            override fun onAnimationEnd(animation: Animator) {
                                // The ViewPropertyAnimator from animate() is reused for this view,
                                // so the listener is cleared at the end to keep it from firing on
                                // later animations.
                                animate.setListener(null)
                            }

                            override fun onAnimationCancel(animation: Animator?) {}
                            override fun onAnimationStart(animation: Animator) {
                                mapViewLayout.findViewById<FrameLayout>(R.id.layer_button_container).visibility = View.VISIBLE
                            }
                        })
                        .start()

            } else {
                animate.alpha(0f)
                        .setListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animation: Animator?) {}

                            override fun onAnimationEnd(animation: Animator) {
                                mapViewLayout.findViewById<FrameLayout>(R.id.layer_button_container).visibility = View.GONE
                                animate.setListener(null)
                            }

                            override fun onAnimationCancel(animation: Animator?) {}
                            override fun onAnimationStart(animation: Animator?) {}
                        })
                        .start()
            }
            return
        }
        if (visible.show) {
            mapViewLayout.findViewById<FrameLayout>(R.id.layer_button_container).visibility = View.VISIBLE
            return
        }
        mapViewLayout.findViewById<FrameLayout>(R.id.layer_button_container).visibility = View.GONE
        return
    }
}
