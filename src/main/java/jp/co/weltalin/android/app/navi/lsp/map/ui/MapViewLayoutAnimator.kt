/*
 * Slides the map's overlay offsets and fades the layout's animated controls in or out for one
 * MapUiType. show and hide both go through animate. animate works out a negative top margin,
 * cancels any running animator, then either runs a ValueAnimator or applies the end state at once.
 * On each frame, applyAnimationFrame writes the interpolated offset into the shared MapUiViewModel
 * and sets alpha and enabled state on the controls. The view model's offset is both the output and
 * the input used to skip animations that would change nothing.
 */
package jp.co.weltalin.android.app.navi.lsp.map.ui

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewStub
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.views.maplayout.MapViewLayout
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.map.R.id as ResourceIds

class MapViewLayoutAnimator(
    private val activity: FragmentActivity,
    private val mapUiType: MapUiType
) {
    /**
     * Length of each show or hide animation in milliseconds, read once at construction.
     */
    private val animationDuration =
        activity.resources.getInteger(R.integer.map_view_icon_animation_duration).toLong()

    /**
     * Scoped to the activity, so the offset written here is shared with anything else that gets
     * MapUiViewModel from the same activity.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(activity).get(MapUiViewModel::class.java)
    }

    /**
     * The animator currently running, or null. Each new show or hide cancels it, so only one run
     * writes offsets at a time.
     */
    private var currentAnimator: ValueAnimator? = null

    /**
     * Returns the height of the inflated notification view. If that view is absent, it falls back
     * to the ViewStub's own height, and to 0 when neither id is in the layout.
     */
    private fun getNotificationHeight(mapViewLayout: MapViewLayout): Int {
        return mapViewLayout.findViewById<View?>(ResourceIds.notification)?.height
            ?: (mapViewLayout.findViewById<View>(ResourceIds.notificationViewStub) as ViewStub?)?.height
            ?: 0
    }

    private fun applyAnimationFrame(
        mapViewLayout: MapViewLayout,
        animatedValue: Float,
        topMargin: Int,
        bottomMargin: Int
    ) {
        // At value 1 the top offset is 0 and the bottom is the full bottomMargin; at 0 the top is
        // the full negative topMargin and the bottom is 0. For example, topMargin -199,
        // bottomMargin 300 and value 0.5 give top -99 and bottom 150, because toInt truncates
        // toward zero.
        viewModel.updateOffset(mapUiType, (topMargin * (1 - animatedValue)).toInt(), (bottomMargin * animatedValue).toInt())

        mapViewLayout.animatedViews.filterNotNull().forEach { view ->
            view.alpha = animatedValue
            // Controls accept input only once fully shown; any value below 1 disables them.
            view.isEnabled = animatedValue == 1f
        }
    }

    private fun animate(
        mapViewLayout: MapViewLayout,
        bottomMargin: Int,
        startValue: Float,
        endValue: Float,
        animation: Boolean,
        endAction: (() -> Unit)?
    ) {
        val statusBarHeight = ScreenUtils.getVisibleFrameTop(activity)
        val notificationHeight = getNotificationHeight(mapViewLayout)
        val notificationMarginTop = activity.resources.getDimensionPixelSize(R.dimen.notification_margin_top)
        // The margin is negative, so the hidden state moves the top offset up by the status bar,
        // notification and notification margin combined. For example, 63, 120 and 16 px give -199.
        val margin = -(statusBarHeight + notificationHeight + notificationMarginTop)

        // The cancel happens before the early return below. A call that finds the target already
        // reached still stops any run in progress.
        currentAnimator?.cancel()
        currentAnimator = null

        val currentMapOffset = viewModel.offset.value

        // Compares the offset this call would end at with the one stored in the view model. When
        // both values match, no frame is applied and endAction is not called.
        if (currentMapOffset != null && (margin * (1 - endValue)).toInt() == currentMapOffset.top
            && (bottomMargin * endValue).toInt() == currentMapOffset.bottom) {
            return // 既に最終値になっている場合はアニメーション省略
        }

        if (animation) {
            currentAnimator = ValueAnimator.ofFloat(startValue, endValue).also {
                it.duration = animationDuration
                it.addUpdateListener { animator ->
                    val animatedValue = animator.animatedValue as Float
                    applyAnimationFrame(mapViewLayout, animatedValue, margin, bottomMargin)
                    // endAction fires on the frame whose value equals endValue. An animator
                    // cancelled before that frame never calls it.
                    if (animatedValue == endValue) {
                        endAction?.invoke()
                    }
                }
                it.start()
            }
        } else {
            // Without animation, the end frame is applied and endAction runs synchronously.
            applyAnimationFrame(mapViewLayout, endValue, margin, bottomMargin)
            endAction?.invoke()
        }
    }

    fun show(
        layout: MapViewLayout,
        bottomMargin: Int,
        animation: Boolean,
        onFinished: () -> Unit
    ) {
        // Fades in from 0 to 1, ending with a top offset of 0 and the bottom at bottomMargin.
        animate(layout, bottomMargin, 0f, 1f, animation, onFinished)
    }

    fun hide(layout: MapViewLayout, animation: Boolean)
    {
        // Starts from the current bottom offset, so the bottom shrinks from where it is to 0. It
        // uses 0 when no offset has been set yet.
        animate(layout, viewModel.offset.value?.bottom ?: 0, 1f, 0f, animation, null)
    }
}
