/*
 * Fills a four-cell grid row (cells result1 to result4) from one SearchResultGridGroup. Each of
 * the first four entities is drawn into its cell through the base class's setPoiResultEntity, and
 * then each cell gets a click listener that reports its own entity. The adapter creates this
 * holder for FOUR_ITEMS_B groups. The group must hold at least four entities, because indices 0 to
 * 3 are read directly and a shorter list throws IndexOutOfBoundsException.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.searchresults.grid

import app.databinding.PoiSearchResultGridBinding2
import jp.co.weltalin.android.app.navi.lsp.R
import jp.co.weltalin.android.app.navi.lsp.search.SearchResultGridGroup
import jp.co.weltalin.android.app.navi.lsp.views.listeners.AdapterItemClickListener

/**
 * Keeps the binding so that each bind call can look up every cell's child views by id.
 */
class SearchResultGrid4bViewHolder(private val binding: PoiSearchResultGridBinding2) :
    SearchResultGridViewHolder(binding.root) {

    /**
     * Entity i goes into cell result(i+1). The click loop below uses the same index-to-cell
     * mapping, so the two must stay in the same order.
     */
    override fun bind(
        group: SearchResultGridGroup,
        clickListener: AdapterItemClickListener
    ) {

        // The same ids are searched inside each cell view, so every lookup is scoped to that
        // cell's own children.
        group.entities[0].poiResultEntity.let { poiResultEntity ->
            setPoiResultEntity(
                poiResultEntity,
                group.entities[0].genreIcon,
                binding.result1.findViewById(R.id.thumbnail),
                binding.result1.findViewById(R.id.noImageBackground),
                binding.result1.findViewById(R.id.noImageIcon),
                binding.result1.findViewById(R.id.name),
                binding.result1.findViewById(R.id.star),
                binding.result1.findViewById(R.id.review),
                binding.result1.findViewById(R.id.open)
            )
        }
        group.entities[1].poiResultEntity.let { poiResultEntity ->
            setPoiResultEntity(
                poiResultEntity,
                group.entities[1].genreIcon,
                binding.result2.findViewById(R.id.thumbnail),
                binding.result2.findViewById(R.id.noImageBackground),
                binding.result2.findViewById(R.id.noImageIcon),
                binding.result2.findViewById(R.id.name),
                binding.result2.findViewById(R.id.star),
                binding.result2.findViewById(R.id.review),
                binding.result2.findViewById(R.id.open)
            )
        }
        group.entities[2].poiResultEntity.let { poiResultEntity ->
            setPoiResultEntity(
                poiResultEntity,
                group.entities[2].genreIcon,
                binding.result3.findViewById(R.id.thumbnail),
                binding.result3.findViewById(R.id.noImageBackground),
                binding.result3.findViewById(R.id.noImageIcon),
                binding.result3.findViewById(R.id.name),
                binding.result3.findViewById(R.id.star),
                binding.result3.findViewById(R.id.review),
                binding.result3.findViewById(R.id.open)
            )
        }
        group.entities[3].poiResultEntity.let { poiResultEntity ->
            setPoiResultEntity(
                poiResultEntity,
                group.entities[3].genreIcon,
                binding.result4.findViewById(R.id.thumbnail),
                binding.result4.findViewById(R.id.noImageBackground),
                binding.result4.findViewById(R.id.noImageIcon),
                binding.result4.findViewById(R.id.name),
                binding.result4.findViewById(R.id.star),
                binding.result4.findViewById(R.id.review),
                binding.result4.findViewById(R.id.open)
            )
        }

        listOf(
            binding.result1,
            binding.result2,
            binding.result3,
            binding.result4
        ).forEachIndexed { index, constraintLayout ->
            constraintLayout.setOnClickListener {
                // Each lambda captures its own index and the group from this bind, so tapping
                // result3 reports entities[2]. A later bind replaces the listener with one for the
                // new group.
                clickListener.onAdapterItemClick(group.entities[index])
            }
        }
    }
}
