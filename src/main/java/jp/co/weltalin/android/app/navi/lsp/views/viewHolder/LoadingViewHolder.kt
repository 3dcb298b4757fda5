/*
 * RecyclerView holder for a loading row; it binds nothing.
 */
package jp.co.weltalin.android.app.navi.lsp.views.viewHolder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    companion object
}
