/*
 * Immutable values for one review post: place id, source, optional theme map id, rating and
 * comment text.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.review

import jp.co.weltalin.android.app.navi.lsp.review.ReviewPostBundle

data class ReviewPostEntity(
    val gid: String,
    val from: ReviewPostBundle.From,
    val themeMapId: String? = null,
    val rating: Float = 0f,
    val comment: String = "",
)
