/*
 * Matches rows by their style, so rows keep their identity across rebuilds, and compares contents
 * with the item's equals.
 */
package jp.co.weltalin.android.app.map.offline.map.selector

import androidx.recyclerview.widget.DiffUtil

import app.map.style.OfflineMapStyleSelectorItem

internal object OfflineMapStyleSelectorItemDiffCallback :
    DiffUtil.ItemCallback<OfflineMapStyleSelectorItem>() {
    override fun areItemsTheSame(
        oldItem: OfflineMapStyleSelectorItem,
        newItem: OfflineMapStyleSelectorItem
    ): Boolean {
        // The same style means the same row, so a change in selection rebinds rows in place
        // instead of moving them.
        return oldItem.style == newItem.style
    }

    override fun areContentsTheSame(
        oldItem: OfflineMapStyleSelectorItem,
        newItem: OfflineMapStyleSelectorItem
    ): Boolean {
        // Whatever equals compares decides which rebuilt rows get rebound.
        return oldItem == newItem
    }
}
