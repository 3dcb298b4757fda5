/*
 * Serializable holder of a nullable image ID and its URL.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import java.io.Serializable

class ReviewPrepareImageEntity(
    val imageId: String?,
    val url: String?
) : Serializable
