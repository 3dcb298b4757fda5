/*
 * Force-stop response body: a minimum enabled version and disable rules, with empty defaults.
 */
package jp.co.weltalin.android.haas.data

data class ForceStopApiResponse(
    val enableMinVersion: String = "",
    val disable: List<DisableItem> = emptyList()
)
