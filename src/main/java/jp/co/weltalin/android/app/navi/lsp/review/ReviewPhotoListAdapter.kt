/*
 * Shows the chosen photos as square tiles sized to the screen, followed by one add-photo tile
 * while there are fewer than 100 photos. Both holder types get the same side length, which
 * getImageSize computes each time a holder is created. Photo tiles send taps on the image and on
 * the delete icon to the PhotoListener with their adapter position. The add tile also uses
 * onItemClick, with a position equal to photos.size.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import jp.co.weltalin.android.app.navi.lsp.utils.ImageLoader
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import kotlin.math.max
import kotlin.math.min

class ReviewPhotoListAdapter(
  private val activity: MainActivity,
  val photos: List<TaggingPhotoEntity>,
  private val listener: ReviewPhotoListAdapter.PhotoListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * An empty list gives 1, the add tile alone; 5 photos give 6; at 100 or more photos no add tile
   * is counted.
   */
  override fun getItemCount(): Int {
    return if (photos.isNotEmpty()) {
      // 写真追加ボタンを含める
      if (photos.size < 100) photos.size + 1 else photos.size
    } else 1
  }

  override fun getItemViewType(position: Int): Int {
    // The add tile exists only when itemCount is larger than photos.size, and then it sits at
    // index photos.size; with 100 photos every position is TYPE_NORMAL.
    return if (itemCount > photos.size && position == photos.size) {
      TYPE_EMPTY
    } else {
      TYPE_NORMAL
    }
  }

  override fun onBindViewHolder(
    holder: RecyclerView.ViewHolder,
    position: Int
  ) {
    when (holder) {
      is EmptyPhotoItemViewHolder -> {
        holder.bindView(listener)
      }
      is NormalItemViewHolder -> {
        // Set before bindView so the image lookup uses this bind's position and not
        // adapterPosition.
        holder.boundPosition = position
        holder.bindView(listener, photos)
      }
    }
  }

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): RecyclerView.ViewHolder {
    return if (viewType == TYPE_NORMAL) {
      NormalItemViewHolder(
          activity.layoutInflater.inflate(
              R.layout.item_review_photo_list_normal,
              parent,
              false
          ),
          getImageSize()
      )
    } else {
      EmptyPhotoItemViewHolder(
          activity.layoutInflater.inflate(
              R.layout.item_review_photo_list_special,
              parent,
              false
          ),
          getImageSize()
      )
    }
  }

  //1つの写真のサイズの計算
  private fun getImageSize(): Int {
    // デバイスの画面の縦のピクセル（px）数, 横のピクセル数
    val displayMetrics = activity.resources.displayMetrics
    // Example with width 1080, height 2340, quarter margin 8 and base margin 32: the unit is
    // 2340/7 ≈ 334.3, so 1080/342.3 ≈ 3.16 columns, which stays inside 3..10. It snaps to 3.5, the
    // usable width is 1080 − 32 − 2×8 = 1032, and 1032/3.5 gives a tile of 294 px.
    val width = displayMetrics.widthPixels
    val height = displayMetrics.heightPixels

    // 縦の7等分の長さ
    val heightUnit = height / HEIGHT_PROPORTION
    // 四分の1マージンの値を取得
    val quarterMargin = activity.resources
        .getDimensionPixelSize(R.dimen.quarter_base_margin)
    // 1単位の高さ + 四分の1マージン
    val marginValue = heightUnit + quarterMargin
    // マージンを入れて、横に最大いくつ並ぶかを計算
    val numDrawColumn = width / marginValue
    //最小数3
    val validNumDrawColumn = max(COLUMNS_MIN, min(numDrawColumn, COLUMNS_MAX))
    // 小数点以下の切り捨て
    val validNumDrawColumnFloor = validNumDrawColumn.toInt().toFloat()
    //半分以下の場合は0.5足す 例) 3.4 => 3.5
    val resultValidNumDrawColumn = if (validNumDrawColumn - validNumDrawColumnFloor <
        COLUMNS_HALF
    ) {
      // A fraction below half moves to .5, so 3.2 becomes 3.5, and the whole-number bounds 3 and
      // 10 become 3.5 and 10.5.
      validNumDrawColumnFloor + COLUMNS_HALF
    } else {
      // A fraction of half or more is kept as it is; 3.7 stays 3.7 and is not rounded.
      validNumDrawColumn
    }

    // 横の画像最大分の合計の長さ = 横の画面長さ - 外枠マージン(base) - 画像間のマージン
    val validWidth = width -
        activity.resources.getDimensionPixelSize(jp.co.weltalin.android.haas.R.dimen.base_margin) -
        // 外枠マージンは引く
        ((resultValidNumDrawColumn.toInt() - 1) * quarterMargin)
    // Dividing by the fractional count makes that many tiles, half ones included, fill the usable
    // width; the result is truncated to whole pixels.
    return (validWidth / resultValidNumDrawColumn).toInt()
  }


  private class NormalItemViewHolder(itemView: View, private val size: Int) :
      RecyclerView.ViewHolder(itemView) {
    /**
     * Holds the position from the latest onBindViewHolder, and is used only to pick the photo to
     * load.
     */
    var boundPosition = RecyclerView.NO_POSITION

    fun bindView(
      listener: ReviewPhotoListAdapter.PhotoListener,
      photos: List<TaggingPhotoEntity>
    ) {
      // 画像サイズの変更
      itemView.layoutParams.run {
        // Forces the tile to the square side computed by the adapter when the holder was created.
        height = size
        width = size
      }
      itemView.findViewById<ImageView>(jp.co.weltalin.android.app.navi.lsp.R.id.A).let {
        it.setOnClickListener {
          // Reads adapterPosition when the click happens, so the index reflects any moves since
          // binding.
          listener.deletePhoto(adapterPosition)
        }
      }
      val imageLoader = ImageLoader.with(itemView.context)
      // Uses the position passed to onBindViewHolder, which always matches photos while binding.
      imageLoader.load(Uri.parse(photos[boundPosition].imageUri))
          .into(itemView.findViewById<ImageView>(jp.co.weltalin.android.app.navi.lsp.R.id.g3))
      itemView.findViewById<ImageView>(jp.co.weltalin.android.app.navi.lsp.R.id.g3)
          .setOnClickListener {
            // Reports the photo tile's current adapter position, which is always below
            // photos.size.
            listener.onItemClick(adapterPosition)
          }
    }
  }

  private class EmptyPhotoItemViewHolder(itemView: View, private val size: Int) :
      RecyclerView.ViewHolder(itemView) {

    /**
     * Applies the same square size as the photo tiles so the add tile lines up with them.
     */
    fun bindView(listener: ReviewPhotoListAdapter.PhotoListener) {
      itemView.layoutParams.run {
        height = size
        width = size
      }
      // クリック
      itemView.setOnClickListener { listener.onItemClick(adapterPosition) }
    }
  }

  interface PhotoListener {
    // アイテムクリック時アクション
    fun onItemClick(position: Int)

    // 写真の削除
    fun deletePhoto(index: Int)
  }

  companion object {
    //一番小さい写真の横に並べる数
    const val COLUMNS_MIN = 3F
    /**
     * Upper clamp for the raw column count before half-snapping.
     */
    const val COLUMNS_MAX = 10F
    /**
     * Serves both as the threshold for the fractional part and as the value it snaps to.
     */
    const val COLUMNS_HALF = 0.5F
    //画面の縦の存在する写真の数
    const val HEIGHT_PROPORTION = 7F
    // View種別 nomal 0
    const val TYPE_NORMAL = 0
    // View種別 empty 1
    const val TYPE_EMPTY = 1

  }

}
