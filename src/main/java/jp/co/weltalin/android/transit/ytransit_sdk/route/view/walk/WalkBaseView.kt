/*
 * Base for walking-segment views: it computes and formats elapsed minutes, and lays out a
 * station's entrance and gate names as one spannable text. notifyEntranceToGate and
 * notifyGateToEntrance measure the names by setting them on the TextView for a moment. They choose
 * line breaks and "…" cuts against the display width minus the start and end text margins, then
 * hand off to entranceToGate or gateToEntrance. Those two wrap the highlighted name in a rounded
 * background span and replace the arrow with the tinted icon from getGotoImageSpan. Subclasses
 * supply notify.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route.view.walk

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import jp.co.weltalin.android.transit.ytransit_sdk.R
import jp.co.weltalin.android.transit.ytransit_sdk.route.listener.YTRouteDetailListener
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStation
import jp.co.weltalin.android.transit.ytransit_sdk.route.view.RouteDetailPriceView
import jp.co.weltalin.android.transit.ytransit_sdk.util.ResUtil
import jp.co.weltalin.android.transit.ytransit_sdk.util.ScreenUtil
import jp.co.weltalin.android.transit.ytransit_sdk.util.ViewUtil
import jp.co.weltalin.android.transit.ytransit_sdk.view.CustomLayout
import jp.co.weltalin.android.transit.ytransit_sdk.view.span.RoundedBackgroundSpan

abstract class WalkBaseView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    CustomLayout(context, attrs, defStyleAttr) {

    abstract fun notify(
        station : YTRouteStation,
        priceView: RouteDetailPriceView,
        listener: YTRouteDetailListener? = null)

    /**
     * 開始時刻から終了時刻までの経過分数を返す
     * @return 分
     */
    protected fun calcDiffMinute(startTime: String?, goalTime: String?): Long {
        // A missing time on either side gives 0 instead of failing.
        if (startTime == null || goalTime == null) {
            return 0
        }
        // Integer division truncates, so 5,700,000 ms gives 95 minutes and 59,999 ms gives 0. A
        // goal earlier than the start gives a negative count.
        return ((ResUtil.getTimeCalendar(goalTime).timeInMillis - ResUtil.getTimeCalendar(startTime).timeInMillis) / 1000 / 60)
    }

    /**
     * 時間分にフォーマットした文字列を返す
     * @param minutes 分
     * @return 時間分
     */
    protected fun hourMinuteString(minutes: Long?): String {
        if (minutes == null) {
            return "-"
        }
        val hour: Long = minutes / 60
        val min: Long = minutes % 60
        // 95 gives hour 1 and min 35, which uses the hour-minute format. 120 uses only the hour
        // format. 45 is under an hour and uses the minute format with the full count. Negative
        // input also lands in the minute format, because hour is not positive.
        return when {
            hour > 0 -> when (min) {
                0L -> {
                    ResUtil.getString(R.string.yt_format_hour, hour)
                }
                else -> {
                    ResUtil.getString(R.string.yt_format_hour_minute, hour, min)
                }
            }
            else -> ResUtil.getString(R.string.yt_format_minute, minutes)
        }
    }

    /**
     * 入口 → 出口の表記のRichTextの設定
     */
    protected fun notifyEntranceToGate(
        textView: AppCompatTextView, entrance: String?, gate: String?
    ) {
        // Branch order matters: a non-empty entrance wins and may be followed by the gate, a gate
        // alone gets a bold label, and with neither the view is hidden.
        when {
            TextUtils.isEmpty(entrance).not() -> {
                var isReturnLine = false
                var entranceText = entrance
                // Every width threshold below is compared against this pixel width.
                val screenWidth =
                    ScreenUtil.getWindowDisplayWidth(context) - ResUtil.getDimension(R.dimen.yt_route_detail_text_start_margin) - ResUtil.getDimension(
                        R.dimen.yt_route_detail_text_end_margin
                    )

                // メインの入口を表示
                textView.text = entrance
                // The measurement only works because the text is set first, and it uses the view's
                // current paint.
                val entranceWidth = ViewUtil.getTextWidth(textView)

                when {
                    entranceWidth <= screenWidth * 0.7 -> {
                        // 7割以下の時は改行しない
                    }

                    entranceWidth > screenWidth -> {
                        // 一行で表示できない場合は改行＆…化
                        isReturnLine = true
                        // The cut is proportional, so all characters are treated as equal in
                        // width. Example: an entrance 1500 px wide in 1000 px, 30 characters long,
                        // gives a rate of 1.5 and 30 / 1.5 - 2 = 18 characters plus "…".
                        val textRate = entranceWidth / screenWidth
                        val num = entrance?.length?.div(textRate)?.minus(2)

                        if (entrance != null && num != null) {
                            entranceText =
                                entrance.substring(
                                    0, num.toInt()
                                ).plus("…")
                        }
                    }

                    else -> {
                        // 7割を超えるが1行で表示できるときは改行のみ
                        isReturnLine = true
                    }
                }
                // Only the entrance is shortened here; the gate is passed on unchanged.
                entranceToGate(textView, entranceText, isReturnLine, gate)

            }
            // With no entrance, the gate is shown in bold, followed by the enter-from label in the
            // default typeface.
            TextUtils.isEmpty(gate).not() -> {
                textView.setTypeface(Typeface.DEFAULT)
                textView.text = SpannableStringBuilder().apply {
                    val boldSpan = StyleSpan(Typeface.BOLD)
                    val start = length
                    append(gate)
                    setSpan(boldSpan, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    append(ResUtil.getString(R.string.yt_enter_from))
                }
            }
            else -> {
                // Hidden with GONE; the other branches do not touch visibility.
                textView.visibility = View.GONE
            }
        }
    }

    /**
     * 入口 → 出口の表記のRichTextの設定
     */
    protected fun notifyGateToEntrance(
        textView: AppCompatTextView, entrance: String?, gate: String?
    ) {
        when {
            // Runs when either name exists; when only one exists, gateToEntrance picks the
            // single-name layout.
            TextUtils.isEmpty(entrance).not() || TextUtils.isEmpty(gate).not() -> {
                var isReturnLine = false
                var gateText = gate

                val screenWidth =
                    ScreenUtil.getWindowDisplayWidth(context) - ResUtil.getDimension(R.dimen.yt_route_detail_text_start_margin) - ResUtil.getDimension(
                        R.dimen.yt_route_detail_text_end_margin
                    )

                // Holds how far the entrance spills past one line, taken as the width already used
                // on the wrapped line before the arrow and gate.
                var exit = 0f

                // メインの出口を表示
                textView.text = entrance

                // All three measurements reuse the same TextView, so its text is overwritten each
                // time until gateToEntrance sets the final text.
                val entranceWidth = ViewUtil.getTextWidth(textView)

                textView.text = "→"
                val arrowWidth = ViewUtil.getTextWidth(textView)

                textView.text = gate
                val gateWidth = ViewUtil.getTextWidth(textView)

                when {
                    // A break is forced only for entrance widths strictly between 70% and 90%.
                    // From 90% up to the full width the arrow stays on the same line. Wider
                    // entrances get no forced break; their overflow is recorded in exit instead.
                    entranceWidth < screenWidth * 0.9 && entranceWidth > screenWidth * 0.7 -> {
                        isReturnLine = true
                    }

                    entranceWidth > screenWidth -> {
                        // Kept to whole pixels, so an entrance of 1234.6 px in 1000 px gives 234.
                        exit =
                            (entranceWidth - screenWidth).toInt().toFloat()

                    }

                    else -> {
                        // 7割以下の時は改行しない
                    }
                }

                when {
                    (exit + arrowWidth + gateWidth) > screenWidth -> {
                        // Example: screen 1000, overflow 100, arrow 50 and a 40-character gate
                        // that does not fit give 40 * 850 / 1000 - 2 = 32 characters plus "…".
                        val num = gate?.length?.times(
                            (screenWidth - exit - arrowWidth) / screenWidth
                        )?.minus(2)

                        // coerceAtLeast(0) stops a very small space from producing a negative end
                        // index.
                        if (gate != null && num != null) {
                            gateText =
                                gate.substring(0, num.toInt().coerceAtLeast(0)).plus("…")
                        }
                    }

                    else -> {
                    }
                }
                // The entrance is passed on unshortened; only the gate may end in "…".
                gateToEntrance(textView, entrance, isReturnLine, gateText)
            }
            else -> {
                textView.visibility = View.GONE
            }
        }
    }

    /**
     * Called only with a non-empty entrance. The entrance is padded with spaces and starts at
     * index 0, so the background span covers exactly the padded entrance. The separator before the
     * arrow is a newline or a space, and the first "→" is then covered by the icon span.
     */
    private fun entranceToGate(
        textView: AppCompatTextView,
        entrance: String?,
        isReturnLine: Boolean,
        gate: String?
    ) {
        val entranceStr = " $entrance "
        val spanStr = if (isReturnLine) "\n" else " "
        val text = if (TextUtils.isEmpty(gate)) {
            entranceStr
        } else {
            "$entranceStr$spanStr→ $gate"
        }

        val spannableStr = SpannableString(text)
        // With no gate the radius is 0F; otherwise null is handed to RoundedBackgroundSpan.
        val cornerRadius = if (TextUtils.isEmpty(gate)) 0F else null
        spannableStr.setSpan(
            RoundedBackgroundSpan(
                context, cornerRadius
            ),
            text.indexOf(entranceStr),
            text.indexOf(entranceStr) + entranceStr.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        if (TextUtils.isEmpty(gate).not()) {
            spannableStr.setSpan(
                getGotoImageSpan(textView),
                text.indexOf("→"),
                text.indexOf("→") + "→".length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        textView.setText(
            spannableStr, TextView.BufferType.SPANNABLE
        )

    }

    /**
     * Works like entranceToGate but highlights the gate: the text is the entrance, separator,
     * arrow and padded gate, or the padded gate alone. With no gate, the entrance is bold and
     * followed by the separator and the exit-from label.
     */
    private fun gateToEntrance(
        textView: AppCompatTextView,
        entrance: String?,
        isReturnLine: Boolean,
        gate: String?
    ) {
        val spanStr = if (isReturnLine) "\n" else " "
        when {
            TextUtils.isEmpty(gate).not() -> {
                val gateStr = " $gate "

                val entranceStr = if (TextUtils.isEmpty(entrance)) {
                    gateStr
                } else {
                    "$entrance$spanStr→ $gateStr"
                }
                val spannableStr = SpannableString(entranceStr)
                val cornerRadius = if (TextUtils.isEmpty(entrance)) 0F else null

                spannableStr.setSpan(
                    RoundedBackgroundSpan(context, cornerRadius),
                    entranceStr.indexOf(gateStr),
                    entranceStr.indexOf(gateStr) + gateStr.length,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )

                if (TextUtils.isEmpty(entrance).not()) {
                    spannableStr.setSpan(
                        getGotoImageSpan(textView),
                        entranceStr.indexOf("→"),
                        entranceStr.indexOf("→") + "→".length,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }

                textView.setText(
                    spannableStr, TextView.BufferType.SPANNABLE
                )
            }
            else -> {

                textView.setTypeface(Typeface.DEFAULT)
                textView.text = SpannableStringBuilder().apply {
                    val boldSpan = StyleSpan(Typeface.BOLD)
                    val start = length
                    append(entrance)
                    setSpan(boldSpan, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                    append(spanStr)
                    append(ResUtil.getString(R.string.yt_exit_from))
                }

            }
        }

    }

    /**
     * Returns null if the drawable is not found. The icon is a square one text line high, tinted
     * with the secondary text colour using this view's context.
     */
    private fun getGotoImageSpan(textView: AppCompatTextView): ImageSpan? {
        return ResUtil.getDrawable(textView.context, R.drawable.yt_ic_goto)?.run {
            setBounds(
                0, 0, textView.lineHeight, textView.lineHeight
            )
            setTint(ResUtil.getColor(context, R.color.yt_text_common_secondary_ui2021))
            object : ImageSpan(this, DynamicDrawableSpan.ALIGN_BOTTOM) {
                override fun draw(
                    canvas: Canvas,
                    text: CharSequence?,
                    start: Int,
                    end: Int,
                    x: Float,
                    top: Int,
                    y: Int,
                    bottom: Int,
                    paint: Paint
                ) {
                    // Replaces ImageSpan's own vertical placement: the icon's bottom sits on the
                    // line bottom, lifted by half the font descent. Example: bottom 60, bounds
                    // bottom 48 and descent 10 give a top at 60 - 48 - 5 = 7.
                    val drawable = drawable
                    val b = drawable.bounds
                    // save and restore keep the translation from shifting anything drawn after the
                    // icon.
                    canvas.save()
                    canvas.translate(x, (bottom - b.bottom - paint.fontMetricsInt.descent / 2).toFloat())
                    drawable.draw(canvas)
                    canvas.restore()
                }
            }
        }
    }
}
