/*
 * Binds a three-slot grid row from a SearchResultGridGroup, mapping entities[0], [1] and [2] onto
 * binding.result1, result2 and result3 in that order. Each slot contains the same child ids, which
 * are resolved inside that slot and passed, with the entity's poiResultEntity and genreIcon, to
 * the inherited setPoiResultEntity. Once all three slots are filled, one click listener per slot
 * forwards the matching entity to the AdapterItemClickListener.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.searchresults.grid

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.databinding.ItemPoiSearchResultGridBinding
import jp.co.weltalin.android.app.navi.lsp.R
import jp.co.weltalin.android.app.navi.lsp.search.SearchResultGridGroup
import jp.co.weltalin.android.app.navi.lsp.views.listeners.AdapterItemClickListener

class SearchResultGrid3ViewHolder(private val binding: ItemPoiSearchResultGridBinding) :
    SearchResultGridViewHolder(binding.root) {

    override fun bind(group: SearchResultGridGroup, clickListener: AdapterItemClickListener) {
        // The group needs at least three entities; slots are filled in order, so a shorter list
        // throws partway through after the earlier slots have been populated.
        val entity1 = group.entities[0].poiResultEntity
        val genreIcon1 = group.entities[0].genreIcon

        // findViewById on a slot container searches only that slot's subtree, which keeps the
        // identical ids of the three slots apart; the declared view type must match the layout's
        // class or the cast fails.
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

        // The third slot repeats the same lookups; every slot container has to keep all seven
        // child ids (thumbnail through open) for these non-null vals to succeed.
        val entity3 = group.entities[2].poiResultEntity
        val genreIcon3 = group.entities[2].genreIcon

        val thumbnailView3: ImageView = binding.result3.findViewById(R.id.thumbnail)
        val noImageBackgroundView3: LinearLayout =
            binding.result3.findViewById(R.id.noImageBackground)
        val noImageIconView3: ImageView = binding.result3.findViewById(R.id.noImageIcon)
        val nameView3: TextView = binding.result3.findViewById(R.id.name)
        val starView3: TextView = binding.result3.findViewById(R.id.star)
        val reviewView3: TextView = binding.result3.findViewById(R.id.review)
        val openView3: TextView = binding.result3.findViewById(R.id.open)
        setPoiResultEntity(
            entity3,
            genreIcon3,
            thumbnailView3,
            noImageBackgroundView3,
            noImageIconView3,
            nameView3,
            starView3,
            reviewView3,
            openView3
        )

        // Slot order in this list must match entity order: i = 2 pairs result3 with entities[2].
        // Listeners are set again on every bind and capture the current group, so earlier groups
        // are no longer reported after recycling.
        listOf(binding.result1, binding.result2, binding.result3).forEachIndexed { i, view ->
            view.setOnClickListener {
                clickListener.onAdapterItemClick(group.entities[i])
            }
        }
    }
}
