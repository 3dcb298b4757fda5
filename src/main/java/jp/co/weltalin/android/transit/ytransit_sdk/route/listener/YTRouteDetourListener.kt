/*
 * Single no-argument callback for a detour change; YTRouteListListener inherits it.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.route.listener

/**
 * 立ち寄り変更のイベントリスナ
 */
interface YTRouteDetourListener {

    fun onClickDetourChange()
}
