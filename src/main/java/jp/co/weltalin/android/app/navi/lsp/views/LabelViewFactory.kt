/*
 * Turns a comma-separated label string and a matching comma-separated color string into at most
 * three bold 10dp TextViews, each tinted and outlined in its own color. Labels and colors are
 * paired by position, and a label whose color entry is absent or empty gets no view. The views
 * carry LinearLayout parameters, so the caller is expected to add them to a LinearLayout.
 */
package jp.co.weltalin.android.app.navi.lsp.views

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import jp.co.weltalin.android.apps.map.R

object LabelViewFactory {
    fun createLabelViews(labelInfo: String, labelColor: String, context: Context): List<TextView> {
        // Both splits keep empty entries, so for labels "A,B,C" and colors "FF0000,,00FF00" only A
        // and C get views.
        val label = labelInfo.split(",")
        val color = labelColor.split(",")
        val labelViews = mutableListOf<TextView>()

        // At most the first three labels are shown; labels without a color are skipped.
        label.forEachIndexed { index, labelText ->
            if (index < 3) {
                val labelView = TextView(context)
                val ssb = SpannableStringBuilder(labelText)
                if (index < color.size && color[index].isNotEmpty()) {
                    // A missing leading # is added, so "FF0000" and "#FF0000" both parse; an entry
                    // parseColor cannot read throws and ends the whole call.
                    val labelColor =
                        Color.parseColor(if (color[index].startsWith("#")) color[index] else "#${color[index]}")
                    ssb.setSpan(
                        ForegroundColorSpan(labelColor),
                        0,
                        labelText.length,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                    labelView.text = ssb
                    labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
                    labelView.setTypeface(Typeface.DEFAULT_BOLD)

                    val layoutParams =
                        LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    layoutParams.setMargins(
                        0,
                        0,
                        context.resources.getDimensionPixelSize(R.dimen.quarter_base_margin),
                        0,
                    )
                    labelView.layoutParams = layoutParams

                    val marginTop =
                        context.resources.getDimensionPixelSize(R.dimen.half_half_base_margin)
                    val marginHorizontal =
                        context.resources.getDimensionPixelSize(R.dimen.three_eighths_base_margin)
                    // The margin dimensions are used as inner padding around the text, while
                    // spacing between labels comes from the right margin set above.
                    labelView.setPadding(
                        marginHorizontal,
                        marginTop,
                        marginHorizontal,
                        marginTop,
                    )
                    labelView.setBackgroundResource(R.drawable.bg_theme_mass_poi_card_label)
                    (labelView.background as GradientDrawable).apply {
                        mutate()
                        setStroke(3, labelColor)
                    }
                    labelViews.add(labelView)
                }
            }
        }
        return labelViews
    }
}
