/*
 * Renders search-history entries as rows that show the keyword, an icon and a delete button.
 * Unless shouldShowAllItems is set, the count is capped at ITEM_COUNT_LIMIT. fromRouteSearch
 * chooses between two row layouts. As in the outer list, each holder captures the listener when it
 * is created, so setOnItemClickListener must come before the first layout.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import jp.co.weltalin.android.app.navi.lsp.models.entities.history.ResponseEntity
import jp.co.weltalin.android.app.navi.lsp.utils.JsonUtils
import jp.co.weltalin.android.apps.map.R

class SearchHistoryRecyclerAdapter(
    context: Context,
    private val responseEntities: List<ResponseEntity>,
    private val shouldShowAllItems: Boolean,
    private val fromRouteSearch: Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    private var onItemClickListener: OnItemClickListener? = null

    override fun getItemCount(): Int {
        // With 20 entities and shouldShowAllItems false, the count is 15, so only indexes 0 to 14
        // are bound. With 10 entities the count is 10 either way.
        return if (shouldShowAllItems || responseEntities.size <= ITEM_COUNT_LIMIT) {
            responseEntities.size
        } else ITEM_COUNT_LIMIT
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        val responseEntity = responseEntities[i]
        (viewHolder as SearchHistoryViewHolder).onBind(i, responseEntity)
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val v = if (fromRouteSearch) {
            layoutInflater.inflate(R.layout.item_route_search_history, parent, false)
        } else {
            layoutInflater.inflate(R.layout.item_search_history, parent, false)
        }
        return SearchHistoryViewHolder(v, onItemClickListener, responseEntities)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    inner class SearchHistoryViewHolder(
        itemView: View,
        private val onItemClickListener: OnItemClickListener?,
        private val responseEntities: List<ResponseEntity>
    ) : RecyclerView.ViewHolder(itemView) {
        private val searchHistoryNameTextView: TextView =
            itemView.findViewById(R.id.search_history_name)
        private val searchHistoryDeleteButton: ImageButton =
            itemView.findViewById(R.id.search_history_delete_button)
        private val itemBorder: View =
            itemView.findViewById(R.id.search_history_item_border)

        private val searchHistoryImageView: ImageView =
            itemView.findViewById(R.id.search_history_image_view)

        fun onBind(position: Int, responseEntity: ResponseEntity) {
            searchHistoryNameTextView.text = responseEntity.keyword
            // A row click reports the index from bind time. The delete below instead reads
            // adapterPosition when pressed, which is the current index, or NO_POSITION (-1) while
            // the row is pending removal.
            itemView.setOnClickListener {
                onItemClickListener?.onItemClick(responseEntity, position)
            }
            searchHistoryDeleteButton.setOnClickListener {
                onItemClickListener?.onItemDelete(responseEntity, adapterPosition)
            }
            // Hides the divider under the final visible row of the list.
            if (position == this@SearchHistoryRecyclerAdapter.itemCount - 1) {
                // Because the check uses itemCount, a capped list of 20 entities hides the border
                // on row 14, even though more history exists beyond it.
                itemBorder.visibility = View.GONE
            } else {
                itemBorder.visibility = View.VISIBLE
            }
            val query = responseEntity.query
            // The stored query is JSON. Only the presence of its keys "ac", "gid" and "uid"
            // matters below, checked together with the entry's tags.
            val queryMap = JsonUtils.fromJsonToMap(query)
            val tag = responseEntity.tag
            // The pin icon is shown when any tag pairs with its key: "address" with "ac",
            // "place_detail" with "gid", or "event_detail" with "uid". Any other case gets the
            // search icon. For example, tag "place_detail" with a query that lacks "gid" gets the
            // search icon.
            if (tag.find { it == "address" && queryMap.containsKey("ac") } != null) {
                searchHistoryImageView.setImageResource(R.drawable.place_icn_pin_m)
            } else if (tag.find {
                    (it == "place_detail" && queryMap.containsKey("gid")) ||
                            (it == "event_detail" && queryMap.containsKey("uid"))
                } != null) {
                searchHistoryImageView.setImageResource(R.drawable.place_icn_pin_m)
            } else {
                searchHistoryImageView.setImageResource(R.drawable.icon_search)
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(responseEntity: ResponseEntity, position: Int)
        fun onItemDelete(responseEntity: ResponseEntity, position: Int)
    }

    companion object {
        /**
         * This cap applies only when shouldShowAllItems is false.
         */
        private const val ITEM_COUNT_LIMIT = 15
    }
}
