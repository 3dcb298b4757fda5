/*
 * Resolves URLs and event settings from a server-provided app info entity. A URL lookup tries
 * three sources in turn: the staging override, then a category and type match in the result list,
 * then the enum's default. buildAppInfoUrl adds an appid query parameter to the looked-up URL. The
 * event helpers scan the result info lists by event id: getEventDetail reads a named field from
 * the detail object by reflection, while isEventAvailable checks the menu flag, the required
 * version and the open/close window against the server time from the config.
 */
@file:JvmName("AppInfoUtilsKt")

package appinfo

import android.net.Uri
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import jp.co.weltalin.android.app.navi.lsp.consts.EventInfo
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi
import jp.co.weltalin.android.app.navi.lsp.fragments.DebugFragment
import jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.AppInfoEntity
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2

/**
 * AppInfoエンティティから引数で指定したAppInfoに対応するURLを取得します。
 *
 * staging かつ [WebApi.AppInfo.CONFIG] の場合は [DebugFragment.configUrl] を返します。
 *
 * APIから取得できなかった場合、デフォルトURLを返します。
 *
 * @receiver [AppInfoEntity].
 * @param appInfo       取得したい対象のAppInfo [WebApi.AppInfo].
 * @return AppInfoのURL
 */
fun AppInfoEntity?.getAppInfoUrl(appInfo: WebApi.AppInfo): String {
    // On staging only CONFIG is overridden, and it ignores the entity entirely; every other key
    // falls through to the normal lookup.
    if (WebApi.getDirection() == WebApi.Direction.STAGING) {
        when (appInfo) {
            WebApi.AppInfo.CONFIG -> return DebugFragment.configUrl
            else -> {
            }
        }
    }
    if (this != null) {
        // Only the first result with a matching category and its first URL with a matching type
        // are tried; if either step fails or the url is null, the default is returned rather than
        // searching further matches.
        this.result?.firstOrNull { appInfo.category == it.category }
            ?.urls?.firstOrNull { appInfo.key == it.type }
            ?.url?.let { return it }
    }
    return appInfo.defaultUrl
}

/**
 * AppInfoエンティティから、対象のエンドポイント用の URL を構築して返します。
 *
 * @param appInfo AppInfo
 * @param appid app id
 * @return APIに対応するURL
 */
fun AppInfoEntity?.buildAppInfoUrl(appInfo: WebApi.AppInfo, appid: String): String {
    return this.getAppInfoUrl(appInfo).run {
        Uri.parse(this)
            .buildUpon()
            .appendQueryParameter("appid", appid)
            .build()
            .toString()
    }
}

private fun AppInfoEntity.getCurrentServerDate(): Date? {
    // 設定に含まれるサーバー時刻（秒）を Date に変換する
    return configEntity?.currentTime?.let {
        // currentTime is in seconds, so 1,700,000,000 becomes 1,700,000,000,000 ms.
        Date(TimeUnit.SECONDS.toMillis(it.toLong()))
    }
}

/**
 * AppInfoからイベント情報を取得するための拡張関数
 */
fun <T> AppInfoEntity.getEventDetail(eventInfo: EventInfo): T? {
    val entityName = eventInfo.entityName
    if (entityName.isNullOrEmpty() || result.isNullOrEmpty()) return null

    // リフレクションで、AppInfoが持っているリストから eventInfo に対応するレスポンスを取得する
    result!!.forEach { resultEntity ->
        if (resultEntity.category?.contains("event_info") == true) {
            val eventInfoList = resultEntity.infoList ?: return@forEach
            eventInfoList.forEach {
                val detailEntity = it.detailEntity
                if (eventInfo.id == it.id && detailEntity != null) {
                    val detailEntityClass: Class<*> = detailEntity.javaClass
                    val detailEntityFields =
                        detailEntityClass.declaredFields

                    // Only fields declared on the detail object's own class are searched, not
                    // inherited ones.
                    detailEntityFields.firstOrNull {
                        it.name == entityName
                    }?.let {
                        try {
                            it.isAccessible = true
                            // Because T is erased, this cast never fails here; a type mismatch
                            // surfaces only where the caller uses the value.
                            return it.get(detailEntity) as? T
                        } catch (e: IllegalAccessException) {
                            AppLogger2.logThrowable(e)
                        }
                    }
                }
            }
        }
    }
    // Null covers a missing event, a missing field, or a failed access.
    return null
}

private fun String.parseServerDate(): Date? {
    // Expects twelve digits, year through minute, read in the default time zone; an empty string
    // gives null without logging.
    return if (isEmpty()) null else try {
        SimpleDateFormat("yyyyMMddHHmm", Locale.JAPAN).parse(this)
    } catch (e: ParseException) {
        AppLogger2.logThrowable(e)
        null
    }
}

/**
 * 指定したイベントが対象日時に利用できるかを判定する拡張関数
 */
private fun AppInfoEntity.isEventAvailableAt(eventId: String?, targetDate: Date?): Boolean {
    if (result.isNullOrEmpty()) return false
    result!!.forEach {
        val eventInfoList = it.infoList
        if (eventInfoList.isNullOrEmpty()) return@forEach
        eventInfoList.forEach {
            if (eventId == it.id) {
                // An entry without a menu skips only that entry, and the search continues for
                // another entry with the same id.
                val menuEntity = it.detailEntity?.menuEntity ?: return@forEach
                // A null available flag counts as available.
                if (menuEntity.available == false) return false

                // バージョンチェック（必要バージョンがこのアプリのバージョンコードより大きい場合は利用不可）
                val version = it.requiredVersionEntity?.android ?: return false
                if (1147 < version) return false

                // Without a server time, the open/close window is not checked.
                if (targetDate == null) return true

                // The window includes open and excludes close: with open 10:00 and close 12:00,
                // 10:00 is available but 12:00 is not. A missing or unparseable bound places no
                // limit.
                menuEntity.open?.parseServerDate()?.takeIf { it > targetDate }?.let {
                    return false
                }
                menuEntity.close?.parseServerDate()?.takeIf { it <= targetDate }?.let {
                    return false
                }
                return true
            }
        }
    }
    return false
}

/**
 * 指定した eventInfo を現在の端末や日付情報をもとに利用できる状態かを判定します
 */
fun AppInfoEntity.isEventAvailable(eventInfo: EventInfo): Boolean {
    // The check uses the server time from the config, not the device clock; a missing time skips
    // the window check.
    return this.isEventAvailableAt(eventInfo.id, getCurrentServerDate())
}
