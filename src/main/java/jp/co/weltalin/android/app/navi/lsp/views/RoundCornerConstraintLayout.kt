/*
 * A ConstraintLayout whose onDraw clips the canvas to a rounded rectangle covering the whole view.
 * The corner radius is read once from the cornerRadius styled attribute during construction.
 */
package jp.co.weltalin.android.app.navi.lsp.views

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import jp.co.weltalin.android.app.navi.lsp.R

class RoundCornerConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    private var radius: Float = 0.0f
    private var clipPath: Path = Path()
    /**
     * Read only in init, which recycles it, so it must not be touched afterwards.
     */
    private val attributes: TypedArray by lazy {
        context.theme.obtainStyledAttributes(
            attrs, R.styleable.RoundCornerConstraintLayout, 0, 0
        )
    }

    init {
        // An absent attribute gives radius 0, a plain rectangular clip.
        radius = attributes.getDimensionPixelSize(R.styleable.RoundCornerConstraintLayout_cornerRadius, 0).toFloat()
        attributes.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        // The path is reused on every draw and must be cleared, or the old rectangle would remain
        // after a size change.
        clipPath.reset()
        clipPath.addRoundRect(
            0F,
            0F,
            width.toFloat(),
            height.toFloat(),
            radius,
            radius,
            Path.Direction.CW
        )
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
    }
}
