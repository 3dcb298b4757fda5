/*
 * Lists the display kinds a route list can be shown in.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route.view

/**
 * 経路一覧の表示種別
 */
enum class YTRouteListViewType {
    DEFAULT,
    FLIGHT
}
