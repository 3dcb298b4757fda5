/*
 * Sets a label's text and shows an optional marker view only when the progress passed in equals
 * the progress fixed at construction.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.maplayers

import android.view.View
import android.widget.TextView

/**
 * 時間ラベルの表示と、現在時刻ビューの表示切り替えを行う
 */
class TimeLabelUpdater(
        private val timeView: TextView,
        private val currentTimeView: View? = null,
        private val currentProgress: Int? = null
) {

    /**
     * @param progress 現在進捗値
     * @param time 時間
     */
    fun updateTime(progress: Int, time: String?) {
        timeView.text = time
        // INVISIBLE keeps the view's layout space, and with a null currentProgress every call
        // hides it.
        val visibility = if (currentProgress != null && progress == currentProgress) View.VISIBLE else View.INVISIBLE
        currentTimeView?.visibility = visibility
    }
}
