package jp.co.weltalin.android.app.navi.lsp.closedplace

import java.io.Serializable

/**
 * 閉業情報データクラス
 */
data class ClosedPlaceData(
    val gid: String,
    val name: String,
    val createTime: Long = System.currentTimeMillis(),
    var poiStatus: Int = Int.MIN_VALUE,
    var poiStatusChangeTime: Long = Long.MIN_VALUE
) : Serializable
