/*
 * Serializable wrapper around a nullable list of self comment entities.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import java.io.Serializable
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.CommentEntity

data class SelfCommentsEntity(val self: List<CommentEntity>?) : Serializable
