/*
 * Holds one page parameter value and whether it is required.
 */
package jp.co.weltalin.android.app.navi.lsp.ult

data class PageParam(
    val value: String?,
    val required: Boolean,
)
