package jp.co.weltalin.android.app.navi.lsp.models.entities

import java.io.Serializable

/**
 *  キャンペーンURL情報
 */
data class CampaignUrlEntity(
    val ResultSet: ResultSet?,
    val Error: TransitionError?
) : Serializable
