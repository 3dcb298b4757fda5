/*
 * A YTColor holding a ready color integer, returned regardless of context.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.util

import android.content.Context

internal class IntColor(private val color: Int) : YTColor() {
    override fun colorInt(context: Context): Int {
        return color
    }
}
