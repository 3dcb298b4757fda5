/*
 * Shows a place rating as formatted text and as stars, and hides the whole rating row when the
 * rounded value is below 1.
 */
package jp.co.weltalin.android.app.navi.lsp.views

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import jp.co.weltalin.android.apps.map.R
import kotlin.math.floor

class RatingBinder(
    private val ratingLayout: LinearLayout,
    private val ratingBar: RatingBar,
    private val ratingText: TextView
) {

    companion object RatingMath {

        /**
         * Rounds to one decimal, half up: 3.46 becomes floor(3.51 × 10) / 10 = 3.5, and 3.44
         * becomes floor(34.9) / 10 = 3.4.
         */
        fun roundToTenth(normalized: Double): Double {
            // 小数点第2位で四捨五入
            return floor(normalized.plus(0.05) * 100f / 10.0).div(10.0)
        }
    }

    /**
     * position: 評価値
     * 1未満のときは非表示にする
     */
    fun showRating(position: Double) {
        val rate = RatingMath.roundToTenth(position)
        // 評価なしの判定
        if (rate < 1.0) {
            ratingLayout.visibility = View.GONE
            return
        }
        ratingLayout.visibility = View.VISIBLE
        setRatingText(rate)

        val integerPart = rate.toInt()
        // Stars drop to the whole or half step at or below the rounded value: 3.7 shows 3.5 stars,
        // and 3.4 shows 3.0.
        val star = when {
            // 整数
            rate % 1 < 0.5 -> 0.0f
            else -> 0.5f
        }
        ratingBar.rating = integerPart + star
    }

    private fun setRatingText(rating: Double) {
        val context: Context = ratingText.context
        // The local name shadows the property, so the property is reached through this.ratingText.
        val ratingText = context.getString(R.string.poi_rating_format, rating)
        this.ratingText.text = ratingText
    }
}
