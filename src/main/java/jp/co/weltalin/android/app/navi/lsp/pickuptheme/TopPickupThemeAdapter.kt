/*
 * Shows a list of child themes in a RecyclerView. The first row uses a large layout when
 * isLargeFirstItem is set, and every other row uses the normal one. getItemViewType picks the
 * type, and onCreateViewHolder picks the layout from it. onBindViewHolder fills in the title and
 * thumbnail, using a no-image drawable when the thumbnail is null or empty. Clicks go to the
 * listener with the item and its position.
 */
package jp.co.weltalin.android.app.navi.lsp.pickuptheme

import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.app.navi.lsp.utils.ViewUtils
import jp.co.weltalin.android.apps.map.R

class TopPickupThemeAdapter(
    private val topPickupThemeList : List<TopPickupChildTheme>,
    private val isLargeFirstItem: Boolean,
    private val itemClickListener: ItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_NORMAL = 1
        private const val TYPE_LARGE = 2
    }

    interface ItemClickListener {
        fun onItemClick(theme: TopPickupChildTheme, position: Int)
    }

    override fun getItemCount(): Int {
        return topPickupThemeList.size
    }

    override fun getItemViewType(position: Int): Int {
        // For example, with isLargeFirstItem true and three items, positions 0, 1 and 2 get types
        // 2, 1 and 1.
        return if (isLargeFirstItem && position == 0) {
            TYPE_LARGE
        } else {
            TYPE_NORMAL
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The cast requires both view holder factories to produce a TopPickupThemeViewHolder;
        // otherwise it throws.
        val viewHolder = holder as TopPickupThemeViewHolder
        val item = topPickupThemeList[position]
        viewHolder.title.text = item.title

        val context = viewHolder.thumbnail.context
        // This clips the image to the view's outline, so the thumbnail takes the view's shape.
        viewHolder.thumbnail.clipToOutline = true

        val thumbnailImage = item.thumbnailImage
        if (thumbnailImage.isNullOrEmpty()) {
            viewHolder.thumbnail.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.app_comn_img_s_noimage
                )
            )
        } else {
            ViewUtils.loadImageWithPlaceholder(
                context,
                viewHolder.thumbnail,
                thumbnailImage
            )
        }

        // Each bind replaces the earlier listener, so a recycled row reports the item it now
        // shows.
        viewHolder.itemView.setOnClickListener {
            itemClickListener.onItemClick(
                item,
                position
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type other than TYPE_NORMAL gets the large layout.
        return if (viewType == TYPE_NORMAL) {
            TopPickupThemeViewHolder.createNormalViewHolder(parent)
        } else {
            TopPickupThemeViewHolder.createLargeViewHolder(parent)
        }
    }
}
