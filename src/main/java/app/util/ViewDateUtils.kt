/*
 * Extension helpers for date arithmetic and formatting, dp-to-pixel conversion using system
 * display density, dp margins on views and hex colour strings.
 */
package app.util

import ads.AdsLogger
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Calendar rolls over months and years; negative days move backward.
 */
fun Date.addDays(days: Int): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar.add(Calendar.DAY_OF_YEAR, days)
    return calendar.time
}

fun Int.dpToPx(): Float {
    // System resources give the display density, e.g. 16 dp at density 2.0 yields 32f.
    val scale: Float = Resources.getSystem().displayMetrics.density
    return this * scale
}

fun Double.dpToPxDouble(): Double {
    val scale: Float = Resources.getSystem().displayMetrics.density
    return this * scale
}

fun View.setMarginsDp(
    leftMarginDp: Int? = null,
    topMarginDp: Int? = null,
    rightMarginDp: Int? = null,
    bottomMarginDp: Int? = null
) {
    // Null arguments leave that margin unchanged, values truncate to whole pixels, and views
    // without margin params are left untouched.
    val layoutParams = this.layoutParams
    if (layoutParams is ViewGroup.MarginLayoutParams) {
        leftMarginDp?.let { layoutParams.leftMargin = it.dpToPx().toInt() }
        topMarginDp?.let { layoutParams.topMargin = it.dpToPx().toInt() }
        rightMarginDp?.let { layoutParams.rightMargin = it.dpToPx().toInt() }
        bottomMarginDp?.let { layoutParams.bottomMargin = it.dpToPx().toInt() }
        this.requestLayout()
    }
}

// An 8-digit value carries an alpha byte in front; it is dropped.
fun Int.toHexColor() : String {
    // Negative values format as eight two's-complement digits, e.g. 0xFF112233 gives ff112233 then
    // #112233.
    val hex = String.format("%02x", this)
    return if (hex.length>=8) {
        "#" + hex.substring(2)
    } else {
        "#$hex"
    }
}

/**
 * Seconds are scaled to milliseconds, so 1 becomes Date(1000).
 */
fun Long.formatEpochSeconds(format: String) = Date(this * 1000).formatDate(format)

fun Date.formatDate(format: String): String? = try {
    // A malformed pattern throws here; the error is logged and null returned.
    SimpleDateFormat(format, Locale.getDefault()).format(this)
} catch (e: Exception) {
    AdsLogger.logError(e)
    null
}
