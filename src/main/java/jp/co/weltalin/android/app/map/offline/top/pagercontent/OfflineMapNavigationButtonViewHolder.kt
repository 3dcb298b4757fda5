/*
 * Holds one inflated navigation button binding and, on each bind, replaces the binding's item
 * variable so the layout shows that item.
 */
package jp.co.weltalin.android.app.map.offline.top.pagercontent

import androidx.recyclerview.widget.RecyclerView
import app.databinding.OfflineNavigationButtonBinding

internal class OfflineMapNavigationButtonViewHolder(
    private val binding: OfflineNavigationButtonBinding
) : RecyclerView.ViewHolder(binding.root) {
    fun bind(item: OfflineMapNavigationButtonItem) {
        binding.setItem(item)
    }
}
