package jp.co.weltalin.android.app.navi.lsp.review

import java.io.Serializable

/**
 *
 * @property [type] 種類
 * @property [count] 件数
 */
data class ReviewCountEntity(
    val type: String?,
    val count: Int?,
): Serializable
