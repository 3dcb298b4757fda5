/*
 * Custom layout that shows one Emg2Alert, restyled by alert level. bind hides the view for a null
 * alert or for one that is not newer than the close record in EmgStore. Otherwise it picks one of
 * two colour and title sets, loads an optional image, and installs the close and body click
 * handlers. Closing hides the view, notifies listener or else onCloseListener, and then stores a
 * timestamp for the alert.
 */
package jp.co.weltalin.android.appnativeemg.appnativeemg

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.squareup.picasso.Picasso
import app.emergency.EmergencyAlert
import app.emergency.EmergencyAlert.Emg2Alert
import jp.co.weltalin.android.appnativeemg.R
import jp.co.weltalin.android.appnativeemg.appnativeemg.infra.EmgStore
import app.listener.ActionListener
import app.logging2.Logger2
import app.logging2.Logging

class Emg2View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    var listener: ActionListener? = null
    var onCloseListener: ((EmergencyAlert) -> Unit)? = null
    private val emgHistory = EmgStore(context)
    private val logger: Logger2 = Logging.logger

    init {
        LayoutInflater.from(context).inflate(R.layout.view_emg2, this)
        // This is the same background that bind applies to non-level-3 alerts, so an unbound view
        // starts in that style.
        setBackgroundResource(R.drawable.e)
    }

    fun bind(alert: Emg2Alert?) {
        if (alert == null || !alert.isNewerThanClose(emgHistory)) {
            visibility = View.GONE
            return
        }

        visibility = View.VISIBLE

        val close: ImageView = findViewById(R.id.i)
        val base: View = findViewById(R.id.m)
        val title: TextView = findViewById(R.id.l)
        val content: TextView = findViewById(R.id.k)
        val image: ImageView = findViewById(R.id.j)

        // Level 3 is the only value with its own style; every other level, including unexpected
        // ones, takes the else set. Both branches set every styled element, so rebinding the view
        // with a different level fully switches its look.
        if (alert.level == 3) {
            setBackgroundResource(R.drawable.d)
            base.setBackgroundResource(R.drawable.f)
            title.setText(R.string.d)
            content.text = alert.text
            content.setTextColor(ContextCompat.getColor(context, R.color.a))
            close.setBackgroundResource(R.drawable.a)
        } else {
            setBackgroundResource(R.drawable.e)
            base.setBackgroundResource(R.drawable.g)
            title.setText(R.string.e)
            content.text = alert.text
            content.setTextColor(ContextCompat.getColor(context, R.color.c))
            close.setBackgroundResource(R.drawable.b)
        }

        // With no image the ImageView is collapsed with GONE, so it takes no space in the layout.
        val alertImage = alert.image
        if (alertImage != null) {
            image.visibility = View.VISIBLE
            Picasso.get().load(alertImage.url).into(image)
        } else {
            image.visibility = View.GONE
        }

        close.setOnClickListener { view ->
            visibility = View.GONE

            listener?.onAlertDismissed(alert) ?: run {
                onCloseListener?.invoke(alert)
            }

            emgHistory.putTimestamp(alert)
        }
        // Unlike Emg3View, this view is always clickable after a visible bind and opens
        // urlSmartphone, through listener when it is set or the built-in web activity otherwise.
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
