/*
 * Carries an uploaded image's id and an upload error, both nullable, as a Serializable value.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import java.io.Serializable

data class PhotoUploadResponse(
    val imageId: String?,
    val Error: PhotoUploadError?
) : Serializable
