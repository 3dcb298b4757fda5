/*
 * Sizes the top card bottom sheet from dimension resources and the screen height. It pushes the
 * peek and sub heights to the behavior, keeps the near-me view's bottom margin in step with the
 * sub height, and fades scroll view content as the sheet slides. updatePeek and applyPeekHeights
 * do the same work, and both return early when the behavior already holds both values.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.listcard

import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import jp.co.weltalin.android.app.navi.lsp.views.bottomsheetbehavior.TopCardBottomSheetBehavior
import jp.co.weltalin.android.apps.map.R

class TopCardPeekController(
    private val topCardBottomSheetBehavior: TopCardBottomSheetBehavior<*>,
    private val resources: Resources,
    private val topCardScrollView: NestedScrollView,
    private val nearMeView: View
) {
    /**
     * 画面の高さの半分を上限として、サブ高さにカード1枚分の高さとマージンを足したピーク高さを返します。
     */
    fun computePeekHeight(): Int {
        // For example, on a 1920 px tall screen the cap is 960; a sub height, card and margin
        // totalling 508 px gives 508, while a total of 1000 px is cut to 960.
        val half = resources.displayMetrics.heightPixels / 2
        val full = computePeekSubHeight() + resources.getDimensionPixelSize(R.dimen.for_you_card_height) + resources.getDimensionPixelSize(jp.co.weltalin.android.haas.R.dimen.half_base_margin)
        return half.coerceAtMost(full)
    }

    fun computePeekSubHeight(): Int {
        return resources.getDimensionPixelSize(R.dimen.for_you_card_bottom_sheet_sub_height)
    }

    fun updatePeek() = applyPeekHeights()

    /**
     * スクロールビュー内の各ビューの透明度を変更します。ForYouコンテナではカード部分のみを対象とします。
     */
    fun fadeCards(slideOffset: Float) {
        // Nothing is faded unless the scroll view holds exactly one ViewGroup. Inside the ForYou
        // container only the cards view fades, and every other child fades as a whole.
        if (topCardScrollView.childCount != 1) return
        val container = topCardScrollView.getChildAt(0) as? ViewGroup
            ?: return
        val size = container.childCount
        for (i in 0 until size) {
            val v = container.getChildAt(i)
            if (v.id == R.id.for_you_container) {
                v.findViewById<View>(R.id.forYouCards)?.alpha = slideOffset
            } else {
                v.alpha = slideOffset
            }
        }
    }

    fun applyPeekHeights() {
        val peek = computePeekHeight()
        val sub = computePeekSubHeight()
        if (peek == topCardBottomSheetBehavior.peekHeight && sub == topCardBottomSheetBehavior.peekSubHeight) {
            return
        }
        topCardBottomSheetBehavior.setPeekHeight(peek, sub)
        nearMeView.layoutParams.also {
            val layoutParams = it as ViewGroup.MarginLayoutParams
            // The margin moves with the sub height; when the sub height equals the minimized top
            // card height, the margin equals near_me_bottom_margin.
            layoutParams.bottomMargin = resources.getDimensionPixelSize(R.dimen.near_me_bottom_margin) -
                    resources.getDimensionPixelSize(R.dimen.top_card_height_when_minimized) + sub
        }
    }
}
