/*
 * Holds the header module row and keeps its header ImageView, found once when the holder is
 * created.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.placedetail

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import jp.co.weltalin.android.app.navi.lsp.R

class Header001Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val headerImageView: ImageView = itemView.findViewById(R.id.header_image)
}
