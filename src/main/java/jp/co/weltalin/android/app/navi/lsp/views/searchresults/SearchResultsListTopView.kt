/*
 * Paints a top-rounded panel with a soft shadow behind it, then lets the image view draw its own
 * content on top. Radius and blur depth come from dimension resources, and both paints are built
 * on first draw and reused.
 */
package jp.co.weltalin.android.app.navi.lsp.views.searchresults

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import jp.co.weltalin.android.apps.map.R

/**
 * 検索結果画面に重ねている上丸影つきトップパネルのViewクラス。
 */
class SearchResultsListTopView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val radius: Float =
        resources.getDimension(R.dimen.search_list_radius)
    private val depthFactor: Float =
        resources.getDimension(R.dimen.base_elevation)
    /**
     * OUTER blur paints only a halo outside the shape, depthFactor wide, at alpha 50 of 255.
     */
    private val shadowPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.BLACK
            style = Paint.Style.FILL
            alpha = 50
            maskFilter = BlurMaskFilter(depthFactor, BlurMaskFilter.Blur.OUTER)
        }
    }
    private val backgroundPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.surface_common_primary_ui2021)
            style = Paint.Style.FILL
        }
    }

    init {
        // ctor内でドロップシャドウ設定を正しく反映させるためにハードウェアレイヤーを無効化する。
        this.setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    /**
     * Both shapes share one rectangle: the top is moved down by depthFactor to leave room for the
     * halo, and the bottom sits radius plus depthFactor below the view height, so its rounded
     * corners fall outside the view and only the top ones show. For example, height 100, radius 16
     * and depth 4 give 4 to 120.
     */
    override fun onDraw(canvas: Canvas) {
        // 上丸影を描画する。
        canvas.drawRoundRect(
            0f,
            depthFactor,
            width.toFloat(),
            radius + height + depthFactor,
            radius,
            radius,
            shadowPaint
        )

        // 上丸の背景を塗りつぶす。
        canvas.drawRoundRect(
            0f,
            depthFactor,
            width.toFloat(),
            radius + height + depthFactor,
            radius,
            radius,
            backgroundPaint
        )

        // ImageView本来の描画を行う。
        super.onDraw(canvas)
    }
}
