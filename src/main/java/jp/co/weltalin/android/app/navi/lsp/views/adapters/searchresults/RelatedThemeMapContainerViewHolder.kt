/*
 * Shows a list of MassThemeMapEntity in the nested list of a related theme map row.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.searchresults

import androidx.recyclerview.widget.RecyclerView

import app.databinding.RelatedThemeMapBinding

import jp.co.weltalin.android.app.navi.lsp.massthememap.MassThemeMapEntity
import jp.co.weltalin.android.app.navi.lsp.views.adapters.relatedthememap.RelatedThemeMapAdapter

class RelatedThemeMapContainerViewHolder(private val binding: RelatedThemeMapBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(data: List<MassThemeMapEntity>) {
        // Expects the nested adapter that PlaceSearchAdapter sets when it creates this holder; any
        // other adapter makes the cast throw.
        val adapter = binding.recyclerView.adapter as RelatedThemeMapAdapter
        adapter.submitList(data)
    }
}
