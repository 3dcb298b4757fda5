/*
 * Builds a line of child views inside this linear layout from a list of style descriptions: tinted
 * images, styled text, stretching spaces and a fixed right arrow. Callers pass the list to notify,
 * which creates one child per style on the main thread and appends them in list order. Settings
 * that need layout params are deferred with doOnAttach, because a new child only gets params from
 * this layout when addView runs.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.view

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.doOnAttach

import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil
import jp.co.weltalin.android.transit.ytransit_sdk.util.ScreenUtil
import jp.co.weltalin.android.transit.ytransit_sdk.util.ViewUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class MultiStyleTextView@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {

    /**
     * colorId is a color resource id, resolved through ResUtil.getColor each time a child is
     * created.
     */
    enum class Color(val colorId: Int) {
        BLUE(R.color.yt_primary_blue),
        BLACK(R.color.yt_text_common_primary_ui2021)
    }

    /**
     * Marker type only; notify builds no view for any subclass other than the four below.
     */
    abstract class StyleBase

    data class StyleImage(
        var resId: Int,
        var color: Color,
        var sizeDP: Int,
        var leftMarginDP: Int = 0,
        var rightMarginDP: Int = 0
    ) : StyleBase()

    /**
     * sizeDP is applied with COMPLEX_UNIT_DIP, so the text does not follow the user's font scale.
     */
    data class StyleText(
        var text: String?,
        var color: Color,
        var bold: Boolean,
        var sizeDP: Int,
        var leftMarginDP: Int = 0,
        var rightMarginDP: Int = 0
    ) : StyleBase()

    class StyleSpace : StyleBase()
    class StyleArrowRight : StyleBase()

    init {
        if (isInEditMode) {
        }
    }

    private fun addImage(style: StyleImage): View = ImageView(context).apply {
        setImageResource(style.resId)
        setColorFilter(ResUtil.getColor(context, style.color.colorId), PorterDuff.Mode.SRC_IN)
        adjustViewBounds = true
        // Runs once the view is attached, after addView has supplied layoutParams; for example, a
        // sizeDP of 24 on a density-2.0 screen gives a height of 48 px, with toInt dropping any
        // fraction.
        doOnAttach {
            ViewUtil.setMargin(this@apply, style.leftMarginDP, 0, style.rightMarginDP, 0)
            layoutParams.height = ScreenUtil.dpToPx(context, style.sizeDP.toFloat()).toInt()
        }
        // Applies to this layout, not to the image
        gravity = Gravity.CENTER
    }

    private fun addText(style: StyleText): View = TextView(context).apply {
        text = style.text
        setTextColor(ResUtil.getColor(context, style.color.colorId))
        if (style.bold) {
            typeface = Typeface.DEFAULT_BOLD
        }
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.sizeDP.toFloat())
        doOnAttach {
            ViewUtil.setMargin(this@apply, style.leftMarginDP, 0, style.rightMarginDP, 0)
        }
        gravity = Gravity.CENTER_VERTICAL
        textAlignment = View.TEXT_ALIGNMENT_CENTER
    }

    private fun addSpace(): View = View(context).apply {
        doOnAttach {
            // The cast relies on addView having given this layout's own LayoutParams; weight 1
            // makes the space take the leftover room.
            val params = layoutParams as LayoutParams
            params.weight = 1.0f
        }
    }

    private fun addArrowRight(): View = ImageView(context).apply {
        setImageResource(R.drawable.yt_ic_arrow_right)
        setColorFilter(ResUtil.getColor(context, R.color.yt_common_thirdly_parts), PorterDuff.Mode.SRC_IN)
        adjustViewBounds = true
        doOnAttach {
            // These margins are fixed at 24 and ignore any style values.
            ViewUtil.setMargin(this@apply, 24, 0, 24, 0)
        }
        // Applies to this layout, not to the image
        gravity = Gravity.CENTER_VERTICAL
    }

    fun notify(styles: List<StyleBase>) {
        GlobalScope.launch {
            launch(Dispatchers.Main) {
                // async inherits the Main dispatcher, so the views are still built on the main
                // thread, and await only waits for the list.
                val views: List<View?> = async {
                    styles.map { style ->
                        when(style) {
                            is StyleImage -> { addImage(style) }
                            is StyleText -> { addText(style) }
                            is StyleSpace -> { addSpace()}
                            is StyleArrowRight -> { addArrowRight() }
                            else -> null
                        }
                    }
                }.await()
                // Null entries are skipped; existing children are never removed, so each call to
                // notify appends after them.
                views.forEach { view -> view?.let { addView(view) } }
            }
        }
    }
}
