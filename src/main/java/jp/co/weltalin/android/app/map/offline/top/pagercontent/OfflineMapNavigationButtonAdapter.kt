/*
 * Binds a list of OfflineMapNavigationButtonItem to RecyclerView rows, one inflated button binding
 * per holder; ListAdapter diffs each submitted list through SimpleDiffCallback, and
 * onBindViewHolder passes the item at each position to its holder.
 */
package jp.co.weltalin.android.app.map.offline.top.pagercontent

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.databinding.OfflineNavigationButtonBinding
import jp.co.weltalin.android.app.navi.lsp.utils.SimpleDiffCallback

internal class OfflineMapNavigationButtonAdapter :
    ListAdapter<OfflineMapNavigationButtonItem, OfflineMapNavigationButtonViewHolder>(SimpleDiffCallback()) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfflineMapNavigationButtonViewHolder {
        // Inflating with the parent but without attaching lets RecyclerView add the row itself
        // while keeping the parent's layout params.
        return OfflineMapNavigationButtonViewHolder(
            OfflineNavigationButtonBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: OfflineMapNavigationButtonViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
}
