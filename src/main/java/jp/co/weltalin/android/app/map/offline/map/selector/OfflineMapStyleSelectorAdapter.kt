/*
 * Shows the offline map style choices as a RecyclerView list. The list is diffed with
 * OfflineMapStyleSelectorItemDiffCallback. Each row is inflated from
 * AbstractMapStyleSelectorItemBinding and then bound to the adapter's single click listener
 * together with the item at its position.
 */
package jp.co.weltalin.android.app.map.offline.map.selector

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import app.map.style.OfflineMapStyleSelectorItem
import app.map.style.OfflineMapStyleSelectorListener

import app.databinding.AbstractMapStyleSelectorItemBinding

internal class OfflineMapStyleSelectorAdapter constructor(
    private val clickListener: OfflineMapStyleSelectorListener
) :
    ListAdapter<OfflineMapStyleSelectorItem, OfflineMapStyleSelectorViewHolder>(
        OfflineMapStyleSelectorItemDiffCallback
    ) {

    override fun onBindViewHolder(
        holder: OfflineMapStyleSelectorViewHolder,
        position: Int
    ) {
        // getItem reads from the most recently submitted list, and every holder gets the same
        // listener instance.
        holder.bind(clickListener, getItem(position))
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): OfflineMapStyleSelectorViewHolder {
        // attachToParent is false because RecyclerView adds the row view to the parent itself.
        return OfflineMapStyleSelectorViewHolder(
            AbstractMapStyleSelectorItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }
}
