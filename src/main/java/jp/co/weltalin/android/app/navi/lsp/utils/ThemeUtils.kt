package jp.co.weltalin.android.app.navi.lsp.utils

import android.content.res.Configuration
import android.content.res.Resources
import androidx.appcompat.app.AppCompatDelegate
import jp.co.weltalin.android.app.navi.lsp.consts.MapStyles
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.AppDarkTheme
import jp.co.weltalin.android.maps.mapcore.MapStyle

/**
 * Light and dark theme: the night mode the user chose (AppDarkTheme.MODE, following the system
 * by default) and the map styles that go with the current theme.
 */
object ThemeUtils {

    /**
     * Applies the stored night mode to the whole app.
     */
    @JvmStatic
    fun applyNightMode() {
        AppCompatDelegate.setDefaultNightMode(StorageManager.readValue(AppDarkTheme.MODE))
    }

    /**
     * True when these resources are in night mode (the app's theme).
     */
    @JvmStatic
    fun isDarkMode(resources: Resources): Boolean = isNight(resources.configuration)

    /**
     * True when the device itself is in night mode, whatever the app's own setting.
     */
    @JvmStatic
    fun isSystemDarkMode(resources: Resources): Boolean = isNight(Resources.getSystem().configuration)

    /**
     * The base map for the current theme.
     */
    @JvmStatic
    fun getMapStyle(resources: Resources): MapStyle =
        if (isDarkMode(resources)) MapStyles.DARK_MODE else MapStyles.LIGHT_MODE

    /**
     * The base map of search results for the current theme.
     */
    @JvmStatic
    fun getAltMapStyle(resources: Resources): MapStyle =
        if (isDarkMode(resources)) MapStyles.SEARCH_RESULT_DARK_MODE else MapStyles.SEARCH_RESULT_LIGHT_MODE

    private fun isNight(configuration: Configuration): Boolean =
        configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
}
