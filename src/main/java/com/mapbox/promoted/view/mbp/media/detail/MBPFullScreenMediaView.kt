/*
 * Shows media items as a full-screen pager over its parent, with a title line and a close button.
 * The caller adds the view to a ViewGroup and then calls show. show hands the items to
 * MBPFullScreenMediaViewAdapter, keeps the title in step with the selected page and opens at the
 * given index. The close button takes the view out of whatever ViewGroup holds it.
 */
package com.mapbox.promoted.view.mbp.media.detail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.promo2.ImageLoader
import com.mapbox.promoted.R
import com.mapbox.promoted.model.mbp.MBPMediaItem

class MBPFullScreenMediaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        LayoutInflater.from(context).inflate(R.layout.mbp_full_screen_media_view, this, true)

        // Being clickable makes the overlay take taps itself, so they do not reach the views
        // beneath it.
        isClickable = true

        findViewById<ImageButton>(R.id.mbp_full_screen_close_button).apply {
            setOnClickListener {
                dismiss()
            }
        }
    }


    private fun dismiss() {
        // With the as? cast, dismiss does nothing when the view has no parent or the parent is not
        // a ViewGroup.
        val parent = parent as? ViewGroup
        parent?.removeView(this)
    }

    fun show(
        items: List<MBPMediaItem>,
        selectedIndex: Int,
        imageService: ImageLoader?
    ) {
        findViewById<ViewPager2>(R.id.mbp_full_screen_pager).apply {
            this.adapter = MBPFullScreenMediaViewAdapter(items, imageService)
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    val index = position
                    // getOrNull keeps a position outside the list from throwing. A null title
                    // leaves the earlier title text in place.
                    items.getOrNull(index)?.let { newsItem ->
                        newsItem.title?.let {
                            this@MBPFullScreenMediaView.findViewById<TextView>(R.id.mbp_full_screen_title).text = it
                        }
                    }
                }
            })
            // The pager jumps to selectedIndex without a scroll animation.
            setCurrentItem(selectedIndex, false)
        }
    }
}
