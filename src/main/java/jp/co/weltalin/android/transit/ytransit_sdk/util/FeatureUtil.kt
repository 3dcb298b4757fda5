/*
 * Helpers for route feature data. They turn a decimal color code into an Android color and parse
 * status timestamps, falling back to the current time. They also pick and show congestion icons
 * and test transport type codes.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.util

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import jp.co.weltalin.android.transit.ytransit_sdk.R

object FeatureUtil {
    /**
     * 文字列のCOLORをCOLORに文字列の色を変換します
     * @params
     *   colorStr コンバートする色コード
     * @return コンバートした値
     */
    fun convertColorFormat(colorStr: String): Int {
        // 文字列をint型にパースする
        var colorInt = colorStr.toInt()
        // 9桁にゼロ埋めする
        var color = String.format("%09d", colorInt)
        var convertedColor: String = "#"
        // Each three-digit group becomes one hex channel in red, green, blue order, e.g.
        // "255000128" becomes "#ff0080". Shorter input is zero-padded first, so "255" gives
        // "#0000ff", and non-numeric input throws from toInt.
        color.chunked(3).take(3).forEach { colorStr ->
            convertedColor += String.format("%02x", colorStr.toInt())
        }
        return Color.parseColor(convertedColor)
    }

    /**
     * 運行情報の配信日時からDateをコンバートします
     * @params
     *   dateString コンバートするするDate
     * @return 運行情報の配信日時の文字列をDateに変換します
     */
    fun convertDiaInfoDate(dateString: String?): Date {
        // Null or unparsable input falls back to the current time; Locale.ROOT keeps parsing
        // independent of the device's locale.
        var date: Date? = null
        if (dateString != null) {
            try {
                date =
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT)
                        .parse(dateString)
            } catch (p: ParseException) {
            }
        }

        return date ?: Date()
    }

    /**
     * ノーマル混雑アイコンをセットします
     * @params
     *   imageView imageViewを渡します
     *   level -1の場合はview非表示となります
     */
    fun showNormalCongestionIcon(imageView: ImageView, level: Int) {
        // -1 hides the view; any other level sets the chosen icon and makes the view visible.
        if (level == -1) {
            imageView.visibility = View.GONE
            return
        }
        imageView.setImageResource(getNormalCongestionIcon(level))
        imageView.visibility = View.VISIBLE
    }

    /**
     * 混雑度アイコンを取得します
     * @params
     *   level 0〜3以外の場合は0を返却します
     * @return 混雑度に応じたアイコンリソースId
     */
    fun getNormalCongestionIcon(level: Int): Int {
        return when (level) {
            0 -> {
                R.drawable.yt_ic_normal_congestion_lv0
            }
            1 -> {
                R.drawable.yt_ic_normal_congestion_lv1
            }
            2 -> {
                R.drawable.yt_ic_normal_congestion_lv2
            }
            3 -> {
                R.drawable.yt_ic_normal_congestion_lv3
            }
            else -> {
                // Levels outside 0 to 3 return 0 instead of a drawable id.
                0
            }
        }
    }

    /**
     * 輸送機関種別が「バス」かを判定します
     */
    fun isBus(traffic: Int) = traffic == 4 || traffic == 32 || traffic == 64
}
