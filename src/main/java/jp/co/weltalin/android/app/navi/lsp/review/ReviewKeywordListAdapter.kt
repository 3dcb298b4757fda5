/*
 * Renders one row per keyword category, showing the category name, a group of checkable chips for
 * its keywords, and a divider that is hidden on the last row. On each bind a chip's checked state
 * comes from the initial selected id list. Each click first tells the listener the new state, then
 * flips the chip. The adapter stores no selection of its own, so a rebound row takes its states
 * from that initial list again.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

class ReviewKeywordListAdapter(
  private val keywordCategories: List<ReviewPreparePoiEntity.KeywordCategory>,
  private val activity: MainActivity,
  private val listener: ReviewKeywordListAdapter.KeywordSelectListener,
  private val initialSelectedKeywordIds: List<String>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  override fun getItemCount(): Int = keywordCategories.size

  /**
   * There is only one view type, so every holder is a KeyWordListItemHolder; itemCount is passed
   * so the holder can tell whether it is the last row.
   */
  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    (holder as KeyWordListItemHolder).bindView(position, keywordCategories[position], itemCount)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val view = activity.layoutInflater.inflate(R.layout.item_review_keyword_list, parent, false)
    return KeyWordListItemHolder(
        view,
        activity,
        listener,
        initialSelectedKeywordIds
    )
  }

  interface KeywordSelectListener {
    // キーワードを選択した時の処理
    fun onKeywordToggled(
      keywordId: String,
      checked: Boolean
    )
  }

  private class KeyWordListItemHolder(
    itemView: View,
    private val activity: MainActivity,
    private val listener: KeywordSelectListener,
    private val initialSelectedKeywordIds: List<String>
  ) : RecyclerView.ViewHolder(
      itemView
  ) {
    /**
     * Hides the divider only on the last row: with 3 categories, position 2 gives 2 + 1 == 3, so
     * that row's divider is GONE and the other rows stay VISIBLE.
     */
    fun bindView(
      position: Int,
      keywordCategory: ReviewPreparePoiEntity.KeywordCategory,
      itemCount: Int
    ) {
      itemView.findViewById<TextView>(jp.co.weltalin.android.app.navi.lsp.R.id.Y3)
          .text = keywordCategory.name ?: ""

      // Holders are reused across categories, so chips from the previous binding are removed
      // before new ones are added.
      itemView.findViewById<ChipGroup>(jp.co.weltalin.android.app.navi.lsp.R.id.x3)
          .removeAllViews()
      keywordCategory.keywords.forEach { keyword ->
        val chip = activity.layoutInflater.inflate(
            R.layout.item_review_keyword_chip,
            itemView.findViewById<ChipGroup>(jp.co.weltalin.android.app.navi.lsp.R.id.x3),
            false
        ) as Chip
        chip.text = keyword.value
        chip.typeface = Typeface.DEFAULT_BOLD
        // A chip is checked only when its keyword id is in the initial list; a keyword with a null
        // id always starts unchecked.
        chip.isChecked = initialSelectedKeywordIds.contains(keyword.id)
        chip.setOnClickListener {
          keyword.id?.let {
            // The listener gets the state the chip is about to take, before it flips; a keyword
            // with a null id gets no callback and no flip from this handler.
            listener.onKeywordToggled(it, !chip.isChecked)
            chip.isChecked = !chip.isChecked
          }
        }
        itemView.findViewById<ChipGroup>(jp.co.weltalin.android.app.navi.lsp.R.id.x3)
            .addView(chip)
      }

      // ラスト要素のみ区切り線を消す
      itemView.findViewById<View>(jp.co.weltalin.android.app.navi.lsp.R.id.y3)
          .visibility =
          if (position + 1 == itemCount) View.GONE else View.VISIBLE
    }
  }
}
