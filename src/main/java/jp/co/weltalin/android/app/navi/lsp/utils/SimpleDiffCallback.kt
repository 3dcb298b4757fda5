/*
 * Uses equals for both item identity and contents, so a changed item diffs as removed and inserted
 * rather than updated.
 */
package jp.co.weltalin.android.app.navi.lsp.utils

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil

class SimpleDiffCallback<T : Any> : DiffUtil.ItemCallback<T>() {
    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: T, newItem: T) = oldItem == newItem
    override fun areItemsTheSame(oldItem: T, newItem: T) = oldItem == newItem
}
