/*
 * Diff callback for result rows that uses equals for both checks, so a row whose data changes is
 * treated as replaced rather than updated.
 */
package jp.co.weltalin.android.app.map.search.list

import androidx.recyclerview.widget.DiffUtil

object SearchResultListDiffCallback: DiffUtil.ItemCallback<ResultListItem<*>>() {
    override fun areContentsTheSame(oldItem: ResultListItem<*>, newItem: ResultListItem<*>): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: ResultListItem<*>, newItem: ResultListItem<*>): Boolean {
        return oldItem == newItem
    }

}
