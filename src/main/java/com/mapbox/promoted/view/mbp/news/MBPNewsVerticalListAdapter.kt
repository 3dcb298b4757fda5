/*
 * Binds news items into a vertical list of rows. Each row has an optional small image, a title, a
 * date and a body that collapses to three lines. After each bind, a posted check compares the
 * laid-out body text with the item's full text and stores in bodySate whether the row can
 * collapse. It also shows or hides the expand button to match. The row's click listener then
 * switches between collapsed and expanded using that state. A URL kept in the ImageView's tag ties
 * each finished load to the current item, and binding the last position calls hitTheBottom.
 */
package com.mapbox.promoted.view.mbp.news

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.promo2.ImageLoader
import app.util.formatEpochSeconds
import com.mapbox.promoted.R
import com.mapbox.promoted.model.mbp.MBPNewsItem

class MBPNewsVerticalListAdapter(
    private val imageService: ImageLoader,
    private val items: List<MBPNewsItem>,
    private val hitTheBottom: (() -> Unit)?
) : RecyclerView.Adapter<MBPNewsVerticalListAdapter.MBPNewsHolderItemViewHolder>() {
    class MBPNewsHolderItemViewHolder(
        private val view: View,
        private val imageService: ImageLoader
    ) : RecyclerView.ViewHolder(view) {
        /**
         * STATIC means the body needs no toggle and taps do nothing. COLLAPSED and EXPANDED are
         * the two ends of the toggle.
         */
        enum class BodyState {
            STATIC,
            COLLAPSED,
            EXPANDED
        }

        /**
         * bind does not reset this field directly. It changes only when the posted check runs or
         * when the row is tapped, so a tap that comes before the check acts on the state left by
         * the previous item.
         */
        private var bodySate = BodyState.STATIC
        fun bind(item: MBPNewsItem) {
            view.apply {
                findViewById<ImageView>(R.id.mbp_news_vertical_image).apply {
                    // The tag holds this item's URL, so a bitmap for an earlier URL fails the
                    // check in the callback.
                    tag = item.mediaItems?.small?.url
                    // The earlier item's image goes at once, not when this item's image comes.
                    setImageDrawable(null)
                    item.mediaItems?.small?.url?.let {
                        visibility = View.VISIBLE
                        imageService.loadImage(url = it) { bitmap ->
                            if (tag == it) setImageBitmap(bitmap)
                        }
                    } ?: run {
                        // GONE takes the image out of the layout, so the text takes its space.
                        visibility = View.GONE
                    }
                }
                findViewById<TextView>(R.id.mbp_news_vertical_title).apply {
                    text = item.title
                }
                findViewById<TextView>(R.id.mbp_news_vertical_date).apply {
                    val date = item.updatedAt?.let { timestamp ->
                        timestamp.formatEpochSeconds("yyyy/MM/dd")
                    }
                    // A null updatedAt shows an empty date rather than the date left from the
                    // recycled row's previous item.
                    text = date ?: ""
                }
                val expandButton = findViewById<TextView>(R.id.mbp_news_vertical_expand_button)

                val body = findViewById<TextView>(R.id.mbp_news_vertical_body)
                body.apply {
                    // A recycled row may still be expanded from its last item.
                    maxLines = 3
                    ellipsize = TextUtils.TruncateAt.END
                    text = item.text
                    // post runs the block on a later pass of the UI thread, after the text set
                    // here has been laid out, so layout reflects the three-line limit.
                    post {
                        // The body is collapsible when the laid-out text differs from the full text
                        bodySate = if (!layout.text.toString().equals(
                                item.text,
                                ignoreCase = true
                            )
                        ) {
                            BodyState.COLLAPSED
                        } else {
                            BodyState.STATIC
                        }
                        expandButton.visibility = when (bodySate) {
                            BodyState.STATIC -> {
                                View.GONE;
                            }
                            BodyState.COLLAPSED, BodyState.EXPANDED -> {
                                View.VISIBLE;
                            }
                        }
                    }
                }

                // The listener covers the whole row, not only the expand button. It reads bodySate
                // when the tap happens, not when bind runs.
                setOnClickListener {
                    if (bodySate == BodyState.STATIC) {
                        return@setOnClickListener
                    }
                    when (bodySate) {
                        BodyState.COLLAPSED -> {
                            body.apply {
                                // 100 lines is the expanded limit, so a body longer than that
                                // still gets cut off when expanded.
                                maxLines = 100
                                ellipsize = null
                                invalidate()
                            }
                            expandButton.apply {
                                // The button is hidden while the row is expanded, and a second tap
                                // anywhere on the row collapses it again.
                                visibility = View.GONE
                            }
                            bodySate = BodyState.EXPANDED
                        }
                        BodyState.EXPANDED -> {
                            body.apply {
                                // Collapsing restores the same three-line limit and end ellipsis
                                // that bind sets.
                                maxLines = 3
                                ellipsize = TextUtils.TruncateAt.END
                                invalidate()
                            }
                            expandButton.apply {
                                visibility = View.VISIBLE
                            }
                            bodySate = BodyState.COLLAPSED
                        }
                        else -> {
                            // Nothing to do
                        }
                    }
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
        holder.bind(items[position])
        // This runs on each bind of the last position, so hitTheBottom can fire again when that
        // row is rebound.
        if (position == itemCount - 1) {
            hitTheBottom?.invoke()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MBPNewsHolderItemViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mbp_news_vertical_item, parent, false)
        return MBPNewsHolderItemViewHolder(view, imageService)
    }
}
