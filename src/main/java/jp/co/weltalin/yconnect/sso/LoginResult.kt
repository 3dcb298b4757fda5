package jp.co.weltalin.yconnect.sso

import android.content.Intent

/**
 * The result that a login SDK screen hands back to the screen that started it: the service URL to
 * go on with, or the error that ended it.
 */
sealed class LoginResult {
    class Success(val serviceUrl: String?) : LoginResult()

    class Failure(val error: Throwable?) : LoginResult()

    companion object {
        const val EXTRA_SERVICE_URL = "jp.co.weltalin.yconnect.sso.LoginResult.SERVICE_URL"
        const val EXTRA_ERROR = "jp.co.weltalin.yconnect.sso.LoginResult.ERROR"

        /** The result in the intent, or null when it carries none. */
        @JvmStatic
        fun fromIntent(data: Intent?): LoginResult? {
            if (data == null) return null
            if (data.hasExtra(EXTRA_ERROR)) {
                return Failure(data.getSerializableExtra(EXTRA_ERROR) as? Throwable)
            }
            if (data.hasExtra(EXTRA_SERVICE_URL)) {
                return Success(data.getStringExtra(EXTRA_SERVICE_URL))
            }
            return null
        }
    }
}
