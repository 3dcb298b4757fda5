/*
 * Serializable data for a place's review-posting flags and its keyword categories, each category
 * nesting a list of keyword id and value pairs.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import java.io.Serializable

/**
 * Only gid and name may be null here.
 */
data class ReviewPreparePoiEntity(val gid: String?, val name: String?, val type: String, val isCategoryCampaignTarget: Boolean, val isCampaignTarget: Boolean, val isPostableComment: Boolean, val isPovTarget: Boolean, val keywordCategories: List<KeywordCategory>) : Serializable {

    data class KeywordCategory(val name: String?, val keywords: List<Keyword>) : Serializable

    data class Keyword(val id: String?, val value: String?) : Serializable
}
