package jp.co.weltalin.android.app.navi.lsp.review

import java.io.Serializable

import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.CommentEntity

/**
 *
 * @property [total] 総口コミ数
 * @property [count] この取得での取得数
 * @property [start] start
 * @property [hasPostedComment] 自分が書き込みをしたかどうか
 * @property [comments] コメントリスト
 */
data class ReviewCommentsEntity(
    val total: Int,
    val count: Int,
    val start: Int,
    val hasPostedComment: Boolean?,
    val comments: List<CommentEntity>?,
    val supplementComments: SelfCommentsEntity?
): Serializable
