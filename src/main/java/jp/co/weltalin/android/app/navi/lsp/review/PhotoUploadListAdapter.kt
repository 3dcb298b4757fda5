/*
 * Shows photo thumbnails in a RecyclerView, each with a delete button, and shows a single
 * placeholder row when there are no photos. getItemCount and getItemViewType together pick the
 * placeholder case. onCreateViewHolder inflates the matching layout through the activity's
 * inflater, and onBindViewHolder binds only normal rows. Taps on a thumbnail or its delete button
 * go to OnPhotoActionListener with the row's adapter position.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds
import jp.co.weltalin.android.app.navi.lsp.utils.ImageLoader
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

class PhotoUploadListAdapter(
    private val activity: MainActivity,
    private val photos: List<TaggingPhotoEntity>,
    private val listener: OnPhotoActionListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private class NormalItemViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * adapterPosition is read inside each click handler, so the listener gets the row's
         * position at the moment of the tap. The image comes from parsing the photo's imageUri
         * string into a Uri.
         */
        fun bindView(
            listener: OnPhotoActionListener,
            photos: List<TaggingPhotoEntity>
        ) {

            itemView.findViewById<ImageView>(ViewIds.photoDeleteButton).setOnClickListener {
                listener.deletePhoto(adapterPosition)
            }

            val request = ImageLoader.with(itemView.context)
                .load(Uri.parse(photos[adapterPosition].imageUri))
            request.into(itemView.findViewById<ImageView>(ViewIds.photoImageView))

            itemView.findViewById<ImageView>(ViewIds.photoImageView).setOnClickListener {
                listener.onItemClick(adapterPosition)
            }
        }
    }

    companion object {
        private const val TYPE_NORMAL = 0
        private const val TYPE_EMPTY = 1
        private const val WIDTH_ITEM = 160
    }

    private class EmptyPhotoItemViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    /**
     * Example: with no photos itemCount is 1, so position 0 passes both checks and is TYPE_EMPTY.
     * With three photos itemCount is 3, never more than photos.size, so every row is TYPE_NORMAL.
     */
    override fun getItemViewType(position: Int): Int {
        // 写真枚数：0枚の場合 即 TYPE_EMPTYの見た目を表示しする。
        return if (position == itemCount - 1 && itemCount > photos.size) TYPE_EMPTY else TYPE_NORMAL
    }

    interface OnPhotoActionListener {
        fun onItemClick(position: Int)
        fun deletePhoto(position: Int)
    }

    override fun getItemCount(): Int {

        // 写真枚数：0枚の場合仮すべきRecyclerViewのitemを用意する
        return if (photos.isEmpty()) {
            1
        } else {
            photos.size
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The placeholder layout shows no data, so only normal holders are bound.
        if (holder is EmptyPhotoItemViewHolder) {
        } else if (holder is NormalItemViewHolder) {
            holder.bindView(listener, photos)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Any view type other than TYPE_NORMAL gets the placeholder layout.
        return when (viewType) {
            TYPE_NORMAL -> {
                val view = activity.layoutInflater.inflate(
                    R.layout.item_photo_upload_list_normal,
                    parent,
                    false
                )

                NormalItemViewHolder(view)
            }
            else -> {
                val view = activity.layoutInflater.inflate(
                    R.layout.item_photo_upload_list_special,
                    parent,
                    false
                )

                EmptyPhotoItemViewHolder(view)
            }
        }
    }
}
