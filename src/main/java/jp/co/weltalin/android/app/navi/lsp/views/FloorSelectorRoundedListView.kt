/*
 * A ListView whose item drawing and surface colour fill are clipped to a rounded rectangle the
 * size of the canvas. The clip path is cached in clipPath and rebuilt only when the canvas width
 * or height differs from lastWidth and lastHeight.
 */
package jp.co.weltalin.android.app.navi.lsp.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ListView
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.apps.map.R

class FloorSelectorRoundedListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ListView(context, attrs, defStyle) {

    private val cornerRadius = resources.getDimension(R.dimen.item_indoor_list_radius)

    // Same radius for all four corners (x and y of each)
    private val cornerRadii = floatArrayOf(
        cornerRadius, cornerRadius,
        cornerRadius, cornerRadius,
        cornerRadius, cornerRadius,
        cornerRadius, cornerRadius,
    )

    private val clipPath = Path()

    private var lastHeight = 0f

    private var lastWidth = 0f

    /**
     * The path is rebuilt only when the canvas size changes and reused otherwise.
     */
    override fun dispatchDraw(canvas: Canvas) {
        val currentHeight = canvas.height.toFloat()
        val currentWidth = canvas.width.toFloat()
        if (lastHeight != currentHeight || lastWidth != currentWidth) {
            lastHeight = currentHeight
            lastWidth = currentWidth
            // rewind empties the path of the previous rectangle while keeping its storage for
            // reuse.
            clipPath.rewind()
            clipPath.addRoundRect(
                RectF(0f, 0f, canvas.width.toFloat(), lastHeight),
                cornerRadii,
                Path.Direction.CW
            )
        }

        canvas.clipPath(clipPath)

        // The fill runs after the clip, so the corners outside the rounded shape stay unpainted,
        // and before super so list items are drawn over it.
        canvas.drawColor(ContextCompat.getColor(context, R.color.common_surface_ui2021))
        super.dispatchDraw(canvas)
    }
}
