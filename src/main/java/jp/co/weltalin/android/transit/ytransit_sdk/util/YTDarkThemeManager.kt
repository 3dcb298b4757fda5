package jp.co.weltalin.android.transit.ytransit_sdk.util

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate

internal object YTDarkThemeManager {


  /**
   * ダークモードの状態を取得する
   * @return true: dark mode / false: light mode
   */
  @JvmStatic
  fun isDarkUiMode(resources: Resources): Boolean {
    // ui_mode_night_yes ? dark-mode:light-mode
    return resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
  }

  /**
   * ダークモードの表示設定を変更する
   * @param enable true: dark-mode / false: light-mode
   */
  @JvmStatic
  fun changeMode(enable: Boolean) {
    // API29以上でのみ変更する
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      // This applies app-wide and can recreate started activities. Below API 29 it does nothing.
      AppCompatDelegate.setDefaultNightMode(if (enable) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)
    }
  }

  /**
   * ダークモードの表示設定を変更する
   * @param delegate　対象のAppCompatDelegate
   * @param enable true: dark-mode / false: light-mode
   */
  @JvmStatic
  fun changeMode(delegate : AppCompatDelegate, enable: Boolean) {
    // API29以上でのみ変更する
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      // This affects only the component that owns this delegate, not the whole app.
      delegate.localNightMode = if (enable) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
    }
  }

}
