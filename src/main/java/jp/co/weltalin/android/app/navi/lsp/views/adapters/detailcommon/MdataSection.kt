/*
 * Shows the first row of a contents entity as a dated title and a collapsible detail text. Nothing
 * is bound when the contents, its rows or the first row are absent. The title combines the row's
 * start date, formatted as a month and day in Tokyo time, with the row's title text through a
 * string resource. The detail starts clamped to two lines, and tapping the whole item toggles it,
 * with the expanded state kept as a Boolean in the item view's tag.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon

import layout.GlobalLayoutRegistrar
import android.view.View
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ContentsEntity
import jp.co.weltalin.android.app.navi.lsp.utils.DateTimeUtil
import jp.co.weltalin.android.app.navi.lsp.views.adapters.placedetail.Mdata001Holder
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

class MdataSection(private val activity: MainActivity) {
    fun bind(
        holder: Mdata001Holder,
        contentsEntity: ContentsEntity?,
    ) {
        contentsEntity?.rows?.firstOrNull()?.let { row ->
            holder.mdataTitle.text = activity.getString(
                R.string.string_poi_detail_date,
                DateTimeUtil.formatUtcToTokyoMonthDay(row.startDate),
                row.title?.text,
            )
            holder.mdataDetail.text = row.description
            // Once laid out, show the expand icon only if the text is cut off at two lines
            GlobalLayoutRegistrar(holder.mdataDetail) {
                val lineCount = holder.mdataDetail.layout.lineCount
                val ellipsize = lineCount > 2 || (lineCount == 2 && holder.mdataDetail.layout.getEllipsisCount(lineCount - 1) > 0)

                holder.descriptionExpand.visibility = if (ellipsize) View.VISIBLE else View.GONE
            }
            // The tag is reset to false before the listener is set, because the listener casts it
            // to Boolean and a reused view may still hold true.
            holder.itemView.tag = false
            holder.descriptionExpand.setImageResource(R.drawable.app_comn_icn_s_down)
            holder.mdataDetail.maxLines = 2
            holder.itemView.setOnClickListener { view ->
                if (view.tag as Boolean) {
                    holder.descriptionExpand.setImageResource(R.drawable.app_comn_icn_s_down)
                    holder.mdataDetail.maxLines = 2
                    view.tag = false
                } else {
                    holder.descriptionExpand.setImageResource(R.drawable.common_up_arrow)
                    holder.mdataDetail.maxLines = Int.MAX_VALUE
                    view.tag = true
                }
            }
        }
    }

    companion object
}
