/*
 * Fills a one-slot grid row from the first entity of a SearchResultGridGroup. Child views are
 * looked up inside binding.result1 and handed, with that entity's poiResultEntity and genreIcon,
 * to the inherited setPoiResultEntity, and a tap on the slot reports the same entity to the
 * AdapterItemClickListener.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.searchresults.grid

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.databinding.GridItemBinding
import jp.co.weltalin.android.app.navi.lsp.R
import jp.co.weltalin.android.app.navi.lsp.search.SearchResultGridGroup
import jp.co.weltalin.android.app.navi.lsp.views.listeners.AdapterItemClickListener

class SearchResultGrid1ViewHolder(private val binding: GridItemBinding) : SearchResultGridViewHolder(binding.root) {

    override fun bind(group: SearchResultGridGroup, clickListener: AdapterItemClickListener) {
        // The group must hold at least one entity or this index throws; any entities after the
        // first are ignored here.
        val entity = group.entities[0].poiResultEntity
        val genreIcon = group.entities[0].genreIcon

        // Lookups start from result1, and each val has a non-null declared type, so a missing id
        // throws at assignment rather than later.
        val thumbnailView: ImageView = binding.result1.findViewById(R.id.thumbnail)
        val noImageBackgroundView: LinearLayout = binding.result1.findViewById(R.id.noImageBackground)
        val noImageIconView: ImageView = binding.result1.findViewById(R.id.noImageIcon)
        val nameView: TextView = binding.result1.findViewById(R.id.name)
        val starView: TextView = binding.result1.findViewById(R.id.star)
        val reviewView: TextView = binding.result1.findViewById(R.id.review)
        val openView: TextView = binding.result1.findViewById(R.id.open)
        setPoiResultEntity(entity, genreIcon, thumbnailView, noImageBackgroundView, noImageIconView, nameView, starView, reviewView, openView)

        binding.result1.setOnClickListener {
            clickListener.onAdapterItemClick(group.entities[0])
        }
    }
}
