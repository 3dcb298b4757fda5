/*
 * One logged link; pos defaults to "0" when not given.
 */
package jp.co.weltalin.android.app.navi.lsp.ult

data class UltLink(
    val slk: String,
    val pos: String = "0"
)
