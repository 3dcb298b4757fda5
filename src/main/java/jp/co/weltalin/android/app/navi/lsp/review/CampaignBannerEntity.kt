/*
 * Serializable pair of a banner image URL and its link target; both may be null.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import java.io.Serializable

data class CampaignBannerEntity(
    val imageUrl: String?,
    val linkUrl: String?
): Serializable
