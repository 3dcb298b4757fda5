/*
 * Applies bottom and right pixel margins to a button whose layout params must be
 * MarginLayoutParams, or the cast throws.
 */
package jp.co.weltalin.android.app.navi.lsp.map.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import jp.co.weltalin.android.apps.map.R

object ButtonMarginHelper {
    fun setButtonMargins(context: Context, button: View, rightMargin: Int, bottomMarginPx: Int) {
        // A zero bottomMarginPx selects the dimension resource default, so an exact zero bottom
        // margin can't be set here.
        val easty = if (bottomMarginPx == 0)
            context.resources.getDimensionPixelOffset(R.dimen.sight_button_default_relative_margin_bottom)
        else bottomMarginPx
        (button.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = easty
        (button.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = rightMargin
    }
}
