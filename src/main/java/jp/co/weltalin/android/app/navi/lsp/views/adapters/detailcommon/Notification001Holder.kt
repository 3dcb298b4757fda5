/*
 * Holds the notification title and the official link view of a RecyclerView row, found by ID once
 * when the holder is created.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.app.navi.lsp.R

class Notification001Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val notificationTitle: TextView
    val officialLink: View

    init {
        notificationTitle = itemView.findViewById<View?>(R.id.notificationTitle) as TextView
        // The field is typed as View, but the cast requires the layout to supply a TextView here.
        officialLink = itemView.findViewById<View?>(R.id.officialLink) as TextView
    }
}
