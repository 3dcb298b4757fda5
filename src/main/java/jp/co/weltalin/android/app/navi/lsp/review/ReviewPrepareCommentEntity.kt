/*
 * Serializable review comment holding a rating, text and optional image list, each nullable.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import java.io.Serializable

class ReviewPrepareCommentEntity(
    val kuchikomiId: String?,
    val rating: Double?,
    val content: String?,
    val images: List<ReviewPrepareImageEntity>? = null
) : Serializable
