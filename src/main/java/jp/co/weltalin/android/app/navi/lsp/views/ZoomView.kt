/*
 * A vertical zoom control that inflates zoom_button_view into itself and handles every touch
 * itself instead of through its children. A press is mapped to the child under the finger by Y
 * position. On the up or down button, it calls the matching start callback and, 150 ms later
 * unless the touch has ended, the matching end callback. A drag that starts on the slider image
 * moves it within maxTranslation and reports each change of direction once. Release, cancel or
 * hiding runs resetSlider, which cancels the pending callback, springs the image back and calls
 * onReset.
 */
package jp.co.weltalin.android.app.navi.lsp.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.OnLayoutChangeListener
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.ZoomUi
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.apps.map.R
import kotlin.math.max
import kotlin.math.min
import jp.co.weltalin.android.app.navi.lsp.R as LspR

class ZoomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Posted 150 ms after a button press and removed in resetSlider; it is not re-posted, so it
     * runs at most once per press.
     */
    private val repeatRunnable = Runnable { dispatchPressRepeat() }

    /**
     * Null until setCallback is called; until then every dispatch is skipped.
     */
    private var callback: ZoomCallback? = null
    private var pressedView: View? = null
    private var touchDownY = 0f
    private var maxTranslation = 0f
    /**
     * sliding becomes true after onDragUp and notified after onDragDown. Each one clears the
     * other, so a drag callback fires once per change of direction.
     */
    private var sliding = false
    private var notified = false

    // キャッシュ
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * A missing id returns null through the lambda's non-local return, so a failed lookup is not
     * cached and is tried again next time.
     */
    private fun findViewCached(id: Int): View? =
        viewCache.getOrPut(id) { findViewById(id) ?: return null }

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.zoom_button_view, this, true)
        background = context.getDrawable(R.drawable.zoom_bg)
        this.addOnLayoutChangeListener(object : OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Computed on the first layout as half the background height minus half of the
                // image height less its vertical padding and the extra padding dimension, in
                // integer pixels. For example: 200/2 − (60 − (10 + 10 + 8)) / 2 = 100 − 16 = 84.
                maxTranslation = ((findViewCached(LspR.id.zoom_slider_background) as ImageView).height / 2).toFloat() -
                        ((findViewCached(LspR.id.zoom_slider_image) as ImageView).height -
                                ((findViewCached(LspR.id.zoom_slider_image) as ImageView).paddingTop +
                                        (findViewCached(LspR.id.zoom_slider_image) as ImageView).paddingBottom +
                                        context.resources.getDimensionPixelOffset(R.dimen.zoom_slider_image_top_bottom_padding))
                                ) / 2
                // With the listener removed, later size changes do not recompute maxTranslation.
                removeOnLayoutChangeListener(this)
            }
        })
    }

    /**
     * Runs on every release or cancel, even for taps that hit no button, so onReset is called at
     * the end of each gesture.
     */
    private fun resetSlider() {
        handler?.removeCallbacks(repeatRunnable)
        (findViewCached(LspR.id.zoom_slider_image) as ImageView).animate()?.setDuration(50)?.translationY(0f)
        touchDownY = 0f
        (findViewCached(LspR.id.zoom_slider_background) as ImageView).isSelected = false
        callback?.onReset()
        sliding = false
        notified = false
        pressedView = null
    }

    /** myView の this からの Y オフセットを再帰的に計算 */
    private fun getRelativeTop(myView: View): Int = if (myView.parent == this) {
        myView.top
    } else {
        myView.top + getRelativeTop(myView.parent as View)
    }

    /**
     * Depth-first: a nested group is searched, and only a matching leaf is returned, never the
     * group itself. The slider background is skipped, so a Y in its range matches only another
     * child at that height. Both edges are inclusive, so a Y on the border between two children
     * matches the earlier one.
     */
    private fun findViewAtY(viewGroup: ViewGroup?, y: Float): View? {
        viewGroup ?: return null
        for (i in 0 until viewGroup.childCount) {
            val child = viewGroup.getChildAt(i)
            when (child) {
                is ViewGroup -> findViewAtY(child, y)?.let { return it }
                findViewCached(LspR.id.zoom_slider_background) -> continue
                else -> {
                    val top = getRelativeTop(child)
                    val yPosition = y.toInt()
                    if (top <= yPosition && top + child.height >= yPosition) {
                        return child
                    }
                }
            }
        }
        return null
    }

    private fun dispatchPressStart() {
        callback?.let {
            when (pressedView) {
                findViewCached(LspR.id.zoom_up_button) -> it.onUpStart()
                findViewCached(LspR.id.zoom_down_button) -> it.onDownStart()
            }
        }
    }

    /**
     * Calls the end callback for whichever of the two buttons is still pressed.
     */
    private fun dispatchPressRepeat() {
        callback?.let {
            when (pressedView) {
                findViewCached(LspR.id.zoom_up_button) -> it.onUpEnd()
                findViewCached(LspR.id.zoom_down_button) -> it.onDownEnd()
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false when disabled leaves the touch unconsumed.
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Each new press replaces pressedView; only the two buttons trigger the press
                // callbacks, while a press on the slider image only enables the drag handling
                // below.
                pressedView = findViewAtY(this, event.y)
                touchDownY = event.y
                if (pressedView === findViewCached(LspR.id.zoom_up_button) || pressedView === findViewCached(LspR.id.zoom_down_button)) {
                    dispatchPressStart()
                    postDelayed(repeatRunnable, 150)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> resetSlider()
            MotionEvent.ACTION_MOVE -> {
                if (pressedView === findViewCached(LspR.id.zoom_slider_image)) {
                    val delta = event.y - touchDownY
                    // タッチスロップ未満の微小な移動は無視
                    if (kotlin.math.abs(delta) < ViewConfiguration.get(context).scaledTouchSlop) {
                        return true
                    }
                    (findViewCached(LspR.id.zoom_slider_background) as ImageView).isSelected = true
                    // Upward moves are negative and clamped at −maxTranslation; downward moves are
                    // clamped at +maxTranslation.
                    if (delta < 0f) {
                        findViewCached(LspR.id.zoom_slider_image)?.translationY = max(delta, -maxTranslation)
                        if (!sliding) {
                            callback?.onDragUp()
                            sliding = true
                            notified = false
                        }
                    } else {
                        (findViewCached(LspR.id.zoom_slider_image) as ImageView).translationY = min(delta, maxTranslation)
                        if (!notified) {
                            callback?.onDragDown()
                            notified = true
                            sliding = false
                        }
                    }
                }
            }
        }
        // Consuming every event while enabled keeps the rest of the gesture coming to this view.
        return true
    }

    fun setCallback(callback: ZoomCallback) {
        this.callback = callback
    }

    interface ZoomCallback {
        fun onUpStart()
        fun onUpEnd()
        fun onDownStart()
        fun onDownEnd()
        fun onDragUp()
        fun onDragDown()
        fun onReset()
    }

    override fun setVisibility(visibility: Int) {
        // A VISIBLE request is ignored while the stored ZoomUi.ENABLED value is false.
        if (visibility == VISIBLE && !(StorageManager.readValue(ZoomUi.ENABLED) as Boolean)) return
        // An unchanged visibility returns early, so the fade is not restarted.
        if (this.visibility == visibility) return
        val anim = when (visibility) {
            VISIBLE -> AlphaAnimation(0f, 1f)
            else -> {
                // Hiding resets the slider first, so a press or drag in progress ends with
                // onReset.
                resetSlider()
                AlphaAnimation(1f, 0f)
            }
        }.apply { duration = 300 }
        animation = anim
        super.setVisibility(visibility)
    }
}
