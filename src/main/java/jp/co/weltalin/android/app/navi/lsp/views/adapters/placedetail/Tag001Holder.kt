/*
 * Holds the FlexboxLayout for a Tag001 row; construction throws NullPointerException if the
 * inflated layout lacks tag_parent.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.placedetail

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayout

import jp.co.weltalin.android.app.navi.lsp.R

class Tag001Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tagParent = itemView.findViewById<FlexboxLayout>(R.id.tag_parent)!!
}
