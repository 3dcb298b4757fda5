/*
 * Binds product items to rows that show a title, a price and an image loaded asynchronously, using
 * either a vertical or a horizontal row layout. The list is read by reference, so the owner
 * mutates it and sends the notify calls itself. Row taps go to onClickItem, and binding the last
 * row calls hitTheBottom.
 */
package com.mapbox.promoted.view.mbp.products

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mapbox.promoted.R
import com.mapbox.promoted.model.mbp.MBPProductItem
import app.promo2.ImageLoader

class MBPProductListAdapter(
    private val orientation : Int,
    private val imageService: ImageLoader,
    private val items: List<MBPProductItem>,
    private val onClickItem: ((MBPProductItem) -> Unit)?,
    private val hitTheBottom: (() -> Unit)?,
) : RecyclerView.Adapter<MBPProductListAdapter.MBPProductHolderItemViewHolder>() {

    class MBPProductHolderItemViewHolder(private val view: View, private val imageService: ImageLoader): RecyclerView.ViewHolder(view) {
        internal fun bind(
            item: MBPProductItem,
            onClickItem: ((MBPProductItem) -> Unit)?,
        ) {
            // Title
            view.findViewById<TextView>(R.id.productTitle).setText(item.title)

            // Amount
            view.findViewById<TextView>(R.id.productPrice).setText(item.price)

            view.setOnClickListener {
                onClickItem?.invoke(item)
            }

            val imageView = view.findViewById<ImageView>(R.id.productImage)
            // Clears any image left from the row's previous item, and the tag records which URL
            // this binding expects.
            imageView.setImageDrawable(null)
            imageView.tag = item.imageUrl
            item.imageUrl?.let {
                // The callback may arrive after the view was rebound to another item; the tag
                // check drops an image whose URL no longer matches. With a null URL nothing loads
                // and the row stays blank.
                imageService.loadImage(it) { image ->
                    if (imageView.tag == it) {
                        imageView.setImageBitmap(image)
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: MBPProductHolderItemViewHolder, position: Int) {
        holder.bind(items[position], onClickItem)
        // Fires each time the last position binds, including rebinds while scrolling back to it.
        if (position == itemCount - 1) {
            hitTheBottom?.invoke()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MBPProductHolderItemViewHolder {
        // Any orientation other than VERTICAL gets the horizontal layout.
        val productId = if (orientation == LinearLayoutManager.VERTICAL) R.layout.item_mbp_product_vertical else R.layout.item_mbp_product_horizontal
        val view =
            LayoutInflater.from(parent.context).inflate(productId, parent, false)
        return MBPProductHolderItemViewHolder(view, imageService)
    }
}
