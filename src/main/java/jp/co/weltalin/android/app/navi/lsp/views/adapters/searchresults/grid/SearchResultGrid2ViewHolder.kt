/*
 * Binds a two-slot grid row, sending entities[0] of the SearchResultGridGroup to binding.result1
 * and entities[1] to binding.result2. For each slot the same set of child ids is looked up inside
 * that slot's container and passed, with the entity's poiResultEntity and genreIcon, to the
 * inherited setPoiResultEntity. Click listeners are attached last, pairing each slot with the
 * entity at the same list index.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.searchresults.grid

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.databinding.PoiSearchResultGridBinding
import jp.co.weltalin.android.app.navi.lsp.R
import jp.co.weltalin.android.app.navi.lsp.search.SearchResultGridGroup
import jp.co.weltalin.android.app.navi.lsp.views.listeners.AdapterItemClickListener

class SearchResultGrid2ViewHolder(private val binding: PoiSearchResultGridBinding) :
    SearchResultGridViewHolder(binding.root) {

    override fun bind(group: SearchResultGridGroup, clickListener: AdapterItemClickListener) {
        // Requires at least two entities: with only one, slot one is filled and then entities[1]
        // below throws; entities beyond the second are ignored.
        val entity1 = group.entities[0].poiResultEntity
        val genreIcon1 = group.entities[0].genreIcon

        // Both slots reuse the same view ids, so each lookup starts from its own slot container;
        // searching from binding.root would return the first slot's views for both.
        val thumbnailView1: ImageView = binding.result1.findViewById(R.id.thumbnail)
        val noImageBackgroundView1: LinearLayout =
            binding.result1.findViewById(R.id.noImageBackground)
        val noImageIconView1: ImageView = binding.result1.findViewById(R.id.noImageIcon)
        val nameView1: TextView = binding.result1.findViewById(R.id.name)
        val starView1: TextView = binding.result1.findViewById(R.id.star)
        val reviewView1: TextView = binding.result1.findViewById(R.id.review)
        val openView1: TextView = binding.result1.findViewById(R.id.open)
        setPoiResultEntity(
            entity1,
            genreIcon1,
            thumbnailView1,
            noImageBackgroundView1,
            noImageIconView1,
            nameView1,
            starView1,
            reviewView1,
            openView1
        )

        val entity2 = group.entities[1].poiResultEntity
        val genreIcon2 = group.entities[1].genreIcon

        val thumbnailView2: ImageView = binding.result2.findViewById(R.id.thumbnail)
        val noImageBackgroundView2: LinearLayout =
            binding.result2.findViewById(R.id.noImageBackground)
        val noImageIconView2: ImageView = binding.result2.findViewById(R.id.noImageIcon)
        val nameView2: TextView = binding.result2.findViewById(R.id.name)
        val starView2: TextView = binding.result2.findViewById(R.id.star)
        val reviewView2: TextView = binding.result2.findViewById(R.id.review)
        val openView2: TextView = binding.result2.findViewById(R.id.open)
        setPoiResultEntity(
            entity2,
            genreIcon2,
            thumbnailView2,
            noImageBackgroundView2,
            noImageIconView2,
            nameView2,
            starView2,
            reviewView2,
            openView2
        )

        // The list position doubles as the entity index, e.g. i = 1 pairs result2 with
        // entities[1]. Each bind replaces the previous listener, so a recycled holder always
        // reports entities from the group it was last bound to.
        listOf(binding.result1, binding.result2).forEachIndexed { i, view ->
            view.setOnClickListener {
                clickListener.onAdapterItemClick(group.entities[i])
            }
        }
    }
}
