/*
 * A ScrollView that caps its height: when maxHeight is positive, onMeasure swaps the parent's
 * height spec for AT_MOST maxHeight, so short content wraps and taller content scrolls inside the
 * cap.
 */
package jp.co.weltalin.android.app.navi.lsp.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ScrollView
import jp.co.weltalin.android.app.navi.lsp.R

class ScrollViewWithMaxHeight @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    private var maxHeight: Int = 0

    init {
        readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context?, attrs: AttributeSet?) {
        // Without attributes, as when built in code, maxHeight stays 0 and no cap applies.
        if (context != null && attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.ScrollViewWithMaxHeight)
            // MATCH_PARENT or WRAP_CONTENT come back as negative constants, which also leave the
            // cap off.
            maxHeight = a.getLayoutDimension(R.styleable.ScrollViewWithMaxHeight_maxHeight, maxHeight)
            a.recycle()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var replaced = heightMeasureSpec
        if (maxHeight > 0) {
            // Limit the height to maxHeight
            replaced = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        }
        super.onMeasure(widthMeasureSpec, replaced)
    }
}
