/*
 * Shows a bottom bar that slides up from below its own height, stays visible, then slides back
 * down. The layout is inflated into this view itself, and the view is clickable and focusable.
 * show() sets the start offset, runs the slide-in and chains slideOut from the end listener.
 */
package jp.co.weltalin.android.app.navi.lsp.closedplace

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import jp.co.weltalin.android.apps.map.R

/**
 * フィードバック下部View
 */
class FeedbackUnderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * Attaching with true makes this ConstraintLayout the parent of the inflated layout.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.feed_back_under_view, this, true)

        background = ContextCompat.getDrawable(context, R.drawable.toast_shadow)
        isClickable = true
        isFocusable = true
    }

    /**
     * Clearing the listener matters because the animator is shared. Otherwise show's end listener
     * would fire again and repeat slideOut.
     */
    private fun slideOut() {
        animate()
            .setStartDelay(3500)
            .setDuration(300)
            .translationY(layoutParams.height.toFloat())
            .setListener(null)
    }

    fun show() {
        // Requires layoutParams to be set. Timeline: 500 ms wait, 300 ms in, 3500 ms visible, 300
        // ms out, 4600 ms in total.
        translationY = layoutParams.height.toFloat()
        visibility = View.VISIBLE
        animate()
            .setStartDelay(500)
            .setDuration(300)
            .translationY(0f)
            .setListener(object : AnimatorListenerAdapter() {
                // Fires once the slide-in finishes and starts the delayed slide-out.
                override fun onAnimationEnd(animation: Animator) {
                    slideOut()
                }
            })
            .start()
    }
}
