package app.cookie2

import android.content.Context

/**
 * The login state that an A-cookie request sends: the access token and whether it has expired.
 */
interface LoginAccessToken {
    fun getAccessToken(context: Context): String?

    fun isAccessTokenExpired(context: Context): Boolean
}
