/*
 * Shows a list of MassThemeMapEntity rows through a ListAdapter, which compares each submitted
 * list with RelatedThemeMapDiffCallback and updates only the rows that changed. onCreateViewHolder
 * inflates the data-bound item layout. onBindViewHolder passes the entity to the holder and
 * attaches a click handler that reports the holder, its view, the row's position and the entity to
 * the ItemClickListener given at construction.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.relatedthememap

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import app.databinding.RelatedThemeMapItemBinding

import jp.co.weltalin.android.app.map.search.list.RelatedThemeMapDiffCallback
import jp.co.weltalin.android.app.navi.lsp.massthememap.MassThemeMapEntity
import jp.co.weltalin.android.app.navi.lsp.views.listeners.ItemClickListener

class RelatedThemeMapAdapter(private val listener: ItemClickListener) :
    ListAdapter<MassThemeMapEntity, RelatedThemeMapViewHolder>(RelatedThemeMapDiffCallback) {

    override fun onBindViewHolder(holder: RelatedThemeMapViewHolder, position: Int) {
        val item: MassThemeMapEntity = getItem(position)
        holder.bind(item)
        holder.itemView.setOnClickListener {
            // The position is read when the click happens, not taken from the bind, so a row that
            // a later diff has moved reports its current index. A click during a pending removal
            // or layout pass (NO_POSITION) is dropped, so getItem never receives -1.
            val currentPosition = holder.adapterPosition
            if (currentPosition != RecyclerView.NO_POSITION) {
                listener.onItemClick(holder, holder.itemView, currentPosition, getItem(currentPosition))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RelatedThemeMapViewHolder {
        val binding: RelatedThemeMapItemBinding = RelatedThemeMapItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return RelatedThemeMapViewHolder(binding)
    }
}
