/*
 * A TabLayout that gives the first tab a start margin and the last tab an end margin, both equal
 * to a dimension read once at construction. This happens in onMeasure, after the normal measure
 * pass, with the first child treated as the tab strip.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.route

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import com.google.android.material.tabs.TabLayout

import jp.co.weltalin.android.apps.map.R

class RouteTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = jp.co.weltalin.android.haas.R.attr.tabStyle
) : TabLayout(context, attrs, defStyleAttr) {
    private val edgePadding =
        resources.getDimensionPixelSize(R.dimen.route_result_tab_edge_padding)

    /**
     * Margins are changed after super.onMeasure, and reassigning layoutParams requests a new
     * layout, so the margins apply on the following pass.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (childCount > 0) {
            val tabStrip = getChildAt(0) as ViewGroup
            val tabCount = tabStrip.childCount
            if (tabCount > 0) {
                for (i in 0 until tabCount) {
                    // With a single tab, index 0 is both first and last, but the else-if means it
                    // only gets the start margin.
                    if (i == 0) {
                        val layoutParams = tabStrip.getChildAt(i).layoutParams as MarginLayoutParams
                        layoutParams.marginStart = edgePadding
                        tabStrip.getChildAt(i).layoutParams = layoutParams
                    } else if (i == tabCount - 1) {
                        val layoutParams = tabStrip.getChildAt(i).layoutParams as MarginLayoutParams
                        layoutParams.marginEnd = edgePadding
                        tabStrip.getChildAt(i).layoutParams = layoutParams
                    }
                }
            }
        }
    }
}
