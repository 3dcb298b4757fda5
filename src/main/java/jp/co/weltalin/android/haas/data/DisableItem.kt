/*
 * One disable rule: a target version plus disabled feature and app names.
 */
package jp.co.weltalin.android.haas.data

data class DisableItem(
    val targetVersion: String = "",
    val disableFeature: List<String> = emptyList(),
    val disableApp: List<String> = emptyList()
)
