/*
 * Caches the four text views of a title001 row, so each bind reuses them instead of searching the
 * view tree again.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.eventdetail

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import jp.co.weltalin.android.app.navi.lsp.R

class Title001Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * All four ids must exist in the inflated title layout, or the holder fails when it is
     * constructed.
     */
    val eventCopyright: TextView = itemView.findViewById(R.id.event_copyright)
    val eventStatus: TextView = itemView.findViewById(R.id.event_status)
    val eventTitle: TextView = itemView.findViewById(R.id.event_title)
    val eventGenre: TextView = itemView.findViewById(R.id.event_genre)
}
