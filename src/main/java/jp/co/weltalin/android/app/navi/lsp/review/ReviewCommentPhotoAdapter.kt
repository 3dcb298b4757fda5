/*
 * Shows a review comment's photo thumbnails in a RecyclerView, either every image or, in
 * single-row mode, at most `columns` cells, where the last cell becomes a "more images" button if
 * images are left over. `columns` is derived once from the screen size. Item count and view type
 * both depend on it, and the view type picks the layout inflated in onCreateViewHolder.
 * onBindViewHolder gives each ViewHolder a click handler that opens PlaceDetailImagePageFragment
 * with all of the comment's images and sends click logs. The ViewHolder waits for layout so that
 * it can make its image square before loading it.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import predraw.LayoutWaitCallback

import app.detail.click.DetailClickTracker

import jp.co.weltalin.android.app.navi.lsp.fragments.PlaceDetailImagePageFragment
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.CommentEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ImageEntity_
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ImageEntity__
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.utils.ViewUtils
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.apps.map.R

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class ReviewCommentPhotoAdapter internal constructor(
    // 口コミの持つ画像表示の為のデータ
    private val comment: CommentEntity,
    // onclickリスナーで表示するPlaceDetailImagePageFragmentの連携
    val activity: MainActivity,
    // クリックログで使用されるデータ
    private val detailCommonUlt: DetailClickTracker?,
    // 口コミDetailPageのタブでの使用の場合のみ内部でログ送信する関係上{customLoggerManager}のデータが必要
    private val customLoggerManager: CustomLoggerManager? = null,
    val from: PlaceDetailImagePageFragment.From = PlaceDetailImagePageFragment.From.OTHER,
    // 表示形状が1列スクロールのみかどうか(クチコミ詳細のタブかそれ以外)
    private val singleRow: Boolean = true,
    // 自ユーザーのコメントかコメントクリック時のログ送信の処理を変えるのに使用するフラグ
    private val isSelfComment: Boolean = false,
    // コメントのコメントした位置(クリックログで使用)
    private val commentPos: Int
):RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    /**
     * Thumbnails per row: usable width divided by (cell width + margin), rounded, then clamped to
     * COLUMNS_MIN..COLUMNS_MAX. Cell width is screen height / 7. For example, with width 1080,
     * height 2340 and a margin of 8 px, the cell is about 334.3, and 1072 / 342.3 ≈ 3.13 rounds to
     * 3. Being lazy, it is computed once, on first use.
     */
    val columns by lazy {
        val res = activity.resources
        max(
            COLUMNS_MIN,
            min(
                (res.displayMetrics.widthPixels - res.getDimensionPixelSize(jp.co.weltalin.android.haas.R.dimen.half_base_margin)) // margin 分引いた横幅を
                    .let { width ->
                        val cellWidth = res.displayMetrics.heightPixels / 7.0f  // セルの幅は画面の高さの1/7
                        (width / (cellWidth + res.getDimensionPixelSize(jp.co.weltalin.android.haas.R.dimen.half_base_margin))).roundToInt()
                    }, // セル幅+margin で割った商の数（＝表示するサムネイル数）
                COLUMNS_MAX)) // 上限も
    }

    /**
     * Missing images count as 0. In single-row mode the count is capped at `columns`, so 12 images
     * with 5 columns give 5 cells.
     */
    override fun getItemCount(): Int {
        return if(!singleRow) comment.images?.size ?: 0
        else if((comment.images?.size ?: 0) > columns) columns
        else comment.images?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // The button replaces only the last visible cell, and only when images exceed `columns`.
        // With exactly `columns` images, every cell stays normal.
        return if(singleRow && position == (columns - 1) && (comment.images?.size ?: 0) > columns) {
            ITEM_BUTTON
        } else {
            ITEM_NORMAL
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        if (holder is ViewHolder){
            // If the comment has no image list, nothing is bound and the cell gets no click
            // handler.
            comment.images?.let { images ->
                holder.onBind(i, images, columns) {
                    // The pager receives every image of the comment, not just the visible cells,
                    // and opens at the clicked index `i`. This includes the button cell.
                    PlaceDetailImagePageFragment.open(
                        activity,
                        images.map {
                            ImageEntity_().apply {
                                this.copyright = comment.copyright
                                this.image = ImageEntity__().apply {
                                    normal = it.url
                                    // Uses imageId when it is non-empty, otherwise falls back to
                                    // id.
                                    locoPhotoId = if ( it.imageId?.isNotEmpty() == true) it.imageId else it.id
                                }
                                this.url = it.url
                                this.linkurl = it.linkurl
                            }
                        }, i, from, false)
                    // Own comments log the 1-based thumbnail position, while other users' comments
                    // log the 1-based position of the comment.
                    if(isSelfComment) detailCommonUlt?.sendSelfReviewThumbClick(i + 1, customLoggerManager)
                    else detailCommonUlt?.sendOtherReviewThumbClick(commentPos + 1, customLoggerManager)

                    // When customLoggerManager is null, this takes the else branch, where the safe
                    // call sends nothing.
                    when (customLoggerManager?.hierarchyId) {
                        SpaceId.ListPostHistoryReview ->// 履歴画面の場合の分岐(手動)
                            customLoggerManager.logClick("revlst", "image", i + 1)
                        else                          -> // DetailPageのクチコミタブでの書き込み
                            customLoggerManager?.logClick("pstpht", "thmnail", i + 1)
                    }
                } }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater
            .from(activity).inflate(
            if (viewType == ITEM_NORMAL) R.layout.layout_review_list_image_item_normal else R.layout.layout_review_list_image_item_button
            , parent, false), viewType)
    }

    class ViewHolder(val view: View, val viewType: Int): RecyclerView.ViewHolder(view){
        fun onBind(i: Int, list: List<Image>, columns: Int, listener: View.OnClickListener){
            if (viewType == ITEM_BUTTON){
                // The label shows list.size - columns, so 12 images with 5 columns show "7".
                itemView.findViewById<TextView>(jp.co.weltalin.android.app.navi.lsp.R.id.a3).text =itemView.context.getString(R.string.fragment_place_review_more_images, (list.size - columns).toString())
            }
            val view = itemView.findViewById<ImageView>(R.id.ivReviewItem)
            // 幅が決まってから高さを幅に合わせて画像を読み込む
            LayoutWaitCallback(view,
                ViewTreeObserver.OnPreDrawListener {
                    // Sets the height to the width that has just been measured, making the cell
                    // square before the image is requested. Returning true lets the pending draw
                    // go ahead.
                    view.run {
                        layoutParams = layoutParams.apply {
                            height  = view.width
                        }
                    }
                    ViewUtils.loadImageWithPlaceholder(itemView.context, view, list[i].url)
                    true
                }
            )
            itemView.setOnClickListener {
                listener.onClick(it)
            }
        }
    }

    companion object {
        // 口コミ DetailPageのタブの場合1cellで一度に見れる(最大画像+2(残りxx枚))のサムネイル最大数
        const val COLUMNS_MAX = 10
        // 口コミ DetailPageのタブの場合1cellで一度に見れる(最大)サムネイルの最小数
        const val COLUMNS_MIN = 3
        const val ITEM_BUTTON = 1002
        const val ITEM_NORMAL = 1001
    }
}
