/*
 * Wraps a color as either a resource id or a ready ARGB int behind one colorInt call. Callers
 * build instances only through fromRes and fromInt.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.util

import android.content.Context
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

abstract class YTColor {
  abstract fun colorInt(context: Context): Int

  private data class ResColor(@ColorRes val colorRes: Int) : YTColor() {
    override fun colorInt(context: Context): Int {
      // The resource is resolved on each call, against the given context's configuration.
      return ContextCompat.getColor(context, colorRes)
    }
  }

  private data class IntColor(@ColorInt val colorInt: Int) : YTColor() {
    override fun colorInt(context: Context): Int {
      return colorInt
    }
  }

  companion object {
    fun fromRes(@ColorRes colorRes: Int): YTColor {
      return ResColor(colorRes)
    }

    fun fromInt(@ColorInt colorInt: Int): YTColor {
      return IntColor(colorInt)
    }
  }
}
