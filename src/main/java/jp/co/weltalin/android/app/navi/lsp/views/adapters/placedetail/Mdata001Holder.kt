/*
 * Holds the mdata module row and keeps its title and detail text views and an expand image, all
 * found in the inflated layout.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.placedetail

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import jp.co.weltalin.android.app.navi.lsp.R

class Mdata001Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val mdataTitle: TextView = itemView.findViewById(R.id.mdataTitle)
    val mdataDetail: TextView = itemView.findViewById(R.id.mdataDetail)
    /**
     * An ImageView, unlike the two TextView fields above it.
     */
    val descriptionExpand: ImageView = itemView.findViewById(R.id.descriptionExpand)
}
