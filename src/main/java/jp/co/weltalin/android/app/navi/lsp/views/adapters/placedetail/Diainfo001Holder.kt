/*
 * Holds the diainfo module row and keeps its parent LinearLayout, found once when the holder is
 * built.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.placedetail

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import jp.co.weltalin.android.app.navi.lsp.R

class Diainfo001Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The declared type is non-null, so a layout without this id makes construction throw.
     */
    var poiDiainfoLinearLayout: LinearLayout = itemView.findViewById(R.id.poi_diainfo_001_parent)
}
