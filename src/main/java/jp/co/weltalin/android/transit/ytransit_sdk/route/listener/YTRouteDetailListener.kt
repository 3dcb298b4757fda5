package jp.co.weltalin.android.transit.ytransit_sdk.route.listener

import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTCoordinateData
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Feature
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteData
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStation

/**
 * 経路詳細の各種クリックリスナ
 */
interface YTRouteDetailListener {

    /** 経路詳細立ち寄り発着変更 */
    fun onClickDetour(isVia: Boolean)
    /** 経路詳細時刻ラベルクリック */
    fun onClickTimeLabel(routeData: YTRouteData, startIndex: Int, endIndex: Int, listIndex: Int)
    /** 経路詳細免責事項クリック */
    fun onClickDisclaimer()
    /** 経路詳細徒歩道のりクリック */
    fun onClickWalk(edgeId: Int, edge: YTRouteStation?, fromGate: Feature.RouteInfo.Edge.Property.GateList.Gate?, toGate: Feature.RouteInfo.Edge.Property.GateList.Gate?, gatePosition: Int)
    /** 経路詳細ダイヤ通知クリック */
    fun onClickDiaInfo(lineService: Feature.RouteInfo.Edge.Property.LineService, listIndex: Int)
    /** 経路詳細航空券予約ボタンクリック(GET) */
    fun onClickReserveFlightButtonGet(url: String, listIndex: Int)

    /** 経路詳細航空券予約ボタンクリック(POST) */
    fun onClickReserveFlightButtonPost(url: String, body: String, listIndex: Int)
    /** 経路詳細ダイナミックレールパックボタンクリック */
    fun onClickDynamicRailPackButton(url: String, listIndex: Int)
    /** 経路詳細駅NETボタンクリック */
    fun onClickEkiNetButton(url: String, listIndex: Int)
    /** 経路詳細ロマンスカーボタンクリック */
    fun onClickRomancecarButton(url: String, listIndex: Int)
    /** 経路詳細ロマンスカーhpボタンクリック */
    fun onClickRomancecarHpButton(url: String, listIndex: Int)
    /** 経路詳細乗車バス停クリック */
    fun onClickDepartureBusStop(busStation: YTCoordinateData, listIndex: Int)
    /** 経路詳細降車バス停クリック */
    fun onClickArrivalBusStop(busStation: YTCoordinateData, listIndex: Int)
    /** 経路詳細ロマンスカー空席情報表示 */
    fun onShowRomancecarVacancySeat(stationList: List<Int>, listIndex: Int)
    /** 経路詳細表示位置設定完了 */
    fun onFinishSettingPosition(
        position1: Int,
        position2: Int,
        position3: Int,
        position4: Int,
        position5: Int,
        position6: Int,
        position7: Int,
        position8: Int,
        position9: Int,
        listIndex: Int
    )
}
