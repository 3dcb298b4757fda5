/*
 * Feeds the full-screen pager one page per media item, showing each item's large image in a
 * PhotoView. Holders are inflated once and rebound as the pager moves. Each bind clears the photo,
 * tags the holder with its position and asks the ImageLoader for the image. The position tag is
 * checked again when the image arrives, so a load that finishes after the holder was rebound does
 * not overwrite the newer page.
 */
package com.mapbox.promoted.view.mbp.media.detail

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.promo2.ImageLoader
import com.mapbox.promoted.R
import com.mapbox.promoted.model.mbp.MBPMediaItem
import com.mapbox.promoted.view.mbp.media.photo.PhotoView

class MBPFullScreenMediaViewAdapter(
    private var items: List<MBPMediaItem>,
    private val imageService: ImageLoader?
) : RecyclerView.Adapter<MBPFullScreenMediaViewAdapter.MBPFullScreenMediaViewHolder>() {

    class MBPFullScreenMediaViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        companion object {
            /**
             * The page is inflated with attachToRoot false, because RecyclerView attaches the
             * holder's view itself.
             */
            fun create(parent: ViewGroup): MBPFullScreenMediaViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.mbp_full_screen_media_item, parent, false)
                return MBPFullScreenMediaViewHolder(view)
            }
        }

        /**
         * A null bitmap clears the photo.
         */
        internal fun bind(image: Bitmap?) {
            view.findViewById<PhotoView>(R.id.mbp_full_screen_photo).apply {
                setImageBitmap(image)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(
        holder: MBPFullScreenMediaViewHolder,
        position: Int
    ) {
        val index = position
        // The previous image is cleared first; nothing loads when the index is out of range, any
        // link to the large URL is null, or imageService is null.
        holder.bind(null)
        // For example, a holder rebound from position 2 to position 5 before the image for 2
        // arrives carries tag 5, so that late image is dropped.
        holder.itemView.tag = index
        items.getOrNull(index)?.mediaItems?.large?.url?.let { url ->
            imageService?.loadImage(url) { image ->
                if (holder.itemView.tag == index) holder.bind(image)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MBPFullScreenMediaViewHolder {
        return MBPFullScreenMediaViewHolder.create(parent)
    }
}
