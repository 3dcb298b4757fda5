/*
 * Holds the feedback module row and looks up its feedback button and a second button view once,
 * when the holder is built.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.placedetail

import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import jp.co.weltalin.android.app.navi.lsp.R

class Feedback001Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val btnFeedback: FrameLayout = itemView.findViewById(R.id.btnFeedback)
    /**
     * Typed as plain View, so any view class with this id in the layout fits.
     */
    val ramenMapButton: View = itemView.findViewById(R.id.ramenMapButton)
}
