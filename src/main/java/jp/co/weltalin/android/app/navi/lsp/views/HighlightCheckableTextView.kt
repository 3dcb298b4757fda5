/*
 * Extends a checked text view with two overlays painted after the text. One is a solid bar along
 * one edge, drawn while the view is checked or always when alwaysDrawHighlight is set; the other
 * is a badge drawable drawn while isNew is true. XML attributes are read once in init and routed
 * through private setters, each of which stores and invalidates only on a real change. On every
 * frame onDraw calls drawHighlightLine and then drawNew, which uses applyBounds to work out the
 * badge's size and position from the current view size, so the bounds follow resizes.
 */
package jp.co.weltalin.android.app.navi.lsp.views

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckedTextView
import jp.co.weltalin.android.app.navi.lsp.R

class HighlightCheckableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatCheckedTextView(context, attrs, defStyleAttr) {

    /**
     * Public switch for the badge. Setting the same value again skips the redraw.
     */
    var isNew = false
        set(value) {
            if (field == value) return
            field = value
            invalidate()
        }
    private var newDrawable: Drawable? = null
    private var newDrawableGravity = Gravity.END or Gravity.TOP
    private var newDrawablePaddingHorizontal = 0
    private var newDrawablePaddingVertical = 0
    /**
     * Width and height hold either a pixel size or the WRAP_CONTENT or MATCH_PARENT sentinel,
     * which applyBounds resolves on every frame.
     */
    private var newDrawableWidth = ViewGroup.LayoutParams.WRAP_CONTENT
    private var newDrawableHeight = ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * Thickness of the bar in pixels. The default of 0 gives an empty rectangle, so nothing shows
     * until it is set.
     */
    private var highlightLineWidth = 0
    private var highlightLineGravity = Gravity.BOTTOM
    private var alwaysDrawHighlight = false

    init {
        if (attrs != null) {
            context.obtainStyledAttributes(
                attrs,
                R.styleable.HighlightCheckableTextView,
                defStyleAttr,
                0
            ).apply {
                // Only attributes present in XML or the default style are visited, so absent ones
                // keep the field defaults.
                for (index in 0 until indexCount) {
                    when (val attr = getIndex(index)) {
                        R.styleable.HighlightCheckableTextView_alwaysDrawHighlight -> {
                            setAlwaysDrawHighlight(getBoolean(attr, alwaysDrawHighlight))
                        }
                        R.styleable.HighlightCheckableTextView_highlightLineGravity -> {
                            setHighlightLineGravity(getInteger(attr, highlightLineGravity))
                        }
                        R.styleable.HighlightCheckableTextView_highlightLineWidth -> {
                            setHighlightLineWidth(getSize(this, attr, highlightLineWidth))
                        }
                        R.styleable.HighlightCheckableTextView_isNew -> {
                            isNew = getBoolean(attr, isNew)
                        }
                        R.styleable.HighlightCheckableTextView_newDrawable -> {
                            setNewDrawable(getDrawable(attr))
                        }
                        R.styleable.HighlightCheckableTextView_newDrawableGravity -> {
                            setNewDrawableGravity(getInteger(attr, newDrawableGravity))
                        }
                        R.styleable.HighlightCheckableTextView_newDrawableHeight -> {
                            newDrawableHeight = getSize(this, attr, newDrawableHeight)
                        }
                        R.styleable.HighlightCheckableTextView_newDrawablePadding -> {
                            // Int.MIN_VALUE marks an unresolved value, so only a real padding
                            // overwrites both axes. If a horizontal or vertical padding is also
                            // given, whichever this loop handles later wins.
                            getDimensionPixelOffset(attr, Int.MIN_VALUE).let { padding ->
                                if (padding != Int.MIN_VALUE) {
                                    setNewDrawablePaddingVertical(padding)
                                    setNewDrawablePaddingHorizontal(padding)
                                }
                            }
                        }
                        R.styleable.HighlightCheckableTextView_newDrawablePaddingHorizontal -> {
                            setNewDrawablePaddingHorizontal(
                                getDimensionPixelOffset(attr, newDrawablePaddingHorizontal))
                        }
                        R.styleable.HighlightCheckableTextView_newDrawablePaddingVertical -> {
                            setNewDrawablePaddingVertical(
                                getDimensionPixelOffset(attr, newDrawablePaddingVertical))
                        }
                        R.styleable.HighlightCheckableTextView_newDrawableWidth -> {
                            newDrawableWidth = getSize(this, attr, newDrawableWidth)
                        }
                    }
                }
                // Returns the array to the framework pool, so it must not be read afterwards.
                recycle()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        // The text is drawn first so that the bar, and then the badge, paint over it.
        super.onDraw(canvas)
        if (alwaysDrawHighlight || this.isChecked) {
            drawHighlightLine(canvas)
        }
        if (isNew) {
            drawNew(canvas)
        }
    }

    /**
     * Reused on every frame so that onDraw allocates nothing after its first call.
     */
    private val drawRect by lazy {
        Rect()
    }

    private val highlightLinePaint by lazy {
        // Copies the text paint once. Only its color is refreshed on each draw, taken from
        // currentTextColor so the bar follows the text's state colors.
        Paint(paint).apply {
            style = Paint.Style.FILL
        }
    }

    private fun drawHighlightLine(canvas: Canvas) {
        if (highlightLineWidth < 0) return
        // The bits are tested in this order. FILL_VERTICAL therefore draws at the bottom, END
        // draws at the right because it contains RIGHT's bits, and LEFT, START and CENTER fall
        // through to the left edge. Example: a height of 48 and a width of 4 at BOTTOM give a rect
        // from y 44 to 48.
        when {
            highlightLineGravity and Gravity.BOTTOM == Gravity.BOTTOM -> {
                drawRect.apply {
                    top = height - highlightLineWidth
                    left = 0
                    right = width
                    bottom = height
                }
            }
            highlightLineGravity and Gravity.TOP == Gravity.TOP -> {
                drawRect.apply {
                    top = 0
                    left = 0
                    right = width
                    bottom = highlightLineWidth
                }
            }
            highlightLineGravity and Gravity.RIGHT == Gravity.RIGHT -> {
                drawRect.apply {
                    top = 0
                    left = width - highlightLineWidth
                    right = width
                    bottom = height
                }
            }
            else -> {
                drawRect.apply {
                    top = 0
                    left = 0
                    right = highlightLineWidth
                    bottom = height
                }
            }
        }
        highlightLinePaint.color = currentTextColor
        canvas.drawRect(drawRect, highlightLinePaint)
    }

    private fun drawNew(canvas: Canvas) {
        val d = newDrawable ?: return
        if (!applyBounds(d)) return
        // Copies the view's state so a stateful badge can show its checked, pressed or similar
        // variants.
        d.state = this.drawableState
        d.draw(canvas)
    }

    private fun applyBounds(d: Drawable): Boolean {
        // Example: WRAP_CONTENT takes the intrinsic width, while MATCH_PARENT on a 100 px view
        // with 8 px horizontal padding gives 84.
        var setWidth = when (newDrawableWidth) {
            ViewGroup.LayoutParams.WRAP_CONTENT -> d.intrinsicWidth
            ViewGroup.LayoutParams.MATCH_PARENT -> this.width - newDrawablePaddingHorizontal * 2
            else -> newDrawableWidth
        }

        var setHeight = when (newDrawableHeight) {
            ViewGroup.LayoutParams.WRAP_CONTENT -> d.intrinsicHeight
            ViewGroup.LayoutParams.MATCH_PARENT -> this.height - newDrawablePaddingVertical * 2
            else -> newDrawableHeight
        }

        // validate
        if (setWidth <= 0 || setHeight <= 0) {
            if (d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) return false
            if (setWidth <= 0 && setHeight <= 0) {
                setWidth = d.intrinsicWidth
                setHeight = d.intrinsicHeight
            } else if (setWidth <= 0) {
                setWidth = Math.max(1, setHeight * d.intrinsicWidth / d.intrinsicHeight)
            } else {
                setHeight = Math.max(1, setWidth * d.intrinsicHeight / d.intrinsicWidth)
            }
        }

        // calculate gravity
        val left = when (newDrawableGravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
            Gravity.CENTER_HORIZONTAL -> ((this.width - setWidth) / 2) + newDrawablePaddingHorizontal
            Gravity.RIGHT -> (this.width - newDrawablePaddingHorizontal - setWidth)
            else -> newDrawablePaddingHorizontal
        }
        // The same scheme applies vertically, and the default TOP places the badge at the vertical
        // padding.
        val top = when (newDrawableGravity and Gravity.VERTICAL_GRAVITY_MASK) {
            Gravity.CENTER_VERTICAL -> ((this.height - setHeight) / 2) + newDrawablePaddingVertical
            Gravity.BOTTOM -> (this.height - newDrawablePaddingVertical - setHeight)
            else -> newDrawablePaddingVertical
        }

        d.setBounds(
            left, top,
            setWidth + left,
            setHeight + top
        )

        return true
    }

    /**
     * Dimension values become pixel offsets. Any other type is read as an integer, so -1 or -2
     * reaches applyBounds as MATCH_PARENT or WRAP_CONTENT.
     */
    private fun getSize(array: TypedArray, index: Int, defaultValue: Int = 0): Int {
        return when (array.getType(index)) {
            TypedValue.TYPE_DIMENSION -> array.getDimensionPixelOffset(index, defaultValue)
            else -> array.getInteger(index, defaultValue)
        }
    }

    /**
     * Works like every setter below: an equal value returns early, and otherwise the field is
     * stored and a redraw requested.
     */
    private fun setAlwaysDrawHighlight(always: Boolean) {
        if (alwaysDrawHighlight == always) return
        alwaysDrawHighlight = always
        invalidate()
    }

    private fun setHighlightLineGravity(gravity: Int) {
        if (highlightLineGravity == gravity) return
        highlightLineGravity = gravity
        invalidate()
    }

    private fun setHighlightLineWidth(width: Int) {
        if (highlightLineWidth == width) return
        highlightLineWidth = width
        invalidate()
    }

    private fun setNewDrawable(drawable: Drawable?) {
        if (newDrawable == drawable) return
        newDrawable = drawable
        invalidate()
    }

    private fun setNewDrawableGravity(gravity: Int) {
        if (newDrawableGravity == gravity) return
        newDrawableGravity = gravity
        invalidate()
    }

    private fun setNewDrawablePaddingHorizontal(padding: Int) {
        if (newDrawablePaddingHorizontal == padding) return
        newDrawablePaddingHorizontal = padding
        invalidate()
    }

    private fun setNewDrawablePaddingVertical(padding: Int) {
        if (newDrawablePaddingVertical == padding) return
        newDrawablePaddingVertical = padding
        invalidate()
    }
}
