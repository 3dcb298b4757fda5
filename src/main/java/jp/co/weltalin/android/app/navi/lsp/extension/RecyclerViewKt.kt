/*
 * Scrolls a RecyclerView so that a target item ends up at the top with an animation. When the
 * target is far away, it first jumps close to the target so the animation covers only a few items.
 */
package jp.co.weltalin.android.app.navi.lsp.extension

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.smoothScrollTop(
    target: Int,
    callback: ((Int) -> Unit)? = null,
    maxDistance: Int = 10
) {
    // A maxDistance of zero or less skips the jump, so the animation runs over the whole distance.
    if (maxDistance <= 0) {
        // スムーススクロールを行う
        layoutManager?.run {
            startSmoothScroll(TopSmoothScroller(context, target, callback))
        }
        return
    }

    val shouldSmoothScroll = (layoutManager as? LinearLayoutManager)?.let { lm ->
        val currentPos = lm.findFirstVisibleItemPosition()
        val diff = currentPos - target
        // The jump lands maxDistance items from the target, on the side of the current position.
        // For example, from position 50 to target 5 with the default of 10, it jumps to 15 and
        // then animates the last ten items.
        val scrollPos = when {
            diff > maxDistance -> target + maxDistance
            diff < -maxDistance -> target - maxDistance
            else -> currentPos
        }
        if (scrollPos != currentPos) {
            lm.scrollToPosition(scrollPos)
            true
        } else false
    } ?: false

    // After a jump, the animation is posted so that it starts only after the jump has been
    // handled. The non-linear layout case has no jump and animates at once.
    if (shouldSmoothScroll) {
        post {
            // スムーススクロールを行う
            layoutManager?.run {
                startSmoothScroll(TopSmoothScroller(context, target, callback))
            }
        }
    } else {
        // スムーススクロールを行う
        layoutManager?.run {
            startSmoothScroll(TopSmoothScroller(context, target, callback))
        }
    }
}
