package jp.co.weltalin.android.haas.data

/**
 * Answer of the opt-in API: whether the user allowed the location use.
 */
data class OptinResponse(
    val optin: Boolean = false
)
