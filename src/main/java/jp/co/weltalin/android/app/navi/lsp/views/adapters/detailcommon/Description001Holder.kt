/*
 * Caches a description row's container, text and expand icon for a RecyclerView, looking each up
 * once when the holder is created.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds

class Description001Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val poiDescriptionLayout: RelativeLayout = itemView.findViewById(ViewIds.poi_description_001_layout)
    val poiDescriptionText: TextView = itemView.findViewById(ViewIds.poi_description_001)
    /**
     * Each lookup throws at construction if its id is absent from the inflated layout.
     */
    val poiDescriptionExpand: ImageView = itemView.findViewById(ViewIds.poi_description_001_image)
}
