/*
 * A YTColor wrapping a color resource id, resolved through ResUtil against the given context on
 * each call.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.util

import android.content.Context
import androidx.annotation.ColorRes

internal class ResColor(@ColorRes private val colorRes: Int) : YTColor() {
    override fun colorInt(context: Context): Int {
        return ResUtil.getColor(context, colorRes)
    }
}
