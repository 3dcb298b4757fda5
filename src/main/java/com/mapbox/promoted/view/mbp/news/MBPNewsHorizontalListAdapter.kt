/*
 * Binds news items into a horizontal list of cards that show a title, a text and an optional small
 * image. Tapping a card passes its item to onClickItem. Binding the last position calls
 * hitTheBottom. Every holder shares the adapter's ImageLoader, and the URL stored in the
 * ImageView's tag ties each finished load to the item the card shows now.
 */
package com.mapbox.promoted.view.mbp.news

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.promo2.ImageLoader
import com.mapbox.promoted.R
import com.mapbox.promoted.model.mbp.MBPNewsItem

class MBPNewsHorizontalListAdapter(
    private val imageService: ImageLoader,
    private val items: List<MBPNewsItem>,
    private val onClickItem: ((MBPNewsItem) -> Unit)?,
    private val hitTheBottom: (() -> Unit)?
) : RecyclerView.Adapter<MBPNewsHorizontalListAdapter.MBPNewsHolderItemViewHolder>() {
    /**
     * Holds one card. All of its views are looked up again and set again on each bind.
     */
    class MBPNewsHolderItemViewHolder(
        private val view: View,
        private val imageService: ImageLoader
    ) : RecyclerView.ViewHolder(view) {
        fun bind(
            item: MBPNewsItem,
            onClickItem: ((MBPNewsItem) -> Unit)?
        ) {
            view.apply {
                findViewById<TextView>(R.id.mbp_news_horizontal_title).apply {
                    text = item.title
                }
                findViewById<TextView>(R.id.mbp_news_horizontal_text).apply {
                    text = item.text
                }
                // The listener is set again on every bind, so a recycled card reports the item it
                // shows now.
                setOnClickListener {
                    onClickItem?.invoke(item)
                }
                // Load the small image if there is one, otherwise clear the image
                findViewById<ImageView>(R.id.mbp_news_horizontal_image).apply {
                    val imageUrl = item.mediaItems?.small?.url
                    // For example, a card rebound from URL A to URL B has tag B, so A's bitmap is
                    // ignored when it arrives late. With no URL the tag is null and no load
                    // starts.
                    this.tag = imageUrl
                    // The earlier item's image goes at once, not when this item's image comes.
                    setImageDrawable(null)
                    (imageUrl?.let {
                        imageService.loadImage(url = it) { bitmap ->
                            if (this.tag == it) this.setImageBitmap(bitmap)
                        }
                    }) ?: setImageResource(0)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(
        holder: MBPNewsHolderItemViewHolder,
        position: Int
    ) {
        holder.bind(items[position], onClickItem)
        // This check runs on each bind of the last position, so hitTheBottom can fire more than
        // once, for example when the last card scrolls off the screen and back.
        if (position == itemCount - 1) {
            hitTheBottom?.invoke()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MBPNewsHolderItemViewHolder {
        // attachToRoot is false because RecyclerView attaches the card itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mbp_news_horizontal_item, parent, false)
        return MBPNewsHolderItemViewHolder(view, imageService)
    }
}
