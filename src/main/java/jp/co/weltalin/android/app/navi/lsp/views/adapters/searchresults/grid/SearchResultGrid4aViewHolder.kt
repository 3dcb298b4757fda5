/*
 * Binds a four-slot grid row, mapping entities[0] through entities[3] of a SearchResultGridGroup
 * onto binding.result1 through result4. For each slot it resolves the same seven child views
 * inside that slot's container and passes them, with the entity's poiResultEntity and genreIcon,
 * to the inherited setPoiResultEntity. Slots are filled strictly in order, and click listeners are
 * attached only after all four are done, each forwarding the entity at its own index to the
 * AdapterItemClickListener.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.searchresults.grid

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.databinding.PoiSearchResultGridItemBinding
import jp.co.weltalin.android.app.navi.lsp.R
import jp.co.weltalin.android.app.navi.lsp.search.SearchResultGridGroup
import jp.co.weltalin.android.app.navi.lsp.views.listeners.AdapterItemClickListener

class SearchResultGrid4aViewHolder(private val binding: PoiSearchResultGridItemBinding) :
    SearchResultGridViewHolder(binding.root) {

    override fun bind(group: SearchResultGridGroup, clickListener: AdapterItemClickListener) {
        // The group must hold at least four entities; entities beyond the fourth are never read.
        val entity1 = group.entities[0].poiResultEntity
        val genreIcon1 = group.entities[0].genreIcon

        // Because all four slots share these ids, every lookup is scoped to its own container; a
        // missing id throws at assignment because the val is non-null, and a view of a different
        // class fails the cast.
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

        // Slot two differs from slot one only in the container searched and the entity index used.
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
            nameView2, starView2,
            reviewView2,
            openView2
        )

        // Slot three reads entities[2]; keep index, container and view variables in step when
        // editing, since a mismatch silently shows one entity's data in another entity's slot.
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

        // entities[3] is the highest index read, so a group of three throws here after slots one
        // to three have already been filled.
        val entity4 = group.entities[3].poiResultEntity
        val genreIcon4 = group.entities[3].genreIcon

        val thumbnailView4: ImageView = binding.result4.findViewById(R.id.thumbnail)
        val noImageBackgroundView4: LinearLayout =
            binding.result4.findViewById(R.id.noImageBackground)
        val noImageIconView4: ImageView = binding.result4.findViewById(R.id.noImageIcon)
        val nameView4: TextView = binding.result4.findViewById(R.id.name)
        val starView4: TextView = binding.result4.findViewById(R.id.star)
        val reviewView4: TextView = binding.result4.findViewById(R.id.review)
        val openView4: TextView = binding.result4.findViewById(R.id.open)
        setPoiResultEntity(
            entity4,
            genreIcon4,
            thumbnailView4,
            noImageBackgroundView4,
            noImageIconView4,
            nameView4,
            starView4,
            reviewView4,
            openView4
        )

        // Index i links each slot to its entity, e.g. i = 3 pairs result4 with entities[3].
        // setOnClickListener replaces any listener from an earlier bind, and the lambda reads
        // group at tap time, so clicks always report the most recently bound group.
        listOf(binding.result1, binding.result2, binding.result3, binding.result4).forEachIndexed { i, view ->
            view.setOnClickListener {
                clickListener.onAdapterItemClick(group.entities[i])
            }
        }
    }
}
