/*
 * Builds the launch parameters in supParams from stored launch records, and writes back the
 * records it derives. Each populateSupParams call clears the map, then fills supfirst, supthis,
 * supfappv and, after the first session, suplast.
 */
package jp.co.weltalin.android.app.navi.lsp.ult

import java.util.Date
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.AppLaunchRecord
import jp.co.weltalin.android.app.navi.lsp.utils.DateTimeUtil
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager

object AppLaunchUltInfo {
    val supParams = mutableMapOf<String, String>()

    fun populateSupParams() {
        var supfirst = StorageManager.readValue(AppLaunchRecord.FIRST_LAUNCH_TIME) as String
        val fappv = StorageManager.readValue(AppLaunchRecord.FIRST_LAUNCH_VER) as String
        // This is read before the write below stores this launch's time, so suplast holds the
        // previous launch. For launches at T1 and then T2, the second call sends suplast T1.
        val suplast = StorageManager.readValue(AppLaunchRecord.LAST_LAUNCH_TIME) as String
        val firstShowTutorial =
            StorageManager.read(StorageKeys.TooltipUlt.FIRST_SHOW_TUTORIAL_TIME)

        supParams.clear()
        val supthis = DateTimeUtil.formatCompactDateTime(Date())
        if (supfirst.isEmpty()) {
            // 新規ユーザ、すなわち初回起動時
            StorageManager.write(AppLaunchRecord.FIRST_LAUNCH_TIME, supthis)
            supfirst = supthis // このセッションの初回起動日時
        }
        supParams["supfirst"] = supfirst

        if (suplast.isNotEmpty()) {
            // 初回セッション時にはsuplastは指定しない（前回起動日時がこの初回起動日時になるので）
            supParams["suplast"] = suplast
        }

        // 今回起動の日時を前回起動日時として保存
        StorageManager.write(AppLaunchRecord.LAST_LAUNCH_TIME, supthis)

        // Once a first-launch version is stored, later calls reuse it, so the tutorial check
        // decides it only once.
        if (fappv.isNotEmpty()) {
            supParams["supfappv"] = fappv
        } else {
            // 現行バージョンがfappvより以前かそうでないかを判断するため、リリース当時のマーケティングバージョンを指定する
            // TOP画面のアピールポイント（現行バージョンの使い方を教えるツールチップ）を初回閲覧しているかどうかで判断する
            val firstVer = if (firstShowTutorial == null) "8.13.1" else "before7.49.0"
            supParams["supfappv"] = firstVer
            StorageManager.write(AppLaunchRecord.FIRST_LAUNCH_VER, firstVer)
        }
        supParams["supthis"] = supthis
    }
}
