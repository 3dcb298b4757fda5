/*
 * A tab view holder that shows a row of category radio buttons above a grid of media items that is
 * filled page by page. The owner sets the three callbacks. It then calls updateMediaCategories,
 * updateMediaList to replace the items, and addMediaList to append a page. The adapter shares
 * mediaList by reference, so every change here is followed by the matching notify call and an
 * empty-state refresh.
 */
package com.mapbox.promoted.view.mbp.media

import android.content.res.Configuration
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.constraintlayout.widget.Group
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.mapbox.promoted.R
import com.mapbox.promoted.model.mbp.MBPCategory
import com.mapbox.promoted.model.mbp.MBPMediaItem
import com.mapbox.promoted.view.mbp.NestedScrollableHost
import com.mapbox.promoted.view.mbp.tab.MBPBaseTabViewHolder
import app.promo2.ImageLoader
import app.util.dpToPxDouble

class MBPMediaViewHolder(private val view: View, private val imageService: ImageLoader) : MBPBaseTabViewHolder(view) {

    companion object {
        fun create(parent: ViewGroup, imageService: ImageLoader): MBPMediaViewHolder {
            return MBPMediaViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.promoted_d, parent, false),
                imageService
            )
        }
    }

    /**
     * Invoked each time the adapter binds the last row.
     */
    internal var fetchNextPage: (() -> Unit)? = null
    internal var onClickCategory: ((MBPCategory) -> Unit)? = null
    internal var onClickPictureItem: ((List<MBPMediaItem>, Int) -> Unit)? = null
    private var mediaCategories = mutableListOf<MBPCategory>()
    private var mediaList = mutableListOf<MBPMediaItem>()
    private var mediaListAdapter: MBPMediaListAdapter? = null

    init {
        val recyclerView = view.findViewById<RecyclerView>(R.id.B)
        // Always uses the portrait row layout, whatever the device orientation is.
        mediaListAdapter = MBPMediaListAdapter(Configuration.ORIENTATION_PORTRAIT, imageService, mediaList, { item ->
            val photoIndex = mediaList.indexOfFirst { it.id == item.id }
            if (photoIndex >= 0) {
                onClickPictureItem?.invoke(mediaList, photoIndex)
            }
        },{
            fetchNextPage?.invoke()
        })
        recyclerView.adapter = mediaListAdapter
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // 4dp is added below, left and right of each row, with no top offset.
                outRect.bottom = 4.0.dpToPxDouble().toInt()
                outRect.left = 4.0.dpToPxDouble().toInt()
                outRect.right = 4.0.dpToPxDouble().toInt()
            }
        })
        // The list starts empty, so the no-items group is shown until data arrives.
        updateMediaUI()
    }

    private fun updateMediaCategoryUI() {
        val group = view.findViewById<RadioGroup>(R.id.u)
        // Drops the earlier buttons so repeated updates don't stack them.
        group.removeAllViews()

        if (mediaCategories.isEmpty()) {
            val nestedScrollableHost : NestedScrollableHost = view.findViewById(R.id.v)
            nestedScrollableHost.visibility = View.GONE
        } else {
            view.findViewById<NestedScrollableHost>(R.id.v).visibility = View.VISIBLE
            // 「すべて」カテゴリを追加
            mediaCategories.add(0, MBPCategory("", "すべて"))

            mediaCategories.forEach { category ->
                group.addView((LayoutInflater.from(group.context).inflate(R.layout.promoted_c, group, false) as? RadioButton)?.apply {
                    // Each inflated button would otherwise carry the layout's own id, and the
                    // RadioGroup needs distinct ids to track the checked one.
                    id = View.generateViewId()
                    this.text = category.name
                    setOnClickListener {
                        onClickCategory?.invoke(category)
                    }
                })
            }

            group.children.firstOrNull()?.let {
                // A programmatic check performs no click, so onClickCategory is not called here.
                group.check(it.id)
            }
        }
    }

    private fun updateMediaUI() {
        val noItemsText = view.findViewById<Group>(R.id.C)
        noItemsText.visibility = if (mediaList.isEmpty()) View.VISIBLE else View.GONE
    }

    internal fun addMediaList(newMediaList: List<MBPMediaItem>) {
        val currentSize = mediaList.size
        // Appends a page at the end. For example, with 20 items and 10 new ones, rows 20–29 are
        // reported as inserted.
        mediaList.addAll(currentSize, newMediaList)
        mediaListAdapter?.notifyItemRangeInserted(currentSize, newMediaList.size)
        updateMediaUI()
    }

    internal fun updateMediaCategories(newCategories: List<MBPCategory>) {
        // Clearing first also discards the entry prepended by the previous update.
        mediaCategories.clear()
        mediaCategories.addAll(newCategories)
        updateMediaCategoryUI()
    }

    internal fun updateMediaList(newMediaList: List<MBPMediaItem>) {
        val currentSize = mediaList.size
        // Removal and insertion are reported separately so the adapter's counts match the list at
        // each step. For example, with 30 old items and 12 new ones, the calls are removed(0,30)
        // then inserted(0,12).
        mediaList.clear()
        mediaListAdapter?.notifyItemRangeRemoved(0, currentSize)
        mediaList.addAll(0, newMediaList)
        mediaListAdapter?.notifyItemRangeInserted(0, mediaList.size)
        updateMediaUI()
    }
}
