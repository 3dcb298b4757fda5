package jp.co.weltalin.android.haas.util

import android.content.Context
import jp.co.weltalin.android.haas.HaasJobScheduler
import jp.co.weltalin.yconnect.YJLoginManager
import jp.co.weltalin.yconnect.core.api.ApiClientException
import jp.co.weltalin.yconnect.core.oauth2.RefreshTokenException

/**
 * ログイン済みかどうか
 *
 * @return ログイン済みの場合:true, 未ログインの場合:false
 */
internal fun isLoggedIn(context: Context): Boolean {
    // Any exception from the check counts as not logged in, so callers never see it.
    return try {
        YJLoginManager.isLoggedIn(context)
    } catch (e: Exception) {
        false
    }
}

/**
 * アクセストークンを取得する
 *
 * 取得できない場合はnullを返す
 */
internal fun getAccessToken(context: Context): String? {
    val lm = YJLoginManager.getInstance()
    // The access token is refreshed only when it has expired. The value is then read from getStoredAccessToken
    // either way.
    if (lm.isAccessTokenExpired(context)) {
        try {
            lm.refreshCurrentAccessToken(context)
        } catch (e: RefreshTokenException) {
            // Only when e.isInvalidGrant is true are the scheduler's internal jobs cancelled and null
            // returned. Any other RefreshTokenException falls through to getStoredAccessToken.
            if (e.isInvalidGrant) {
                val js = HaasJobScheduler.getInstance(context)
                js.cancelInternal()
                return null
            }
        }
    }
    return lm.getStoredAccessToken(context)
}

/**
 * GUIDを取得する
 *
 * 取得できない場合はnullを返す
 */
internal fun getGuid(context: Context): String? {
    // With no access token there is no lookup. An ApiClientException also gives null, so both
    // failures look the same to callers.
    getAccessToken(context)?.let { token ->
        try {
            val lm = YJLoginManager.getInstance()
            val info = lm.fetchUserInfoByToken(token)
            return info.guid
        } catch (e: ApiClientException) {
            // do nothing
        }
    }
    return null
}

/**
 * リフレッシュトークンの期限切れ判定を行う
 *
 * @return 期限切れの場合:true, 期限内の場合:false
 */
internal fun isRefreshTokenExpired(context: Context): Boolean {
    val lm = YJLoginManager.getInstance()
    // An unexpired access token means no refresh is tried, so the result is false.
    if (lm.isAccessTokenExpired(context)) {
        try {
            lm.refreshCurrentAccessToken(context)
        } catch (e: RefreshTokenException) {
            // Only a RefreshTokenException with isInvalidGrant true counts as expired. Other refresh failures
            // return false.
            if (e.isInvalidGrant) {
                return true
            }
        }
    }
    return false
}
