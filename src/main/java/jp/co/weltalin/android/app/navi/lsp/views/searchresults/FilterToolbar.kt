/*
 * Horizontally scrolling container that inflates toolbar_search_filter into itself on creation and
 * hides both scroll bars.
 */
package jp.co.weltalin.android.app.navi.lsp.views.searchresults

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.HorizontalScrollView
import jp.co.weltalin.android.apps.map.R

class FilterToolbar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    init {
        isHorizontalScrollBarEnabled = false
        isVerticalScrollBarEnabled = false
        // HorizontalScrollView accepts a single direct child, so this layout needs exactly one
        // root view.
        LayoutInflater.from(context).inflate(R.layout.toolbar_search_filter, this, true)
    }

}
