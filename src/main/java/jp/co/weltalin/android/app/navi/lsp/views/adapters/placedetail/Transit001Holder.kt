/*
 * Holds a Transit001 row's parent LinearLayout, found once at construction; the !! throws if the
 * layout has no such id.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.placedetail

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import jp.co.weltalin.android.app.navi.lsp.R

/**
 * Holder of Module type: Transit001
 */
class Transit001Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val poiTransitLinearLayout = itemView.findViewById<LinearLayout>(R.id.poi_transit_001_parent)!!
}
