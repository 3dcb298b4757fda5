/*
 * Shows posted photos as a grid of circular thumbnails with POI names. onCreateViewHolder inflates
 * one cell layout, and onBindViewHolder passes the position, the photo and the current listener to
 * PhotoItemHolder. The listener is a mutable property read at bind time, so it must be set before
 * cells are bound for their clicks to reach it. calculateSpanCount does not take part in binding;
 * it gives the grid's column count from the screen width.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds
import jp.co.weltalin.android.app.navi.lsp.utils.ViewUtils
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

/**
 * 投稿履歴画像一覧画面画像アダプター
 */
class PhotoListAdapter(private val photos: List<Photo>,
                       private val activity: MainActivity
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var listener: ReviewItemClickListener? = null

    override fun getItemCount(): Int {
        return photos.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as PhotoItemHolder).bindView(position, photos[position], listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = activity.layoutInflater.inflate(R.layout.item_photo_history, parent, false)
        return PhotoItemHolder(view)
    }

    companion object {
        private const val MIN_COUNT = 2
        private const val MAX_COUNT = 6

        /**
         * 画面サイズに応じたカラム数を算出する
         */
        fun calculateSpanCount(activity: MainActivity): Int {

            // 画面の横幅を取得(DP)
            val screenWidth = activity.resources.configuration.screenWidthDp
            // Integer division allows one column per 240dp, then the result is clamped to
            // MIN_COUNT..MAX_COUNT. For example, 360dp gives 1, raised to 2; 1000dp gives 4;
            // 1920dp gives 8, cut to 6.
            var adjustScreenWidth = screenWidth.div(240)
            if (adjustScreenWidth > MAX_COUNT) {
                adjustScreenWidth = MAX_COUNT
            } else if (adjustScreenWidth < MIN_COUNT) {
                adjustScreenWidth = MIN_COUNT
            }
            return adjustScreenWidth
        }
    }

    private class PhotoItemHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {

        /**
         * The click reports the position passed in at bind time, not the holder's position when
         * tapped.
         */
        fun bindView(position: Int, photo: Photo, listener: ReviewItemClickListener?) {
            itemView.setOnClickListener {
                listener?.onItemClick(position)
            }
            val context: Context = itemView.context

            // 画像
            ViewUtils.loadCircleImage(context,
                    itemView.findViewById<AppCompatImageView>(ViewIds.photo_image), photo.imageUrl ?: "")

            // 文字列
            ViewUtils.setTextOrGone(itemView.findViewById<TextView>(ViewIds.photo_poi_name), photo.poiName)
        }
    }
}
