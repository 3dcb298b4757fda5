/*
 * Serializable holder for a nullable photo list plus its total, count and start values.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import java.io.Serializable

data class PhotosEntity(
    val total: Int,
    val count: Int,
    val start: Int,
    val photos: List<Photo>?
) : Serializable
