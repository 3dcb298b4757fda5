/*
 * Holds the title, message and attention texts of the place-owner row. They are found once by ID,
 * and the TextView casts throw if the layout lacks any of them.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.app.navi.lsp.R

class PlaceOwner001Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleView: TextView
    val messageView: TextView
    val attentionView: TextView

    init {
        titleView = itemView.findViewById<View?>(R.id.title) as TextView
        messageView = itemView.findViewById<View?>(R.id.message) as TextView
        attentionView = itemView.findViewById<View?>(R.id.attention) as TextView
    }
}
