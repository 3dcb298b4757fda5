/*
 * Joins two stacked SeekBars into one slider that picks a start and an end value on the same
 * 0..max scale. The end bar is added first and the start bar on top of it, and both report to this
 * view. When the user drags a bar, onProgressChanged holds the start and end at least minDiff
 * apart. It then routes the new value through the start or end setter, which notifies the
 * listener. dispatchTouchEvent chooses one bar on each ACTION_DOWN and feeds it the whole gesture.
 */
package jp.co.weltalin.android.app.navi.lsp.views.searchresults

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.apps.map.R

class RangeSlider @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr),
    SeekBar.OnSeekBarChangeListener {

    interface OnRangeChangedListener {
        fun onRangeChanged(slider: RangeSlider)
    }

    /** SeekBar の進捗度の最大値 */
    var max: Int = 100
        set(value) {
            // Keeps both bars on the same scale so that their progress values can be compared
            // directly.
            field = value
            startBar.max = value
            endBar.max = value
        }

    /** SeekBar 間の最小幅を表す */
    var minDiff = 0

    private val endBar: AppCompatSeekBar
    private val startBar: AppCompatSeekBar

    /** アクティブな SeekBar */
    private var activeBar: AppCompatSeekBar

    var listener: OnRangeChangedListener? = null

    init {
        endBar = AppCompatSeekBar(context).apply {
            thumb = ContextCompat.getDrawable(context, R.drawable.range_slider_thumb)
            progressDrawable = ContextCompat.getDrawable(context, R.drawable.range_slider_line)
            max = this@RangeSlider.max
            // Puts the end thumb at the far right; startBar keeps its default progress of 0, so
            // the initial range covers 0..max.
            progress = max
            setOnSeekBarChangeListener(this@RangeSlider)
        }.also {
            // Added before startBar, so the start bar is drawn above it.
            addView(it, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }
        startBar = AppCompatSeekBar(context).apply {
            thumb = ContextCompat.getDrawable(context, R.drawable.range_slider_thumb)
            progressDrawable = ContextCompat.getDrawable(context, R.drawable.range_slider_line_top)
            max = this@RangeSlider.max
            setOnSeekBarChangeListener(this@RangeSlider)
        }.also {
            addView(it, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }
        activeBar = endBar
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Changes made in code arrive here with fromUser false and stop at this line, so the
        // setters below cannot re-enter this method.
        if (!fromUser) {
            return
        }
        if (seekBar === endBar) {
            // For example, with start 30 and minDiff 10, dragging the end to 35 snaps it back to
            // 40. That snap comes back with fromUser false, so the listener is not called for that
            // step.
            val min = startBar.progress + minDiff
            if (progress < min) {
                (seekBar as AppCompatSeekBar).progress = min
                return
            }
            // The value equals the bar's current progress, so the setter only notifies the
            // listener.
            end = (seekBar as AppCompatSeekBar).progress
        } else {
            // Mirror of the end check: with end 80 and minDiff 10, the start cannot go past 70.
            val limit = endBar.progress - minDiff
            if (progress > limit) {
                seekBar.progress = limit
                return
            }
            start = seekBar.progress
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }

    /**
     * The setter notifies the listener even when the value is unchanged, and it does not apply
     * minDiff.
     */
    var start: Int
        get() = startBar.progress
        set(value) {
            if (value != startBar.progress) {
                startBar.progress = value
            }
            listener?.onRangeChanged(this)
        }

    var end: Int
        get() = endBar.progress
        set(value) {
            if (value != endBar.progress) {
                endBar.progress = value
            }
            listener?.onRangeChanged(this)
        }

    /**
     * Both edges count as inside.
     */
    private fun containsX(rect: Rect, x: Float): Boolean {
        return rect.left.toFloat() <= x && x <= rect.right.toFloat()
    }

    /**
     * Splits the track between the two thumbs when a touch lands on neither of them.
     */
    private fun getMiddleX(): Float {
        return (startBar.thumb.bounds.exactCenterX() + endBar.thumb.bounds.exactCenterX()) / 2
    }

    /**
     * Subtracting this from a touch x puts the touch in the same horizontal frame as thumb.bounds,
     * which assumes the thumb is drawn offset by padding minus half its width.
     */
    private fun getStartX(): Float {
        return startBar.left + startBar.paddingLeft - startBar.thumb.intrinsicWidth / 2f
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // タッチ中は親ビューによるタッチイベントの横取りを禁止する
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                parent?.requestDisallowInterceptTouchEvent(true)

                val x = ev.x - getStartX()
                activeBar = when {
                    // Checking the start thumb first means that overlapping thumbs, such as both
                    // at 50 with minDiff 0, resolve to startBar.
                    containsX(startBar.thumb.bounds, x) -> startBar
                    containsX(endBar.thumb.bounds, x) -> endBar
                    // For example, with thumb centres at 100 and 300, a touch at 250 is past the
                    // middle (200) and moves the end bar.
                    x >= getMiddleX() -> endBar
                    else -> startBar
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
            }
            else -> { }
        }
        // Every event is forwarded, including MOVE and UP, so a drag stays with the bar chosen on
        // DOWN; returning true claims the whole gesture.
        activeBar.dispatchTouchEvent(ev)
        return true
    }
}
