/*
 * RecyclerView ListAdapter for rows of grid groups. Each group's gridType supplies its view type,
 * onCreateViewHolder maps that type back to a GridType to inflate the matching layout and holder,
 * and onBindViewHolder hands the group and the shared click listener to the holder's bind.
 * SimpleDiffCallback is the item callback ListAdapter uses to compare old and new lists on submit.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.searchresults.grid

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import app.databinding.GridItemBinding
import app.databinding.ItemPoiSearchResultGridBinding
import app.databinding.PoiSearchResultGridBinding
import app.databinding.PoiSearchResultGridBinding2
import app.databinding.PoiSearchResultGridItemBinding
import jp.co.weltalin.android.app.navi.lsp.search.SearchResultGridGroup
import jp.co.weltalin.android.app.navi.lsp.search.SearchResultGridGroup.GridType
import jp.co.weltalin.android.app.navi.lsp.utils.SimpleDiffCallback
import jp.co.weltalin.android.app.navi.lsp.views.listeners.AdapterItemClickListener

class SearchResultGridAdapter(
    private val clickListener: AdapterItemClickListener
) :
    ListAdapter<SearchResultGridGroup, SearchResultGridViewHolder>(
        SimpleDiffCallback()
    ) {
    /**
     * Each GridType has its own view type, so a holder is only recycled for groups of the same
     * layout. For example, a THREE_ITEMS group never receives a 4a holder.
     */
    override fun getItemViewType(position: Int) = getItem(position).gridType.viewType

    override fun onBindViewHolder(holder: SearchResultGridViewHolder, position: Int) {
        // One listener instance is shared by every holder, and each holder reports its clicked
        // entity to it.
        holder.bind(getItem(position), clickListener)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): SearchResultGridViewHolder {

        val layoutInflater = LayoutInflater.from(parent.context)

        // The when has no else branch, so it must cover every GridType. findByViewType has to
        // return the type whose viewType getItemViewType produced.
        return when (SearchResultGridGroup.GridType.findByViewType(viewType)) {
            GridType.FOUR_ITEMS_A -> {
                // Passing false leaves attaching to RecyclerView, while parent still supplies the
                // layout params.
                val binding = PoiSearchResultGridItemBinding.inflate(layoutInflater, parent, false)
                SearchResultGrid4aViewHolder(binding)
            }

            GridType.FOUR_ITEMS_B -> {
                val binding = PoiSearchResultGridBinding2.inflate(layoutInflater, parent, false)
                SearchResultGrid4bViewHolder(binding)
            }

            GridType.THREE_ITEMS -> {
                val binding = ItemPoiSearchResultGridBinding.inflate(layoutInflater, parent, false)
                SearchResultGrid3ViewHolder(binding)
            }

            GridType.TWO_ITEMS -> {
                val binding = PoiSearchResultGridBinding.inflate(layoutInflater, parent, false)
                SearchResultGrid2ViewHolder(binding)
            }

            GridType.ONE_ITEM -> {
                val binding = GridItemBinding.inflate(layoutInflater, parent, false)
                SearchResultGrid1ViewHolder(binding)
            }
        }
    }
}
