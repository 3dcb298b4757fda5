/*
 * Sizes each tab card in a horizontal RecyclerView to a fixed share of the container width, and
 * pads the first and last cards so they can sit centred. The companion functions load a tab's icon
 * and preview image into views. The image request skips the disk cache and sets the tab's fallback
 * only when one is given.
 */
package jp.co.weltalin.android.app.map.multitask.tasklist

import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.engine.DiskCacheStrategy

import app.databinding.AbstractTabListItemBinding

import jp.co.weltalin.android.app.map.multitask.tabs.Tab
import jp.co.weltalin.android.app.navi.lsp.utils.ImageLoader
import jp.co.weltalin.android.apps.map.R

class TabListViewHolder(private val binding: AbstractTabListItemBinding, containerWidth: Int) : RecyclerView.ViewHolder(binding.root) {
    /**
     * With a 1000px container, each item is 600px wide and paddingEdge is 200px.
     */
    private val itemWidth = (containerWidth.toFloat() * 0.6f).toInt()
    private val gapWidth = binding.root.context.resources.getDimensionPixelSize(R.dimen.multitask_list_gap) / 2
    private val paddingEdge = (containerWidth - itemWidth) / 2

    fun bind(tab: Tab, isOpen: Boolean, position: Int, itemCount: Int) {
        binding.setTab(tab)
        binding.imageTab.isSelected = isOpen

        // 先頭と末尾のアイテムは中央に表示されるよう端の余白を広く取る
        binding.root.setPadding(
            if (position == 0) paddingEdge else gapWidth,
            0,
            if (position != 0 && (position == itemCount - 1)) paddingEdge else gapWidth,
            0
        )

        // The width includes the padding, so the visible card stays itemWidth wide.
        binding.root.layoutParams.width = itemWidth + binding.root.paddingLeft + binding.root.paddingRight
        binding.root.requestLayout()
    }

    companion object {
        @JvmStatic
        fun bindIcon(view: TextView, iconRes: Int) {
            view.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0)
        }

        @JvmStatic
        fun bindItemImage(view: ImageView, item: Tab) {
            val requestBuilder = ImageLoader.with(view.context).load(item)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
            val fallbackImage = item.fallbackImage
            (if (fallbackImage != 0) requestBuilder.fallback(fallbackImage) else requestBuilder).into(view)
        }
    }
}
