package jp.co.weltalin.android.app.navi.lsp.models.api.interfaces

import java.io.Serializable

/**
 * 休業報告POSTリクエストのボディ
 */
data class ClosedPlaceResultBody(
        val gid: String,
        val confirm_type: Int
): Serializable
