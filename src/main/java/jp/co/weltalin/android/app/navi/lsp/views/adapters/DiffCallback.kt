/*
 * Tells DiffUtil that via points with the same index are the same item, and that they need
 * rebinding only when they are not equal.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters

import androidx.recyclerview.widget.DiffUtil

import jp.co.weltalin.android.app.navi.lsp.models.ViaPoint

internal object DiffCallback : DiffUtil.ItemCallback<ViaPoint>() {
    override fun areItemsTheSame(oldItem: ViaPoint, newItem: ViaPoint) =
        oldItem.index == newItem.index
    override fun areContentsTheSame(oldItem: ViaPoint, newItem: ViaPoint) =
        oldItem == newItem
}
