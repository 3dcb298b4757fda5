/*
 * Custom layout that displays one Emg1Alert: bind either hides the view or fills the inflated
 * layout with the alert's intensity, text, place, date and optional header image. An EmgStore
 * owned by this view feeds isNewerThanClose when deciding visibility, and it receives a timestamp
 * when the close button is pressed, which later binds consult. Close clicks go to listener when it
 * is set, otherwise to onCloseListener. Clicks on the view go to listener, or else open
 * urlSmartphone in EmgWebViewActivity.
 */
package jp.co.weltalin.android.appnativeemg.appnativeemg

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.format.DateFormat
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.squareup.picasso.Picasso
import app.emergency.EmergencyAlert
import app.emergency.EmergencyAlert.Emg1Alert
import jp.co.weltalin.android.appnativeemg.R
import jp.co.weltalin.android.appnativeemg.appnativeemg.infra.EmgStore
import app.listener.ActionListener
import app.logging2.Logger2
import app.logging2.Logging

class Emg1View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    var listener: ActionListener? = null
    var onCloseListener: ((EmergencyAlert) -> Unit)? = null
    private val emgHistory = EmgStore(context)
    private val logger: Logger2 = Logging.logger

    init {
        LayoutInflater.from(context).inflate(R.layout.view_emg1, this)
        setBackgroundResource(R.drawable.c)
    }

    fun bind(alert: Emg1Alert?) {
        // A null alert, or one the stored close history does not rank as newer, collapses the
        // whole view with GONE.
        if (alert == null || !alert.isNewerThanClose(emgHistory)) {
            visibility = View.GONE
            return
        }

        visibility = View.VISIBLE

        // 震度
        val intensity = findViewById<TextView>(R.id.t)
        intensity.text = alert.maxSeismicIntensity

        // タイトル
        val title = findViewById<TextView>(R.id.f)
        title.text = alert.text

        // 場所
        val place = findViewById<TextView>(R.id.c)
        val placeText = SpannableStringBuilder(alert.epicenterAreaName)
        // Only the area name is bold: the span runs from 0 to its length, so any text appended
        // below stays regular.
        placeText.setSpan(StyleSpan(Typeface.BOLD), 0, alert.epicenterAreaName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Category 1 appends an extra string resource here and, further down, labels the row 地域
        // instead of 震源地.
        if (alert.category == 1) {
            placeText.append(context.getString(R.string.a))
        }
        place.text = placeText

        // 日時
        val time = findViewById<TextView>(R.id.g)
        val timePre = context.getString(R.string.c)
        // The formatted date is placed inside string b after the prefix; for example, a date of
        // March 5 at 09:07 formats as 3月05日9時07分.
        val timeText = SpannableString(timePre + context.getString(R.string.b, DateFormat.format("M月dd日H時mm分", alert.date).toString()))
        // The bold span covers exactly the prefix, whose length was measured before concatenation.
        timeText.setSpan(StyleSpan(Typeface.BOLD), 0, timePre.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        time.text = timeText

        // 地域or震源地
        val category = findViewById<TextView>(R.id.d)
        category.text = if (alert.category == 1) "地域" else "震源地"

        // ヘッダ画像
        val image = findViewById<ImageView>(R.id.e)
        val alertImage = alert.image
        if (alertImage != null) {
            image.visibility = View.VISIBLE
            Picasso.get().load(alertImage.url).into(image)
        } else {
            image.visibility = View.GONE
        }

        // 閉じるボタン
        val closeButton = findViewById<ImageView>(R.id.b)
        closeButton.setOnClickListener { view ->
            visibility = View.GONE

            // onCloseListener is the fallback: it runs when the left side yields null, as it does
            // whenever listener is null.
            listener?.onAlertDismissed(alert) ?: run {
                onCloseListener?.invoke(alert)
            }

            // The timestamp is stored after the callbacks, so the close is recorded even when
            // neither listener is set.
            emgHistory.putTimestamp(alert)
        }


        // This handler is re-registered on every bind, replacing the previous one so the click
        // uses the latest alert.
        setOnClickListener { view ->
            if (listener != null) {
                listener!!.onAlert(alert, alert.urlSmartphone)
            } else {
                logger.logWarning("You should apply on click listener and show web information from your application")
                EmgWebViewActivity.start(context, alert.urlSmartphone)
            }
        }
    }

}
