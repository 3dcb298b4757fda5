/*
 * Serializable result of a comment post, holding a kuchikomiId that may be null.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import java.io.Serializable

data class CommentPostResponse(
    val kuchikomiId: String?
): Serializable
