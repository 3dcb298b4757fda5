/*
 * Serializable pair of an optional error code and message.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import java.io.Serializable

data class PhotoUploadError(
        val Code: String?,
        val Message: String?
): Serializable
