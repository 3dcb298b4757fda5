/*
 * List adapter for search result rows. Each row's layout resource doubles as its view type, so the
 * binding class inflated here decides how the holder binds that row. Clicks go to one listener,
 * and the fragment is held weakly.
 */
package jp.co.weltalin.android.app.map.search.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.ListAdapter
import app.databinding.RelatedThemeMapBinding
import java.lang.ref.WeakReference
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.views.adapters.relatedthememap.RelatedThemeMapAdapter
import jp.co.weltalin.android.app.navi.lsp.views.listeners.ItemClickListener

class SearchResultListAdapter(fragment: BaseFragment,
                              private val onItemClickListener: ItemClickListener

) : ListAdapter<ResultListItem<*>, ItemSearchResultViewHolder>(SearchResultListDiffCallback) {

    private val fragmentRef = WeakReference(fragment)
    /**
     * Throws if the fragment has already been collected; it is read only while binding rows.
     */
    private val fragment: BaseFragment
        get() = fragmentRef.get()!!

    /**
     * The view type is a layout resource ID, which onCreateViewHolder passes directly to the
     * inflater.
     */
    override fun getItemViewType(position: Int): Int = getItem(position).layout

    override fun onBindViewHolder(holder: ItemSearchResultViewHolder, position: Int) {
        getItem(position).let {
            holder.bind(it.data, position, fragment, onItemClickListener)
            // A row-level click is set only for items that ask for it, and it reports the data and
            // the position from bind time.
            if (it.handleOnclick) {
                holder.itemView.setOnClickListener { v ->
                    onItemClickListener.onItemClick(holder, v, position, it.data)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemSearchResultViewHolder {
        val binding: ViewDataBinding = DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(parent.context), viewType, parent, false)
        if (binding is RelatedThemeMapBinding) {
            // The nested adapter is created once per holder, so later binds only need to submit a
            // new list to it.
            binding.recyclerView.adapter = RelatedThemeMapAdapter(onItemClickListener)
        }
        return ItemSearchResultViewHolder(binding)
    }

    /**
     * Scans the rows in order, skipping rows that are not POIs, and returns the index of the first
     * POI whose gid matches, or -1 if none does.
     */
    fun indexOfGid(gid: String): Int {
        for (i in 0 until itemCount){
            val data = getItem(i).data
            (data as? PoiResultEntity)?.let { entity ->
                if (entity.gid == gid){
                    return i
                }
            }

        }
        return -1
    }
}
