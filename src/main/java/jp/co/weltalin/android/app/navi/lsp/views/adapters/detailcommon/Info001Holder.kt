/*
 * Caches the info_parent LinearLayout of an info row so that a binder can fill it without looking
 * it up again.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds

class Info001Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val infoLinearLayout: LinearLayout = itemView.findViewById(ViewIds.info_parent)
}
