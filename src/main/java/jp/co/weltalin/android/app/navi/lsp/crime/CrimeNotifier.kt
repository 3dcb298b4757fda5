/*
 * Logs each show attempt, then posts a crime notification only when the entity has target POIs.
 * For pref or border results, the user must also have prefecture config set.
 */
package jp.co.weltalin.android.app.navi.lsp.crime

import android.content.Context
import jp.co.weltalin.android.app.navi.lsp.notification.NotificationUtil

class CrimeNotifier(
    private val context: Context,
    entity: CrimeNotificationEntity,
    private val crimeEventSender: CrimeLogger,
    private val crimeConfig: CrimeConfig,
) {
    private val crimePoi = entity.crimePoi
    private val crimeLocation = entity.crimeLocation
    private val crimeText = entity.crimeText
    private val crimeNotice = entity.crimeIntentFactory

    fun show() {
        // Logging runs before both checks, so skipped notifications are logged too.
        crimeEventSender.logPost(crimeLocation, crimeText.areaType)

        // POI が取得できていなければ出さない
        if (crimePoi.targetPoi.isEmpty()) {
            return
        }

        // 都道府県全体が対象となっているもののうち、都道府県の情報をユーザーが設定していなければ出さない
        if (!crimeConfig.hasCrimePrefConfig() && (crimeText.areaType == "pref" || crimeText.areaType == "border")) {
            return
        }

        val notification = CrimeNotificationBuilder(context, crimeText, crimeNotice).build()
        // Every post of this type uses the fixed id 0.
        NotificationUtil.postNotificationWithId(NotificationUtil.Type.CRIME, 0, notification)
    }
}
