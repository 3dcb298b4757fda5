/*
 * Sizes a square button and sets its top margin, substituting dimension resources when the caller
 * passes zero for either value.
 */
package jp.co.weltalin.android.app.navi.lsp.map.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import jp.co.weltalin.android.apps.map.R

object ButtonLayoutHelper {
    fun applyButtonLayout(context: Context, button: View, topMargin: Int, size: Int) {
        // Zero acts as the "use default" signal, so passing 0 yields the quarter_base_margin
        // resource rather than no margin; the same rule applies to size below.
        val actualTopMargin = if (topMargin == 0) {
            context.resources.getDimensionPixelOffset(R.dimen.quarter_base_margin)
        } else {
            topMargin
        }
        val actualSize = if (size == 0) {
            context.resources.getDimensionPixelOffset(R.dimen.map_layer_dimension_change_botton_size)
        } else {
            size
        }
        // The cast requires the button's existing layout params to be MarginLayoutParams,
        // otherwise it throws ClassCastException; reassigning them makes the view request a new
        // layout.
        button.layoutParams = (button.layoutParams as ViewGroup.MarginLayoutParams).apply {
            this.topMargin = actualTopMargin
            width = actualSize
            height = actualSize
        }
    }
}
