/*
 * Serializable bundle of POI, user, guideline and optional comments, with data-class equality and
 * copy.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import java.io.Serializable

data class ReviewPrepareEntity(
    val poi: ReviewPreparePoiEntity,
    val user: ReviewPrepareUserEntity,
    val comments: List<ReviewPrepareCommentEntity>? = null,
    val guideline: ReviewGuidelineEntity
) : Serializable
