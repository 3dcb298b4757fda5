/*
 * Converts between screen units and reads display metrics: dp and px by display density, sp
 * adjusted against the system font scale, the status bar height, and the screen width in pixels.
 * The View overload of getStatusBarHeight finds the Activity through ViewUtil.getActivity and
 * falls back to 0.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.util

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.provider.Settings
import android.view.View
import android.view.WindowManager

internal class ScreenUtil {

  companion object {

    /**
     * ステータスバーの高さを取得する
     *
     * @param view 対象Viewオブジェクト 
     * @return ステータスバーの高さ
     */
    fun getStatusBarHeight(view: View): Int {
      val activity = ViewUtil.getActivity(view)
      return if (activity != null) {
        getStatusBarHeight(activity)
      } else {
        0
      }
    }

    fun pxToDp(context: Context, px: Float): Float {
      val density = context.resources.displayMetrics.density
      // With density 2.0, 20 px is 10 dp, and dpToPx reverses the conversion.
      return px / density
    }
    @JvmStatic
    fun dpToPx(context: Context, dp: Float): Float {
      val density = context.resources.displayMetrics.density
      return dp * density
    }

    /**
     * ステータスバーの高さを取得する
     *
     * @param activity 現在のActivity
     * @return ステータスバーの高さ
     */
    @JvmStatic
    fun getStatusBarHeight(activity: Activity?): Int {
      val rect = Rect()
      // The visible frame's top sits below the status bar. When the activity or its window is
      // null, rect stays all zero and 0 is returned.
      activity?.window?.decorView?.getWindowVisibleDisplayFrame(rect)
      return rect.top
    }

    /**
     * @return システムの文字サイズを取得
     */
    @JvmStatic
    fun getSystemFontScale(context: Context): Float {
      return Settings.System.getFloat(context.contentResolver, Settings.System.FONT_SCALE, 1f)
    }

    /**
     * システムの文字サイズが変わっても自分で計算した見た目と同じようなサイズを取得できるようにする
     */
    @JvmStatic
    fun scaleDownSP(context: Context, sp: Float): Float {
      val scaleFactor = getSystemFontScale(context)
      // This equals sp × (2 − scale): at scale 1.3, 14 sp becomes 9.8, and at scale 1.0 it stays
      // 14.
      return sp + (1f - scaleFactor) * sp
    }

    /**
     * 画面幅を取得
     */
    @JvmStatic
    fun getWindowDisplayWidth(context: Context): Int {
      val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
      val display = windowManager.defaultDisplay
      val size = Point()
      display.getSize(size)
      return size.x
    }

  }

}
