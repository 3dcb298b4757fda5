/*
 * Custom layout that shows one Emg3Alert as a title, a heading and an optional body whose link
 * behaviour depends on the alert's url. bind hides the view for a null alert or for one that is
 * not newer than the EmgStore close record. Otherwise it fills the texts, decides whether the body
 * is shown and whether the whole view responds to clicks, and wires the close button. That button
 * hides the view, notifies a listener and records the close time. Body clicks go through
 * handleBodyClick.
 */
package jp.co.weltalin.android.appnativeemg.appnativeemg

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.emergency.EmergencyAlert
import app.emergency.EmergencyAlert.Emg3Alert
import jp.co.weltalin.android.appnativeemg.R
import jp.co.weltalin.android.appnativeemg.appnativeemg.infra.EmgStore
import app.listener.ActionListener
import app.logging2.Logger2
import app.logging2.Logging

class Emg3View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    var listener: ActionListener? = null
    var onCloseListener: ((EmergencyAlert) -> Unit)? = null
    private val emgHistory = EmgStore(context)
    private val logger: Logger2 = Logging.logger

    init {
        LayoutInflater.from(context).inflate(R.layout.view_emg3, this)
        setBackgroundResource(R.drawable.h)
    }

    fun bind(alert: Emg3Alert?) {
        if (alert == null || !alert.isNewerThanClose(emgHistory)) {
            visibility = View.GONE
            return
        }

        visibility = View.VISIBLE

        val title: TextView = findViewById(R.id.r)
        title.text = alert.title

        val head: TextView = findViewById(R.id.q)
        head.text = alert.heading

        val body: TextView = findViewById(R.id.o)
        // The body hides only when both article and url are empty; for example, an empty article
        // with a url still shows the link text on its own.
        body.visibility = if (alert.article.isNotEmpty() || alert.url.isNotEmpty()) View.VISIBLE else View.GONE
        // Without a url the view is made non-clickable and its click handler is removed, since an
        // earlier bind may have installed one.
        if (alert.url.isEmpty()) {
            body.text = alert.article
            isClickable = false
            setOnClickListener(null)
            body.gravity = Gravity.START
        } else {
            isClickable = true
            setOnClickListener { view ->
                handleBodyClick(
                    alert,
                    view
                )
            }
            val linkColor = ContextCompat.getColor(context, R.color.b)
            // With no article, the link string stands alone, centred and fully coloured. Otherwise
            // it is appended to the article, and only the appended part, from article.length to
            // the end, gets the link colour.
            if (alert.article.isEmpty()) {
                body.gravity = Gravity.CENTER_HORIZONTAL
                val rmvArticle = SpannableString(context.getString(R.string.f))
                rmvArticle.setSpan(
                    ForegroundColorSpan(linkColor),
                    0,
                    rmvArticle.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                body.text = rmvArticle
            } else {
                body.gravity = Gravity.START
                val text = SpannableString(alert.article + context.getString(R.string.f))
                text.setSpan(
                    ForegroundColorSpan(linkColor),
                    alert.article.length,
                    text.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                body.text = text
            }
        }

        val close: ImageView = findViewById(R.id.p)
        close.setOnClickListener { view ->
            visibility = View.GONE
            // onCloseListener runs only when the left side yields null, as it does whenever
            // listener is null.
            listener?.onAlertDismissed(alert) ?: run {
                onCloseListener?.invoke(alert)
            }

            // The close time is stored after the callbacks, so it is recorded even when neither
            // listener is set.
            emgHistory.putTimestamp(alert)
        }
    }

    private fun handleBodyClick(alert: Emg3Alert, view: View) {
        if (listener != null) {
            // This passes url, not the urlSmartphone field that the Emg1 and Emg2 views use.
            listener!!.onAlert(alert, alert.url)
        } else {
            logger.logWarning("You should apply on emg listener and show web information from your application")
            EmgWebViewActivity.start(context, alert.url)
        }
    }

}
