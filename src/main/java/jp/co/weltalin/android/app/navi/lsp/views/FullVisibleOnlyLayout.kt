/*
 * A LinearLayout that refuses touches while disabled and, after normal layout, hides trailing
 * children that would not fit entirely inside its height.
 */
package jp.co.weltalin.android.app.navi.lsp.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import kotlin.math.max

class FullVisibleOnlyLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (!isEnabled) {
            return false
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val parentBottom = b - t
        // From the last child back, the first opaque, visible child that fits stops the loop;
        // other children are skipped.
        for (i in childCount - 1 downTo 0) {
            val child = getChildAt(i)
            if (child.alpha == 1f && child.visibility == View.VISIBLE) {
                val layoutParams = child.layoutParams as ViewGroup.MarginLayoutParams
                // With height 100, a child at top 80 with height 30 and no margin needs 110 and is
                // moved out; max covers negative MATCH_PARENT or WRAP_CONTENT values.
                if (child.top + max(child.height, layoutParams.height) + layoutParams.bottomMargin <= parentBottom) {
                    break
                } else {
                    child.layout(child.left, Int.MIN_VALUE, child.right, Int.MIN_VALUE)
                }
            }
        }
    }
}
