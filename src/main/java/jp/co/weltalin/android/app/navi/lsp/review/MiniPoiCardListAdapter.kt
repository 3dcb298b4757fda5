/*
 * Binds a list of POI search results into small review cards inside a RecyclerView.
 * onCreateViewHolder inflates the card layout, and onBindViewHolder passes each entity to
 * ItemViewHolder.bindView. bindView fills in the image, name, genres, rating and review count, and
 * connects two tap targets to the optional OnCardClickListener. Each time a card is attached to
 * the window, a "poiviewin" event is logged with its position and the card type given at
 * construction. A recycled card that is attached again therefore logs again.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.GenreEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.ImageEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.utils.DrawableCenterTextView
import jp.co.weltalin.android.app.navi.lsp.utils.ImageLoader
import jp.co.weltalin.android.app.navi.lsp.utils.ViewUtils
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

/**
 * レビュートップのリスト画面用のアダプター
 */
class MiniPoiCardListAdapter(private val activity: MainActivity,
                             val resultEntityList: List<PoiResultEntity>,
                             private val listener: OnCardClickListener?,
                             private val ult: ReviewTopUlt,
                             private val customLoggerManager: CustomLoggerManager,
                             private val cardType: ReviewTopUlt.CardType) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One card is shown for each entity in resultEntityList, in list order.
     */
    override fun getItemCount(): Int {
        return resultEntityList.size
    }

    /**
     * The cast holds because onCreateViewHolder returns only ItemViewHolder, whatever the
     * viewType.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ItemViewHolder).bindView(listener, resultEntityList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false, so the view is not added to parent here; RecyclerView attaches it
        // itself, and parent only supplies layout params.
        val view = activity.layoutInflater.inflate(R.layout.item_review_top_mini_poi_card, parent, false)
        return ItemViewHolder(activity, view)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)

        // pos is adapterPosition plus one, so the first card logs "1" and the third logs "3".
        customLoggerManager.logEvent(
                "poiviewin",
                hashMapOf("pos" to (holder as ItemViewHolder).adapterPosition.plus(1).toString(),
                        "type" to cardType.type)
        )
    }

    /**
     * POIカードアイテム
     */
    private class ItemViewHolder(private val activity: MainActivity, itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Each view is written in both the present and the absent branch. Holders are recycled and
         * would otherwise keep showing the previous card's data.
         */
        fun bindView(listener: OnCardClickListener?, resultEntity: PoiResultEntity) {
            // 画像
            resultEntity.images?.let {
                // Only the first image is used. An empty list, or a first entry with an empty
                // normal URL, falls back to the placeholder.
                if (isExitImage(it)) {
                    // CENTER_CROP fills the frame with the photo, while the placeholder branches
                    // switch back to MATRIX.
                    itemView.findViewById<ImageView>(ViewIds.poi_image).scaleType = ImageView.ScaleType.CENTER_CROP
                    ImageLoader.with(itemView.context)
                            .load(Uri.parse(it.first().normal))
                            .into(itemView.findViewById<ImageView>(ViewIds.poi_image))
                } else {
                    itemView.findViewById<ImageView>(ViewIds.poi_image).scaleType = ImageView.ScaleType.MATRIX
                    itemView.findViewById<ImageView>(ViewIds.poi_image).setImageResource(R.drawable.noimage_poi)
                }
            } ?: run {
                itemView.findViewById<ImageView>(ViewIds.poi_image).scaleType = ImageView.ScaleType.MATRIX
                itemView.findViewById<ImageView>(ViewIds.poi_image).setImageResource(R.drawable.noimage_poi)
            }

            // POI名
            itemView.findViewById<TextView>(ViewIds.poi_name).text = resultEntity.name

            // ジャンル表記用StringBuilder
            val genreTextBuilder = StringBuilder()

            // ジャンル
            resultEntity.genre?.let { genres ->
                // 区切り文字を挟んで連結する
                for (genreEntity: GenreEntity in genres) {
                    // The separator is added before every genre except the first. Genres A and B
                    // give "A", separator, "B", with no separator at the end.
                    if (genreTextBuilder.isNotEmpty()) {
                        genreTextBuilder.append(activity.resources.getString(R.string.string_review_top_genre_separator))
                    }
                    genreTextBuilder.append(genreEntity.name)
                }
                ViewUtils.setTextOrInvisible(itemView.findViewById<TextView>(ViewIds.genre_text), genreTextBuilder.toString())
            } ?: run {
                itemView.findViewById<TextView>(ViewIds.genre_text).visibility = View.INVISIBLE
            }

            // 評価点数
            resultEntity.star?.let {
                // Whatever type star has, it is converted to Double so it can be compared against
                // zero.
                val star = it.toDouble()

                // A score of exactly zero hides the number but still sets the bar to zero. A score
                // of 3.5 shows "3.5" and a bar filled to 3.5.
                if (star == 0.00) {
                    itemView.findViewById<TextView>(ViewIds.rating_text).visibility = View.GONE
                } else {
                    itemView.findViewById<TextView>(ViewIds.rating_text).text = star.toString()
                    itemView.findViewById<TextView>(ViewIds.rating_text).visibility = View.VISIBLE
                }
                itemView.findViewById<RatingBarVectorFix>(ViewIds.rating_bar).rating = star.toFloat()
            } ?: run {
                itemView.findViewById<TextView>(ViewIds.rating_text).visibility = View.GONE
                itemView.findViewById<RatingBarVectorFix>(ViewIds.rating_bar).rating = 0.00f
            }

            // 件数
            resultEntity.review?.let {
                val reviewCount = it.toInt();
                itemView.findViewById<TextView>(ViewIds.review_count_text).text = activity.resources.getString(R.string.string_review_top_review_count, reviewCount)
            } ?: run {
                // A missing review count uses the same format string with 0, so the label is never
                // left blank.
                itemView.findViewById<TextView>(ViewIds.review_count_text).text = activity.resources.getString(R.string.string_review_top_review_count, 0)
            }

            // 投稿ボタン
            itemView.findViewById<DrawableCenterTextView>(ViewIds.review_post_button).setOnClickListener { listener?.reviewPost(adapterPosition, resultEntity) }

            // Both click handlers read adapterPosition when tapped, not when bound. They do
            // nothing if no listener was given.
            itemView.findViewById<ConstraintLayout>(ViewIds.card_layout).setOnClickListener { listener?.onItemClick(adapterPosition, resultEntity) }
        }

        /**
         * Returns true only for a non-null, non-empty list whose first entry has a non-empty
         * normal URL. Entries after the first are not checked.
         */
        private fun isExitImage(imageList: List<ImageEntity>?): Boolean {
            if (imageList.isNullOrEmpty()) {
                return false
            }
            return imageList.first().normal.isNotEmpty()
        }
    }

    /**
     * onItemClick fires for a tap on the card body and reviewPost for the post button; each
     * receives the card's position and entity.
     */
    interface OnCardClickListener {
        fun onItemClick(position: Int, resultEntity: PoiResultEntity)
        fun reviewPost(position: Int, resultEntity: PoiResultEntity)
    }
}
