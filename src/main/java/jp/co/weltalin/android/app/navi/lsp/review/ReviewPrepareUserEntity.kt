/*
 * Serializable holder of a user's nullable posted-comment flag and evidenceApproval number.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import java.io.Serializable

class ReviewPrepareUserEntity(val hasPostedComment: Boolean?, val evidenceApproval: Int?) : Serializable
