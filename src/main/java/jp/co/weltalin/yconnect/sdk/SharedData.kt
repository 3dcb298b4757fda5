package jp.co.weltalin.yconnect.sdk

/**
 * What the login SDK shares with the other apps of the same login: the current tokens and the FIDO
 * log.
 */
data class SharedData(
    val accessToken: String?,
    val refreshToken: String?,
    val idToken: String?,
    val fidoLog: String?
)
