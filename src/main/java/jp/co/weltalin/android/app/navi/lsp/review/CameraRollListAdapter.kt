/*
 * Shows camera-roll images in a grid of square cells and marks a cell as checked when the view
 * model's photo list already holds the same image. calculateColumnCount sets the column count, and
 * getImageSize uses it to size the cells. Each new holder receives that size. Bound holders report
 * taps and long taps through ImageClickListener, passing the URI at the cell's current adapter
 * position.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.app.navi.lsp.extension.isSameImageUri
import jp.co.weltalin.android.app.navi.lsp.utils.ImageLoader
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds

class CameraRollListAdapter(
    private val activity: MainActivity,
    private val uriList: List<Uri>,
    private val listener: ImageClickListener,
    private val photosViewModel: TaggingPhotoViewModel
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Cell side = (screen width − base_margin − quarter_base_margin × (columns − 1)) / columns.
     * For example, width 1080, base 32, gap 8 and 4 columns give (1080 − 32 − 24) / 4 = 256.
     */
    private fun getImageSize(): Int {
        val displayMetrics = activity.resources.displayMetrics
        val itemSpace = activity.resources.getDimensionPixelSize(R.dimen.quarter_base_margin)
        val columns = calculateColumnCount(activity)
        val totalSpace = activity.resources.getDimensionPixelSize(R.dimen.base_margin) + itemSpace * (columns - 1)
        return (displayMetrics.widthPixels - totalSpace) / columns
    }

    override fun getItemCount(): Int {
        return uriList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as NormalItemViewHolder).bindView(listener, uriList)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = activity.layoutInflater
                .inflate(R.layout.item_photo_upload_camera_roll, parent, false)
        // The size is recomputed from resources for every created holder and stays fixed for that
        // holder's life.
        return NormalItemViewHolder(view, getImageSize(), photosViewModel)
    }

    private class NormalItemViewHolder(
        itemView: View,
        private val size: Int,
        private val photosViewModel: TaggingPhotoViewModel
    ) : RecyclerView.ViewHolder(itemView) {

        fun bindView(listener: ImageClickListener, uriList: List<Uri>) {
            // Forces the cell to a square of the computed size, whatever size the inflated layout
            // declares.
            itemView.layoutParams.width = size
            itemView.layoutParams.height = size

            // Resets the check to off first, because a recycled holder may still show check_on
            // from an earlier position.
            itemView.findViewById<ImageView>(ViewIds.checkImage).setImageResource(R.drawable.check_off)
            // A null photo list leaves the cell unchecked. Matching uses isSameImageUri rather
            // than plain equality.
            photosViewModel.photos.value?.let { list ->
                if (list.any { it.isSameImageUri(uriList[adapterPosition]) }) {
                    itemView.findViewById<ImageView>(ViewIds.checkImage)
                        .setImageResource(R.drawable.check_on)
                }
            }
            ImageLoader
                .with(itemView.context)
                .load(uriList[adapterPosition])
                .into(itemView.findViewById(ViewIds.photoImage))

            // The click reads adapterPosition when it fires, so it reports the cell's current URI,
            // not the one from bind time.
            itemView.findViewById<ImageView>(ViewIds.photoImage).setOnClickListener {
                val checkImage = itemView.findViewById<ImageView>(ViewIds.checkImage)
                listener.onImageClick(checkImage, uriList[adapterPosition])
            }
            itemView.findViewById<ImageView>(ViewIds.photoImage).setOnLongClickListener {
                listener.onImageLongClick(itemView, uriList[adapterPosition])
                // Returning true consumes the long press, so no click follows it.
                return@setOnLongClickListener true

            }
        }
    }

    /**
     * A tap passes the cell's check ImageView and a long tap passes the whole cell view, each with
     * that cell's URI.
     */
    interface ImageClickListener {
        fun onImageClick(view: ImageView, uri: Uri)
        fun onImageLongClick(view: View, uri: Uri)
    }

    companion object {
        private const val HEIGHT_PROPORTION = 7f
        private const val COLUMNS_MAX = 10f
        private const val COLUMNS_MIN = 4f
        /**
         * Threshold for the fractional part of the column ratio in calculateColumnCount.
         */
        private const val COLUMNS_HALF = 0.5f

        // [方針]
        // 横幅4～10枚の範囲で、画面の縦幅を7分割した大きさを基準に列数を決める
        fun calculateColumnCount(activity: MainActivity): Int {
            val displayMetrics = activity.resources.displayMetrics
            val desiredWidth = displayMetrics.heightPixels / HEIGHT_PROPORTION +
                activity.resources.getDimensionPixelSize(R.dimen.half_half_base_margin)
            var quantity = COLUMNS_MAX.coerceAtMost(
                (displayMetrics.widthPixels.toFloat() / desiredWidth)
            )
            quantity = COLUMNS_MIN.coerceAtLeast(quantity)
            quantity = if (quantity - quantity.toInt() < COLUMNS_HALF) {
                quantity.toInt() + COLUMNS_HALF
            } else {
                quantity
            }

            return quantity.toInt()
        }
    }
}
