/*
 * Shows an empty-search-results screen: a drawable painted directly on this view's canvas above a
 * vertical, horizontally centred stack of inflated children, one of which is a container of hint
 * TextViews built from a string-array resource. onMeasure picks the image size from the height
 * left after measuring the children, onLayout places the children below that image band, and
 * onDraw paints the image into the same band. updateHeight works with the imageSize and
 * remeasureImage setters so that an outside height change waits until a fresh image size has been
 * measured. Hint clicks go to onHintClickListener, and the clicked view's id is the hint's string
 * resource id.
 */
package jp.co.weltalin.android.app.navi.lsp.views.searchresults

import android.content.Context
import android.graphics.Canvas
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds
import kotlin.math.max
import kotlin.math.min

class ZeroMatchingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ViewGroup(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * Memoizes findViewById results by id, since the hint container is looked up in most hint
     * operations.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    private val image by lazy {
        ContextCompat.getDrawable(context, R.drawable.phone_common_error_image_kensaku)!!
    }
    private val imageHeight = context.resources.getDimensionPixelSize(R.dimen.zero_matching_image_height)
    /**
     * While remeasureImage is set, a positive size is accepted, applied as the drawable bounds and
     * stored in lastImageSize, and any height held back by updateHeight is replayed. Otherwise the
     * size is capped at lastImageSize, so a later measure can shrink the band, with onDraw
     * clipping, but not grow it past the bounds: with lastImageSize 200, a measured 240 stays 200
     * and 120 becomes 120.
     */
    private var imageSize: Int = 0
        set(size) {
            if (remeasureImage) {
                field = size
                if (size > 0) {
                    image.setBounds(0, 0, size, size)
                    lastImageSize = size
                    remeasureImage = false
                    lastRequestedHeight?.let {
                        if (it != layoutParams.height) updateHeight(it)
                    }
                }
            } else {
                field = minOf(size, lastImageSize)
            }
        }
    private val imageMarginTop = context.resources.getDimensionPixelSize(R.dimen.zero_matching_image_margin_top)
    private val imageMarginBottom = context.resources.getDimensionPixelSize(R.dimen.zero_matching_image_margin_bottom)
    /**
     * Starts at imageHeight so the cap in the imageSize setter is the full dimension until a first
     * positive measure.
     */
    private var lastImageSize: Int = imageHeight
    /**
     * Last height passed to updateHeight, kept so the imageSize setter can apply it once the image
     * size settles.
     */
    private var lastRequestedHeight: Int? = null
    /**
     * Turning this on resets imageSize to Integer.MIN_VALUE, which makes onDraw skip the image and
     * onLayout treat its band as empty until the next measure.
     */
    private var remeasureImage: Boolean = true
        set(value) {
            if (value == field) return
            field = value
            if (value) imageSize = Integer.MIN_VALUE
        }

    /**
     * Inflation attaches the layout's children to this view; it has to run before hintChildOffset
     * below, which counts the hint container's inflated children.
     */
    init {
        clipToPadding = false
        if (!isInEditMode) {
            LayoutInflater.from(context).inflate(R.layout.zero_matching_view, this, true)
        }
    }

    /**
     * Holds a string resource id; assigning the current value, including the initial 0, does
     * nothing.
     */
    var message: Int = 0
        set(value) {
            if (value == field) return
            field = value
            (findViewCached(ViewIds.zero_matching_message) as TextView).setText(value)
        }

    var onHintClickListener: OnClickListener? = null

    private val layoutInflater by lazy {
        LayoutInflater.from(context)
    }
    private val buttonPadding = context.resources.getDimensionPixelSize(R.dimen.zero_matching_button_padding)
    private val buttonMargin = context.resources.getDimensionPixelSize(jp.co.weltalin.android.haas.R.dimen.half_base_margin)
    private val buttonMinWidth = context.resources.getDimensionPixelSize(R.dimen.zero_matching_button_min_width)

    /**
     * Number of children the hint container has from the layout; generated hint views come after
     * them.
     */
    private val hintChildOffset = (findViewCached(ViewIds.zero_matching_hints) as LinearLayout).childCount
    private fun createHintView() = (layoutInflater.inflate(R.layout.zero_matching_hint_view, findViewCached(ViewIds.zero_matching_hints) as LinearLayout, false) as TextView).also { (findViewCached(ViewIds.zero_matching_hints) as LinearLayout).addView(it) }.also { it.setOnClickListener(this) }
    private fun styleInfoHint(hint: TextView) {
        hint.background = null
        (hint.layoutParams as LinearLayout.LayoutParams).apply {
            topMargin = 0
            bottomMargin = 0
            width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        hint.setTextColor(ContextCompat.getColorStateList(context, R.color.zero_matching_hint_text_color))
        hint.setTypeface(null, if (hint.isEnabled) Typeface.BOLD else Typeface.NORMAL)
    }
    private fun styleActionHint(hint: TextView) {
        (hint.layoutParams as MarginLayoutParams).apply {
            topMargin = buttonMargin
            bottomMargin = buttonMargin
            width = buttonMinWidth
        }
        hint.setPadding(0, buttonPadding, 0, buttonPadding)
        hint.setTextColor(ContextCompat.getColor(context, R.color.dark_primary_parts))
        hint.setBackgroundResource(R.drawable.search_filter_submit_button)
    }
    /**
     * Reuses the child at index plus the offset when it exists, else inflates and appends one;
     * populateHints trims surplus views first, so an appended view lands at the expected position.
     */
    private fun obtainHintView(index: Int) = if (hintChildOffset + index >= contentChildCount) createHintView() else (findViewCached(ViewIds.zero_matching_hints) as LinearLayout).getChildAt(index + hintChildOffset) as TextView
    private val contentChildCount: Int
        get() = (findViewCached(ViewIds.zero_matching_hints) as LinearLayout).childCount
    /**
     * Removes surplus trailing hint views, then fills one view per id in order. With an offset of
     * 1, three existing hints and two ids, the fourth child is removed and the second and third
     * are rewritten.
     */
    private fun populateHints(hintIds: IntArray) {
        val neededViews = hintChildOffset + hintIds.size
        while (contentChildCount > neededViews) {
            (findViewCached(ViewIds.zero_matching_hints) as LinearLayout).removeViewAt(contentChildCount - 1)
        }

        var actionCount = 0
        hintIds.forEachIndexed { index, hintId ->
            obtainHintView(index).also {
                it.setText(hintId)
                // The string resource id becomes the view id so the click listener can tell hints
                // apart.
                it.id = hintId
                // Companion is named because the parameter shadows the companion's hintIds; only
                // ids in that list are enabled and clickable, and styleInfoHint reads isEnabled
                // for its typeface.
                it.isEnabled = Companion.hintIds.contains(hintId)
                it.isClickable = it.isEnabled
            }.apply {
                // Ids in fixedHintIds get button styling and make the container centre its
                // children; other ids get plain text styling.
                if (fixedHintIds.contains(hintId)) {
                    ++actionCount
                    this@ZeroMatchingView.styleActionHint(this)
                } else {
                    this@ZeroMatchingView.styleInfoHint(this)
                }
            }
        }

        (findViewCached(ViewIds.zero_matching_hints) as LinearLayout).gravity = if (actionCount > 0) Gravity.CENTER_HORIZONTAL else Gravity.START
    }

    /**
     * Sets layoutParams.height and requests a layout. A call outside measuring while an image size
     * is pending is only recorded, and the imageSize setter replays it. With measuring true, the
     * height is always applied and the image is marked for remeasure, so the next onMeasure may
     * set a new size.
     */
    fun updateHeight(height: Int, measuring: Boolean = false) {
        if (visibility != View.VISIBLE) return
        lastRequestedHeight = height
        if (remeasureImage && !measuring) return // wait for the image size measure

        if (height == layoutParams.height && !measuring) return
        if (measuring) remeasureImage = true
        layoutParams.height = height
        requestLayout()
    }

    /**
     * Children must carry MarginLayoutParams, since onMeasure and onLayout cast to it.
     */
    override fun checkLayoutParams(p: ViewGroup.LayoutParams?): Boolean = p is MarginLayoutParams
    override fun generateDefaultLayoutParams(): ViewGroup.LayoutParams = MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT)
    override fun generateLayoutParams(attrs: AttributeSet?): ViewGroup.LayoutParams? = MarginLayoutParams(context, attrs)
    override fun generateLayoutParams(p: ViewGroup.LayoutParams?): ViewGroup.LayoutParams = when (p) {
        is MarginLayoutParams -> MarginLayoutParams(p)
        else -> MarginLayoutParams(p)
    }

    /**
     * Applies the minimum height to the hint container, not to this view.
     */
    fun setContextMinHeight(minimumHeight: Int) = (findViewCached(ViewIds.zero_matching_hints) as LinearLayout).setMinimumHeight(minimumHeight)

    private var hintResId = 0
    private var hintFiltered = false
    fun setHintSource(hint: Int, filtered: Boolean) {
        // Short circuit for the initial set and repeated filter changes.
        // The default state is filtered = false, so this check fails if
        // the first selection is hintResId = 0, filtered = true.
        if (hint == this.hintResId && filtered == this.hintFiltered) return
        this.hintResId = hint
        this.hintFiltered = filtered

        // Copies the resource ids out of the typed array before recycling it; entries that are not
        // references become 0.
        val ids = context.resources.obtainTypedArray(hint).let { array ->
            IntArray(array.length()) { position ->
                array.getResourceId(position, 0)
            }.also {
                array.recycle()
            }
        }

        // When filtered, ids in fixedHintIds are dropped, so no button-styled hints are shown.
        val resultIds = if (!filtered) ids else ids.filter { !fixedHintIds.contains(it) }.toIntArray()

        populateHints(resultIds)
    }

    /**
     * Forwards hint clicks; the hint views register this view as their click listener.
     */
    override fun onClick(v: View) {
        onHintClickListener?.onClick(v)
    }

    override fun onDraw(canvas: Canvas) {
        // Negative while imageSize holds the Integer.MIN_VALUE marker, so nothing is drawn until a
        // measure sets a size.
        val imageBottom = imageSize + imageMarginTop
        if (imageBottom > 0) {
            val saveCount = canvas.save()
            val bounds = image.bounds
            // Clip only while the image size differs from its drawable bounds.
            if (imageSize != bounds.width()) canvas.clipRect(0, 0, width, imageBottom)
            // Centres the drawable horizontally and, when imageSize is smaller than the bounds,
            // shifts it up by half the difference: bounds 200 and imageSize 120 give -40, so the
            // middle of the drawable shows in the clipped band.
            canvas.translate(width/2f - bounds.width()/2f,
                    paddingTop.toFloat() + imageMarginTop + (imageSize - bounds.height()) / 2)
            image.draw(canvas)
            canvas.restoreToCount(saveCount)
        }
        super.onDraw(canvas)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val horizontalCenter = (r - l) / 2
        // max keeps the MIN_VALUE marker from pushing children upward; they then start right below
        // the top padding.
        var topOffset = paddingTop + max(0, imageMarginTop + imageMarginBottom + imageSize)

        for (i in 0 until childCount) {
            val view = getChildAt(i)
            if (view.visibility != View.GONE) {
                // Each child is centred on this view's full width; horizontal padding and margins
                // are not applied here.
                val offset = horizontalCenter - view.measuredWidth / 2
                val lp = view.layoutParams as MarginLayoutParams
                topOffset += lp.topMargin
                view.layout(offset, topOffset, offset + view.measuredWidth, topOffset + view.measuredHeight)
                topOffset += lp.bottomMargin + view.measuredHeight
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Keep track of the width.
        var childWidth = 0
        // Keep track of the total content height.
        var contentHeight = 0

        for (i in 0 until childCount) {
            val view = getChildAt(i)
            if (view.visibility != View.GONE) {
                // The height used so far is passed as consumed, so each later child is measured
                // against what remains.
                measureChildWithMargins(view, widthMeasureSpec, 0, heightMeasureSpec, contentHeight)
                val lp = view.layoutParams as MarginLayoutParams
                contentHeight += view.measuredHeight + lp.topMargin + lp.bottomMargin
                childWidth = max(childWidth, view.measuredWidth + lp.marginStart + lp.marginEnd)
            }
        }

        val contentHeightWithPadding = contentHeight + paddingTop + paddingBottom

        // A non-exact width wraps the widest child plus its margins and padding; an AT_MOST limit
        // is not applied.
        val width = when (MeasureSpec.getMode(widthMeasureSpec)) {
            MeasureSpec.EXACTLY -> MeasureSpec.getSize(widthMeasureSpec)
            else -> paddingStart + childWidth + paddingEnd
        }
        val height = when (MeasureSpec.getMode(heightMeasureSpec)) {
            MeasureSpec.EXACTLY -> {
                val availableHeight = MeasureSpec.getSize(heightMeasureSpec)
                // Example: available 600, content with padding 350 and image margins 20 and 30
                // give 600 - 350 - 50 = 200, then capped at imageHeight; a non-positive result
                // sets no drawable bounds.
                imageSize = min(imageHeight, availableHeight - contentHeightWithPadding - imageMarginTop - imageMarginBottom)
                availableHeight
            }
            else -> {
                // Without an exact height, the full image dimension is reserved and added to the
                // wrapped height.
                imageSize = imageHeight
                contentHeightWithPadding + imageMarginTop + imageMarginBottom + imageSize
            }
        }
        setMeasuredDimension(width, height)
    }

    private fun findViewCached(id: Int): View = viewCache.getOrPut(id) { findViewById(id) }

    companion object {
        /**
         * Hint strings that may be enabled and clickable; fixedHintIds lists those styled as
         * buttons and removed when filtered.
         */
        private val hintIds =
            intArrayOf(
                R.string.zero_matching_hint_go_back,
                R.string.zero_matching_hint_web_search,
                R.string.zero_matching_hint_research
            )
        private val fixedHintIds =
            intArrayOf(R.string.zero_matching_hint_go_back, R.string.zero_matching_hint_research)
    }
}
