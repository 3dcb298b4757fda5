/*
 * Serializable image record with two identifiers, an image URL and a link URL, all nullable.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import java.io.Serializable

data class Image(
    val imageId: String?,
    val id: String?,
    val url: String?,
    val linkurl: String?
): Serializable
