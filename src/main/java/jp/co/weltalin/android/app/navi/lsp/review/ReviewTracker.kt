/*
 * Reports the outcome of a review post to Adjust, choosing tokens by the flag given at
 * construction. With a comment it sends two events, and without one it sends a single different
 * event. Each call sends again.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent

class ReviewTracker(private val hasPostedComment: Boolean) {
    companion object {
        const val POSTED_COMMENT_EVENT = "slr84p"
        const val POSTED_COMMENT_EXTRA_EVENT = "dqsbmf"
        const val NO_COMMENT_EVENT = "dsv6v8"
    }

    private fun trackAdjustEvent(token: String) {
        Adjust.trackEvent(AdjustEvent(token))
    }

    fun trackPostResult() {
        if (hasPostedComment) {
            trackAdjustEvent(POSTED_COMMENT_EVENT)
            trackAdjustEvent(POSTED_COMMENT_EXTRA_EVENT)
        } else {
            trackAdjustEvent(NO_COMMENT_EVENT)
        }
    }

}
