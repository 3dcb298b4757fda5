/*
 * Writes today's business-hours text once an hours-status request completes.
 */
package com.mapbox.promoted.view.mbp.summary

import android.view.View
import android.widget.TextView
import com.mapbox.promoted.R
import com.mapbox.promoted.service.mbp.MBPBusinessOpenStatus

internal class BusinessHoursCallback(
    private val view: View,
    private val holder: MBPSummaryViewHolder
) : (Pair<MBPBusinessOpenStatus, String>) -> Unit {
    override fun invoke(it: Pair<MBPBusinessOpenStatus, String>) {
        view.findViewById<TextView>(R.id.text_today_business_hours).apply {
            // The choice depends on the holder's promotion, not the status pair: with no listed
            // hours, the pair's text is ignored and the unknown string is shown.
            text = when (holder.promotion.businessHours.isNullOrEmpty()) {
                true -> view.context.getString(R.string.unknown)
                else -> it.second
            }
        }
    }
}
