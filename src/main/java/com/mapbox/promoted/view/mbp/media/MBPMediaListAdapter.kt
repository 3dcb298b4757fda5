/*
 * A RecyclerView adapter over a list of media items that it holds by reference, so the owner
 * changes that list and then calls the matching notify method. Each row loads the item's small
 * image asynchronously. Each row forwards taps to the item callback. The adapter signals when the
 * last position is bound. The orientation passed at construction decides which row layout is
 * inflated.
 */
package com.mapbox.promoted.view.mbp.media

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.mapbox.promoted.R
import com.mapbox.promoted.model.mbp.MBPMediaItem
import app.promo2.ImageLoader

class MBPMediaListAdapter(
    private val orientation: Int,
    private val imageService: ImageLoader,
    private val items: List<MBPMediaItem>,
    private var onClickItem: ((MBPMediaItem) -> Unit)?,
    private var hitTheBottom: (() -> Unit)?
) : RecyclerView.Adapter<MBPMediaListAdapter.MBPMediaItemViewHolder>() {

    class MBPMediaItemViewHolder(private val view: View, private val imageService: ImageLoader, private val onClickItem: ((MBPMediaItem) -> Unit)?) : RecyclerView.ViewHolder(view) {

        /**
         * Remembers which item this recycled holder currently shows so that a late image callback
         * for an earlier item is ignored.
         */
        private var boundItem: MBPMediaItem? = null

        internal fun bind(item: MBPMediaItem) {
            view.setOnClickListener {
                onClickItem?.invoke(item)
            }
            boundItem = item
            val imageView = view.findViewById<ImageView>(R.id.A)
            // Clears the previous bitmap so a reused row stays blank while loading; items without
            // a small url stay blank.
            imageView.setImageDrawable(null)
            item.mediaItems?.small?.url?.let {
                // The identity check below drops bitmaps that arrive after the holder was rebound
                // to another item.
                imageService.loadImage(it) { bitmap ->
                    if (boundItem === item) {
                        imageView.setImageBitmap(bitmap)
                    }
                }
            }
        }
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: MBPMediaItemViewHolder, position: Int) {
        holder.bind(items[position])

        // Reaching the last item lets the owner load the next page
        if (position == itemCount - 1) {
            hitTheBottom?.invoke()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MBPMediaItemViewHolder {
        // Only portrait uses the first layout; landscape, undefined and any other value fall
        // through to the second one.
        val layout = when (orientation) {
            Configuration.ORIENTATION_PORTRAIT -> R.layout.g
            Configuration.ORIENTATION_LANDSCAPE -> R.layout.h
            Configuration.ORIENTATION_UNDEFINED -> R.layout.h
            else -> R.layout.h
        }
        return MBPMediaItemViewHolder(
            LayoutInflater.from(parent.context).inflate(layout, parent, false),
            imageService,
            onClickItem
        )
    }
}
