/*
 * Holds direct references to a search-result row's thumbnails, info view and two favourite
 * balloons, with methods that reset them when the row is bound.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.searchresults

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import jp.co.weltalin.android.app.navi.lsp.R
import jp.co.weltalin.android.app.navi.lsp.views.SearchResultListInfoView

class ItemViewHolder(item: View) : RecyclerView.ViewHolder(item) {
    val thumbnailLayout: LinearLayout = item.findViewById(R.id.thumbnailLayout)
    val imageThumbnails = listOf<ImageView>(
        item.findViewById(R.id.imageThumbnail1),
        item.findViewById(R.id.imageThumbnail2),
        item.findViewById(R.id.imageThumbnail3)
    )
    val searchResultListInfoView: SearchResultListInfoView = item.findViewById(R.id.searchResultListInfoView)
    val favoriteBalloonUpper: TextView = item.findViewById(R.id.favoriteBalloonUpper)
    /**
     * The bottom balloon is looked up inside the info view, not from the row root.
     */
    val favoriteBalloonBottom: TextView = item.findViewById<View>(
        R.id.searchResultListInfoView
    ).findViewById(R.id.favoriteBalloonBottom)

    /**
     * Both balloons end hidden with any running animation cleared.
     */
    fun initFavoriteBalloon() {
        // 吹き出しを非表示
        favoriteBalloonUpper.apply {
            this.visibility = View.GONE
            this.clearAnimation()
        }
        favoriteBalloonBottom.apply {
            this.visibility = View.GONE
            this.clearAnimation()
        }
    }

    /**
     * Each thumbnail gets new LinearLayout params: full width and weight 1 share the row, the
     * height is kept, and only the left margin is copied, so other margins become 0. All three end
     * up GONE.
     */
    fun initImageThumbnails() {
        imageThumbnails.forEach {
            it.scaleType = ImageView.ScaleType.CENTER_CROP
            it.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    it.layoutParams.height,
                    1.0f
            ).also { lp ->
                lp.leftMargin = (it.layoutParams as ViewGroup.MarginLayoutParams).leftMargin
            }
            it.visibility = View.GONE
        }
    }
}
