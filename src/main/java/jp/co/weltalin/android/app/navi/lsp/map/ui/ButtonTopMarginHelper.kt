/*
 * Writes a top margin in pixels into a view's layout params, which must be MarginLayoutParams.
 */
package jp.co.weltalin.android.app.navi.lsp.map.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup

object ButtonTopMarginHelper {
    fun setButtonTopMargin(context: Context, button: View, topMargin: Int) {
        (button.layoutParams as ViewGroup.MarginLayoutParams).topMargin = topMargin
    }
}
