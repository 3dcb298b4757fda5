/*
 * Draws the text twice per frame: first in the surface color with an outer blur and a thick stroke
 * to form a halo, then in the view's own colors on top, so the label stays readable over any
 * background.
 */
package jp.co.weltalin.android.app.navi.lsp.views.poimarker

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.apps.map.R

class BlurTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    private val blurMaskFilter = BlurMaskFilter(
        resources.getDimension(R.dimen.poi_marker_text_holo_size), BlurMaskFilter.Blur.OUTER
    )

    private val surfaceColor = ContextCompat.getColor(context, R.color.common_surface)

    private val strokeWidth = resources.getDimension(R.dimen.poi_marker_text_stroke)

    init {
        // BlurMaskFilter is ignored by hardware-accelerated drawing, so this view renders in
        // software for the halo to appear.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    override fun onDraw(canvas: Canvas) {
        // Saved before the halo pass overwrites the text color, so it can be put back for the
        // second pass.
        val originalColors = textColors

        setTextColor(surfaceColor)
        paint.apply {
            maskFilter = blurMaskFilter
            style = Paint.Style.FILL_AND_STROKE
            this.strokeWidth = this@BlurTextView.strokeWidth
        }
        super.onDraw(canvas)

        // Cleared before the second pass so the foreground glyphs come out sharp.
        paint.maskFilter = null

        setTextColor(originalColors)
        // With FILL the stroke width left on the paint no longer thickens the glyphs, so the
        // second pass keeps the normal weight.
        paint.style = Paint.Style.FILL
        super.onDraw(canvas)
    }
}
