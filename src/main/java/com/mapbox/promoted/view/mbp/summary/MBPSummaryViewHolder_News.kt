/*
 * Drives the news section of MBPSummaryViewHolder. setupNewsList attaches a horizontal adapter
 * over the holder's news list, sends taps to onClickNewsItem, and sends end-of-list events to
 * fetchNextPage with type NEWS. updateNewsVisibility shows the news group only when news has
 * items.
 */
package com.mapbox.promoted.view.mbp.summary

import android.graphics.Rect
import android.view.View
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import app.util.dpToPxDouble
import com.mapbox.promoted.R
import com.mapbox.promoted.view.mbp.news.MBPNewsHorizontalListAdapter

internal fun MBPSummaryViewHolder.setupNewsList() {
    val newsList = view.findViewById<RecyclerView>(R.id.recycler_view_news)
    if (news.isNotEmpty())
        return

    newsListAdapter = MBPNewsHorizontalListAdapter(
        imageService = imageService,
        items = news,
        onClickItem = { item ->
            onClickNewsItem?.invoke(item)
        },
        hitTheBottom = {
            fetchNextPage?.invoke(MBPSummaryViewHolder.SummaryListType.NEWS)
        },
    )
    newsList.adapter = newsListAdapter
    // Each news card gets 4 dp on both sides, so neighbouring cards sit 8 dp apart.
    newsList.addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            outRect.left = 4.0.dpToPxDouble().toInt()
            outRect.right = 4.0.dpToPxDouble().toInt()
        }
    })
}

internal fun MBPSummaryViewHolder.updateNewsVisibility() {
    val newsLayout = view.findViewById<Group>(R.id.news_viewgroup)
    newsLayout.visibility = if (news.isNotEmpty()) View.VISIBLE else View.GONE

    // The separator depends on the promotion's news and media flags, not on the list contents. It
    // shows only when both flags are true.
    view.findViewById<View>(R.id.bottom_separator).visibility =
        if (promotion.news && promotion.media) View.VISIBLE else View.GONE
}
