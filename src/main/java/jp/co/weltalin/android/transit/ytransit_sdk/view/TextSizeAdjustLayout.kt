/*
 * Shrinks a row of TextView children until their text fits the row's width. adjustSize posts its
 * work so that it runs after layout, when the width is known. If the summed text widths are wider
 * than the row, it first removes every child's horizontal margins. It then lowers all text sizes
 * by one dp per pass until the sum fits.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import jp.co.weltalin.android.transit.ytransit_sdk.util.ScreenUtil
import jp.co.weltalin.android.transit.ytransit_sdk.util.ViewUtil

class TextSizeAdjustLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * Sums each child's text width plus its left and right margins. A child whose measured text
     * width is not positive adds nothing, its margins included. Every child must be a TextView or
     * the cast fails.
     */
    private val totalTextWidth: Float
        get() {
            var width = 0f
            for (i in 0 until childCount) {
                val textView = getChildAt(i) as TextView
                val textWidth = ViewUtil.getTextWidth(textView)
                if (textWidth > 0) {
                    val params = textView.layoutParams as LinearLayout.LayoutParams
                    width += textWidth + params.leftMargin + params.rightMargin
                }
            }
            return width
        }

    fun adjustSize() {
        // calculate child view width the layout is rendered normally
        post {
            if (totalTextWidth <= width) return@post
            for (i in 0 until childCount) {
                val textView = getChildAt(i) as TextView
                val params = textView.layoutParams as LinearLayout.LayoutParams
                // Margins are dropped first, so the loop below checks a sum that has no margins
                // and may already fit without shrinking anything.
                if (params.leftMargin > 0) {
                    params.leftMargin = 0
                }
                if (params.rightMargin > 0) {
                    params.rightMargin = 0
                }
                textView.layoutParams = params
            }
            // The sum is read again after every pass, and each pass lowers every child by the same
            // one dp in pixels, so all children keep their size differences while shrinking.
            while (totalTextWidth > width) {
                val unit = ScreenUtil.dpToPx(context, 1f)
                for (i in 0 until childCount) {
                    val textView = getChildAt(i) as TextView
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.textSize - unit)
                }
            }
        }
    }
}
