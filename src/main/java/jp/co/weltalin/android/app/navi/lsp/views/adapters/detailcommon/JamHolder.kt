/*
 * Holds the jam table and hint image of a RecyclerView row. Both are looked up once by ID when the
 * holder is built, and the casts throw if a view is missing or has another type.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.app.navi.lsp.R

/**
 * 渋滞情報
 */
class JamHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val jamTable: LinearLayout
    val imageViewJamHint: ImageView

    init {
        jamTable = itemView.findViewById<View?>(R.id.jamTable) as LinearLayout
        imageViewJamHint = itemView.findViewById<View?>(R.id.imageViewJamHint) as ImageView
    }
}
