/*
 * Shows a paged vertical news list in a tab page, and shows an empty-state group while the list
 * holds no items. Pages arrive through addNewsList, which appends to news and notifies the
 * adapter. Binding the last row, or failing to find targetItem, calls fetchNextPage so the owner
 * can supply another page. scrollToPosition searches news inside a post, so it sees items appended
 * before the post runs.
 */
package com.mapbox.promoted.view.mbp.news

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.mapbox.promoted.R
import com.mapbox.promoted.model.mbp.MBPNewsItem
import com.mapbox.promoted.view.mbp.tab.MBPBaseTabViewHolder
import app.promo2.ImageLoader
import app.util.dpToPxDouble

internal class MBPNewsViewHolder(private val view: View, private val imageService: ImageLoader) :
    MBPBaseTabViewHolder(view) {
    /**
     * Backing list handed to the adapter; it only grows, through addNewsList.
     */
    private var news: MutableList<MBPNewsItem> = mutableListOf()
    private var nesListAdapter: MBPNewsVerticalListAdapter? = null
    private val recyclerView: RecyclerView

    /**
     * Set by the owner to load the next page; the flag is true when the request follows a failed
     * search for a target item, and false when the last row was bound.
     */
    internal var fetchNextPage: ((needsScroll: Boolean) -> Unit)? = null

    internal var targetItem: MBPNewsItem? = null

    init {
        val rv = view.findViewById<RecyclerView>(R.id.newsRecyclerView)
        nesListAdapter =
            MBPNewsVerticalListAdapter(
                imageService,
                news,
                hitTheBottom = {
                    fetchNextPage?.invoke(false)
                },
            )
        rv.adapter = nesListAdapter
        rv.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Each row gets 8dp above and 8dp below, so neighbouring rows sit 16dp apart, plus
                // 16dp on each side.
                outRect.top = 8.0.dpToPxDouble().toInt()
                outRect.bottom = 8.0.dpToPxDouble().toInt()
                outRect.left = 16.0.dpToPxDouble().toInt()
                outRect.right = 16.0.dpToPxDouble().toInt()
            }
        })
        recyclerView = rv

        // Shows the empty-state group at once, since news starts empty.
        updateNesUI()
    }

    private fun updateNesUI() {
        val xIcon = view.findViewById<Group>(R.id.newsEmptyGroup)
        xIcon.isVisible = news.isEmpty()
    }

    internal fun addNewsList(newNews: List<MBPNewsItem>, needsScroll: Boolean = false) {
        val initialSize = news.size
        news.addAll(initialSize, newNews)
        // Inserting at the old size appends; for example, 10 held items plus 5 new ones notifies
        // positions 10 to 14.
        nesListAdapter?.notifyItemRangeInserted(initialSize,newNews.size)
        updateNesUI()
        // Scrolls after the first page, or when the caller says the page was fetched for a pending
        // target.
        if (initialSize == 0 || needsScroll) {
            scrollToPosition(targetItem)
        }
    }

    internal fun scrollToPosition(item: MBPNewsItem?) {
        if (item == null) return
        // Posting defers the search until after the pending insertion is handled; the target is
        // matched by id, and when it is absent another page is requested with needsScroll true.
        recyclerView.post {
            var position = -1
            for (i in news.indices) {
                if (news[i].id == item.id) {
                    position = i
                    break
                }
            }
            if (position >= 0) {
                recyclerView.scrollToPosition(position)
            } else {
                fetchNextPage?.invoke(true)
            }
        }
    }

    companion object MBPNewsViewHolderFactory {
        fun create(parent: ViewGroup, imageService: ImageLoader): MBPNewsViewHolder {
            val viewHolder =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.view_mbp_news, parent, false)
            return MBPNewsViewHolder(viewHolder, imageService)
        }
    }
}
