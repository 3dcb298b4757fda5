/*
 * Shows search history grouped by day. Each outer row has a date header and a nested
 * SearchHistoryRecyclerAdapter that lists every entry of its HistoryGroup. Clicks and deletes from
 * the nested lists are forwarded to one OnItemClickListener. A delete also carries the outer row's
 * position and a shared list holding one nested adapter per outer position. onCreateViewHolder
 * copies the current listener into each holder, so setOnItemClickListener must be called before
 * the RecyclerView creates its holders.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import jp.co.weltalin.android.app.navi.lsp.fragments.SearchHistoryListFragment
import jp.co.weltalin.android.app.navi.lsp.models.entities.history.ResponseEntity
import jp.co.weltalin.android.app.navi.lsp.utils.DateTimeUtil
import jp.co.weltalin.android.apps.map.R

class SearchHistoryListRecyclerAdapter(
    private val context: Context,
    private val historyDataList: List<SearchHistoryListFragment.HistoryGroup>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * This is read only in onCreateViewHolder. Holders created before it is set keep null, and
     * their clicks are silently ignored.
     */
    private var onItemClickListener: OnItemClickListener? = null
    /**
     * Holds one slot per outer position. The same list instance is shared with every holder and
     * handed to onItemDelete, so the receiver can reach the nested adapter of the group that a
     * delete came from.
     */
    private val adapters: ArrayList<SearchHistoryRecyclerAdapter> = arrayListOf()

    override fun getItemCount(): Int {
        return historyDataList.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        val responseEntityList = historyDataList[i]
        (viewHolder as SearchHistoryListViewHolder).onBind(responseEntityList)
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val v = layoutInflater.inflate(R.layout.item_search_history_list, parent, false)
        return SearchHistoryListViewHolder(v, onItemClickListener, adapters)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    inner class SearchHistoryListViewHolder(
        itemView: View,
        private val onItemClickListener: OnItemClickListener?,
        private val adapters: MutableList<SearchHistoryRecyclerAdapter>
    ) : RecyclerView.ViewHolder(itemView) {
        private val searchHistoryDateTextView: TextView =
            itemView.findViewById(jp.co.weltalin.android.app.navi.lsp.R.id.search_history_date_text)
        private val searchHistoryRecyclerView: RecyclerView =
            itemView.findViewById(jp.co.weltalin.android.app.navi.lsp.R.id.search_history_recycler_view)

        fun onBind(item: SearchHistoryListFragment.HistoryGroup) {
            // The group must not be empty, because entities[0] throws IndexOutOfBoundsException on
            // an empty list. The first entity's date labels the whole group. The month/day text
            // and the weekday name are joined with no separator between them.
            val date: Int = item.entities[0].date

            val dateString: String = StringBuilder()
                .append(DateTimeUtil.formatMonthDaySlash(date.toLong()))
                .append(DateTimeUtil.weekdayName(date.toLong()))
                .toString()

            val responseEntityList = item.entities
            searchHistoryDateTextView.text = dateString
            // A new nested adapter is built on every bind. shouldShowAllItems is true, so a group
            // is never cut at the nested adapter's 15-row limit.
            val searchHistoryRecyclerAdapter =
                SearchHistoryRecyclerAdapter(context, responseEntityList, true)
            searchHistoryRecyclerAdapter.setOnItemClickListener(object :
                SearchHistoryRecyclerAdapter.OnItemClickListener {
                override fun onItemClick(responseEntity: ResponseEntity, position: Int) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(responseEntity, position)
                    }
                }

                // adapterPosition is read when the delete is pressed. It tells the receiver which
                // outer group the deleted entry belongs to and which slot of adapters holds that
                // group's nested adapter.
                override fun onItemDelete(responseEntity: ResponseEntity, position: Int) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemDelete(
                            responseEntity,
                            position,
                            adapterPosition,
                            adapters
                        )
                    }
                }
            })
            // The layout manager and adapter are both replaced on every bind, so a recycled holder
            // shows only the group it was last bound to.
            searchHistoryRecyclerView.layoutManager = LinearLayoutManager(context)
            searchHistoryRecyclerView.adapter = searchHistoryRecyclerAdapter
            // When this position has no slot yet, fills the slots up to it, and lower slots keep
            // this adapter until their own rows bind. Otherwise it replaces the adapter stored
            // by an earlier bind of this position.
            if (adapters.size <= adapterPosition) {
                // For example, with size 1 and adapterPosition 3, this loop puts this adapter at
                // indexes 1 and 2, and the add below puts it at index 3.
                while (adapters.size < adapterPosition) {
                    adapters.add(searchHistoryRecyclerAdapter)
                }
                adapters.add(searchHistoryRecyclerAdapter)
            } else {
                adapters[adapterPosition] = searchHistoryRecyclerAdapter
            }
        }
    }

    /**
     * onItemClick declares a nullable entity, but the forwarding code above always passes the
     * non-null entity it received.
     */
    interface OnItemClickListener {
        fun onItemClick(entity: ResponseEntity?, position: Int)
        fun onItemDelete(
            entity: ResponseEntity,
            position: Int,
            adapterPosition: Int,
            adapters: List<SearchHistoryRecyclerAdapter>
        )
    }
}
