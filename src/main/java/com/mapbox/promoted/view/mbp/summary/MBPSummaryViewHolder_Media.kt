/*
 * Extension functions that drive the media section of MBPSummaryViewHolder, reading and writing
 * the holder's shared mediaList, mediaCategories, adapter field and callbacks. setupMediaList
 * attaches an adapter over mediaList to the media RecyclerView and turns taps and end-of-list
 * events into the holder's onClickPictureItem and fetchNextPage callbacks. updateMediaCategoryUI
 * fills a RadioGroup with one button per category, with an "All" entry in front, and passes button
 * clicks to onClickMediaCategory. updateMediaVisibility hides the media group when mediaList is
 * empty.
 */
package com.mapbox.promoted.view.mbp.summary

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.constraintlayout.widget.Group
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.util.dpToPxDouble
import com.mapbox.promoted.R
import com.mapbox.promoted.model.mbp.MBPCategory
import com.mapbox.promoted.view.mbp.NestedScrollableHost
import com.mapbox.promoted.view.mbp.media.MBPMediaListAdapter

internal fun MBPSummaryViewHolder.setupMediaList() {
    val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view_media)
    // The tap handler finds the tapped item's index by id, so onClickPictureItem gets the whole
    // mediaList and a position. A tapped item whose id is no longer in the list gives -1 and is
    // dropped. hitTheBottom asks the holder for the next MEDIA page.
    mediaListAdapter = MBPMediaListAdapter(
        0,
        imageService = imageService,
        items = mediaList,
        onClickItem = { item ->
            val position = mediaList.indexOfFirst { item.id == it.id }
            if (position >= 0) {
                onClickPictureItem?.invoke(mediaList, position)
            }
        },
        hitTheBottom = {
            fetchNextPage?.invoke(MBPSummaryViewHolder.SummaryListType.MEDIA)
        },
    )
    recyclerView.adapter = mediaListAdapter
    // Each item gets 4 dp on both sides. Neighbours therefore sit 8 dp apart, and the first and
    // last items keep 4 dp from the edges.
    recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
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

// GENERALIZE ME
internal fun MBPSummaryViewHolder.updateMediaCategoryUI() {
    val nestedScrollableHost = view.findViewById<NestedScrollableHost>(R.id.media_radio_group_parent)

    // With no categories the whole chip row is hidden and no buttons are built.
    if (mediaCategories.isEmpty()) {
        nestedScrollableHost.visibility = View.GONE
        return
    } else {
        nestedScrollableHost.visibility = View.VISIBLE
    }

    val radioGroup = view.findViewById<RadioGroup>(R.id.media_radio_group)
    // Keeps the buttons from being built twice. Example: 3 categories with ids become 4 after the
    // "All" insert and 4 buttons are added, so the next call sees 4 == 4 and returns.
    if (radioGroup.children.count() == mediaCategories.size) {
        return
    }

    // Insert the "All" category at the beginning
    val firstItem = mediaCategories.firstOrNull()
    // The "All" entry is the one with a null id, so it is inserted only when the list does not
    // already start with one. The insert changes mediaCategories itself.
    if (firstItem?.id != null) {
        mediaCategories.add(0, MBPCategory(
            id = null,
            name = "すべて", // TODO: use string resource
        ))
    }

    mediaCategories.forEach { category ->
        val mediaRadButton =
            LayoutInflater.from(radioGroup.context).inflate(R.layout.category_radio_button, radioGroup, false)
        val radioButton = when (mediaRadButton) {
            is RadioButton -> {
                // Every button needs its own id because RadioGroup.check selects by view id.
                mediaRadButton.id = View.generateViewId()
                mediaRadButton.text = category.name
                mediaRadButton.setOnClickListener {
                    onMediaCategoryClicked(category, it)
                }
                mediaRadButton
            }

            else -> null
        }

        radioGroup.addView(radioButton)
    }

    // Selects the first button, which is "All" after the insert above. check changes the selection
    // without a click, so onClickMediaCategory is not called here.
    val firstRadioButton = radioGroup.children.firstOrNull()
    if (firstRadioButton != null) {
        radioGroup.check(firstRadioButton.id)
    }
}

/**
 * Passes only the category on to the holder's onClickMediaCategory, and does nothing when that
 * callback is null.
 */
private fun MBPSummaryViewHolder.onMediaCategoryClicked(category: MBPCategory, view: View) {
    onClickMediaCategory?.invoke(category)
}

internal fun MBPSummaryViewHolder.updateMediaVisibility() {
    val newsLayout = view.findViewById<Group>(R.id.media_viewgroup)
    newsLayout.visibility = if (mediaList.isNotEmpty()) View.VISIBLE else View.GONE
    // The shared bottom separator follows the promotion's flags: it is shown only when both news
    // and media are set, whatever mediaList holds.
    view.findViewById<View>(R.id.bottom_separator).visibility =
        if (promotion.news && promotion.media) View.VISIBLE else View.GONE
}
