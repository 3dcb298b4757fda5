/*
 * Groups UltLink entries under one section with an optional flag.
 */
package jp.co.weltalin.android.app.navi.lsp.ult

data class LinkData(
    val sec: String,
    val optional: Boolean,
    val links: List<UltLink>
)
