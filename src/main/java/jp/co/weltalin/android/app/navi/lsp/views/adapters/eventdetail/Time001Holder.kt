/*
 * Holds the time text view of a time001 row, looked up once when RecyclerView creates the holder.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.eventdetail

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import jp.co.weltalin.android.app.navi.lsp.R

class Time001Holder(itemView: View): RecyclerView.ViewHolder(itemView) {
    /**
     * The inflated layout must contain event_time, or the lookup fails when the holder is
     * constructed.
     */
    val eventTime: TextView = itemView.findViewById(R.id.event_time)
}
