/*
 * Serializable wrapper around the non-null list of review top sections.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import java.io.Serializable

data class ReviewTopPostResponse(val results: List<ReviewTopEntity>) : Serializable
