/*
 * A RecyclerView holder for a section header, binding the given string as the data-bound title.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.searchresults

import androidx.recyclerview.widget.RecyclerView

import app.databinding.HeaderItemBinding

class HeaderViewHolder(
    private val binding: HeaderItemBinding,
) : RecyclerView.ViewHolder(binding.root) {
    fun bind(data: String) {
        binding.setTitle(data)
    }
}
