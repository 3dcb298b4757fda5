/*
 * Serializable section of the review top response, with an optional type and title plus nullable
 * review-count and place lists.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import java.io.Serializable
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity

data class ReviewTopEntity(val type: String?, val title: String?, val reviewcounts: List<ReviewCountEntity>?, val poi: List<PoiResultEntity>?) : Serializable
