package jp.co.weltalin.android.app.navi.lsp.fragments.route

import java.io.Serializable

import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates

/**
 * バックグラウンドナビの経路データ
 */
data class TransitWalkData @JvmOverloads constructor(
    /**
     * 出口名称
     */
    val exitGateName: String? = null,

    /**
     * 入口名称
     */
    val enterGateName: String? = null,

    /**
     * 出口座標
     */
    val exitGateLatLng: Coordinates? = null,

    /**
     * 入口座標
     */
    val enterGateLatLng: Coordinates? = null,

    /**
     * スタート駅座標
     */
    val startStationLatLng: Coordinates? = null,

    /**
     * ゴール駅座標
     */
    val goalStationLatLng: Coordinates? = null
) : Serializable
