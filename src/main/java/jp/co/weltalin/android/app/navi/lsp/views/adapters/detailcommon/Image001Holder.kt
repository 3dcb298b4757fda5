/*
 * Caches the views of an image row: a title, a border, a footer, an extra-text view and six image
 * slots. Each slot is split across three parallel lists of six, built in the same order, so index
 * i in imageParents, imageWrapperList and images belongs to the same slot. Reordering one list
 * without the others would pair an image with the wrong container.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds

class Image001Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val poiImageTitle: TextView = itemView.findViewById(ViewIds.poi_image_title)
    val borderView: View = itemView.findViewById(ViewIds.border_view)
    val poiImageFooter: TextView = itemView.findViewById(ViewIds.poi_image_footer)
    /**
     * The count of six slots is fixed here; a seventh image would need new ids in the layout and a
     * matching entry at the same position in all three lists.
     */
    val imageParents: List<RelativeLayout> = listOf(
            itemView.findViewById(ViewIds.poi_image_parent1),
            itemView.findViewById(ViewIds.poi_image_parent2),
            itemView.findViewById(ViewIds.poi_image_parent3),
            itemView.findViewById(ViewIds.poi_image_parent4),
            itemView.findViewById(ViewIds.poi_image_parent5),
            itemView.findViewById(ViewIds.poi_image_parent6))

    val imageWrapperList: List<CardView> = listOf(
            itemView.findViewById(ViewIds.poi_image_wrapper1),
            itemView.findViewById(ViewIds.poi_image_wrapper2),
            itemView.findViewById(ViewIds.poi_image_wrapper3),
            itemView.findViewById(ViewIds.poi_image_wrapper4),
            itemView.findViewById(ViewIds.poi_image_wrapper5),
            itemView.findViewById(ViewIds.poi_image_wrapper6))

    val images: List<ImageView> = listOf(
            itemView.findViewById(ViewIds.poi_image1),
            itemView.findViewById(ViewIds.poi_image2),
            itemView.findViewById(ViewIds.poi_image3),
            itemView.findViewById(ViewIds.poi_image4),
            itemView.findViewById(ViewIds.poi_image5),
            itemView.findViewById(ViewIds.poi_image6))

    val imageAddText: TextView = itemView.findViewById(ViewIds.poi_add_text)
}
