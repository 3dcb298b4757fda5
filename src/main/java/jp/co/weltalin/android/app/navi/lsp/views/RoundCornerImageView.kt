/*
 * An image view that draws its image clipped to a rounded rectangle the size of the view, with the
 * radius taken once from the cornerRadius attribute; a missing attribute leaves square corners.
 */
package jp.co.weltalin.android.app.navi.lsp.views

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import jp.co.weltalin.android.app.navi.lsp.R

class RoundCornerImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private var radius: Float = 0.0f
    private var path: Path = Path()
    /**
     * Read only by init, which recycles it right after.
     */
    private val attributes: TypedArray by lazy {
        context.theme.obtainStyledAttributes(
            attrs, R.styleable.RoundCornerImageView, 0, 0
        )
    }

    init {
        radius = attributes.getDimensionPixelSize(R.styleable.RoundCornerImageView_cornerRadius, 0).toFloat()
        attributes.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        path.reset()
        path.addRoundRect(
            0F,
            0F,
            width.toFloat(),
            height.toFloat(),
            radius,
            radius,
            Path.Direction.CW
        )
        // Clipping before super.onDraw means the image itself is drawn inside the rounded shape.
        canvas.clipPath(path)
        super.onDraw(canvas)
    }
}
