/*
 * Fills a place description card and makes it collapsible. bind first shows the text clamped to
 * three lines with a down icon. After layout, it checks whether that clamp hides any text, which
 * decides whether the icon shows. It then sets a click handler on the layout that switches between
 * three lines and unlimited lines. The expanded state is kept as a Boolean in the layout's tag,
 * reset to false on each bind.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon

import predraw.LayoutWaitCallback
import android.transition.Slide
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ModuleEntity
import jp.co.weltalin.android.apps.map.R

class DescriptionSection {
    fun bind(holder: Description001Holder, moduleEntity: ModuleEntity) {
        holder.poiDescriptionText.text = moduleEntity.contents.description
        holder.poiDescriptionText.maxLines = 3
        holder.poiDescriptionExpand.setImageResource(R.drawable.app_comn_icn_s_down)
        // Once laid out, show the expand icon only if the text is cut off at three lines
        LayoutWaitCallback(holder.poiDescriptionText) {
            // Text counts as cut off when the layout has more than three lines, or exactly three
            // with an ellipsis on the last one. For example, three lines with an ellipsis count of
            // 0 means the text fits and the icon is hidden.
            val ellipsize = holder.poiDescriptionText.layout.lineCount.let { lineCount ->
                lineCount > 3 || (lineCount == 3 && holder.poiDescriptionText.layout.getEllipsisCount(lineCount - 1) > 0)
            }
            holder.poiDescriptionExpand.visibility = if (ellipsize) View.VISIBLE else View.GONE
            true
        }
        TransitionManager.beginDelayedTransition(holder.itemView as ViewGroup, Slide())
        holder.poiDescriptionLayout.tag = false
        holder.poiDescriptionLayout.setOnClickListener { view ->
            if (view.tag as Boolean) {
                holder.poiDescriptionExpand.setImageResource(R.drawable.app_comn_icn_s_down)
                holder.poiDescriptionText.maxLines = 3
                view.tag = false
            } else {
                holder.poiDescriptionExpand.setImageResource(R.drawable.common_up_arrow)
                holder.poiDescriptionText.maxLines = Int.MAX_VALUE
                view.tag = true
            }
        }
    }

    companion object
}
