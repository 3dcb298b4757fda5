/*
 * Snapshots the app version, login state, registered home and work addresses, and six notification
 * toggles, and turns them into the string parameters of one log event. Every value is read once in
 * the property initializers, so a later settings change needs a new instance. toParamMap only
 * copies these fields into a map.
 */
package jp.co.weltalin.android.app.navi.lsp.currentarea

import android.content.Context
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys
import jp.co.weltalin.android.app.navi.lsp.models.Place
import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel
import jp.co.weltalin.android.app.navi.lsp.utils.AppVersionChecker
import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.apps.map.R

/**
 * 設定した各通知のオンオフ状態を取得するためのクラス
 */
class NotificationSettings(private val context: Context) {
    private val versionName: String = AppVersionChecker.getVersionName(context)
    private val pushSetting = getSettingValue(StorageKeys.Setting.PUSH)
    private val weatherSetting = getSettingValue(StorageKeys.Setting.WEATHER)
    private val allNotificationSetting = getSettingValue(StorageKeys.Setting.ALL_NOTIFICATION)
    private val backgroundNaviSetting = getSettingValue(StorageKeys.Setting.BACKGROUND_NAVI)
    private val quickToolSetting = getSettingValue(StorageKeys.Setting.QUICK_TOOL)
    private val antiCrimeSetting = getSettingValue(StorageKeys.Setting.ANTI_CRIME)
    private val loginState = toFlagString(YConnectModel.getInstance().isLoggedIn(context))
    private val homePlace = getPlaceAddress(StorageKeys.Search.HOME)
    private val workPlace = getPlaceAddress(StorageKeys.Search.WORK)

    /**
     * 設定値を取得しflagstringとして返す
     */
    private fun getSettingValue(storageKey: StorageKeys.Setting): String {
        // Anything read that is not equal to true, including null, is treated as off.
        val enable = StorageManager.read(storageKey) == true
        return toFlagString(enable)
    }

    /**
     * 登録されている場所の住所名を取得する
     * @return 住所が登録されている場合は住所名、登録されていない場合は未登録を示す文字列
     */
    private fun getPlaceAddress(placeType: StorageKeys.Search): String {
        // A missing key, or a stored value that is not a Place, falls back to the
        // unregistered-place text from resources.
        val place = if (StorageManager.hasKey(placeType)) {
            StorageManager.read(placeType) as? Place
        } else {
            null
        }
        return place?.cutAddress ?: loadNonePlaceText()
    }

    /**
     * Builds a new map with ten keys on each call; the fields themselves are not recomputed.
     */
    fun toParamMap(): HashMap<String, String> {
        return hashMapOf(
                "version" to versionName,
                "login" to loginState,
                "home" to homePlace,
                "work" to workPlace,
                "push" to pushSetting,
                "weather" to weatherSetting,
                "all" to allNotificationSetting,
                "bgnavi" to backgroundNaviSetting,
                "qtool" to quickToolSetting,
                "crime" to antiCrimeSetting
        )
    }

    /**
     * Enabled maps to "1" and disabled to "2". For example, PUSH stored as true gives "push" to
     * "1", and an absent PUSH gives "2".
     */
    private fun toFlagString(enable: Boolean): String {
        return if (enable) "1" else "2"
    }

    companion object {
        /**
         * 場所が未登録の場合の文字列を取得する
         */
        private fun loadNonePlaceText(): String {
            return ResourceUtils.getString(R.string.app_setting_event_log_none_place)
        }
    }
}
