/*
 * Wraps one row binding and rebinds both binding variables on every bind, so recycled rows drop
 * their previous item.
 */
package jp.co.weltalin.android.app.map.offline.map.selector

import androidx.recyclerview.widget.RecyclerView

import app.databinding.AbstractMapStyleSelectorItemBinding
import app.map.style.OfflineMapStyleSelectorItem
import app.map.style.OfflineMapStyleSelectorListener

internal class OfflineMapStyleSelectorViewHolder constructor(
    private val binding: AbstractMapStyleSelectorItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(
        clickListener: OfflineMapStyleSelectorListener,
        item: OfflineMapStyleSelectorItem
    ) {
        // Rows send their clicks to this listener.
        binding.setSelectionViewModel(clickListener)
        binding.setStyleViewModel(item)
    }
}
