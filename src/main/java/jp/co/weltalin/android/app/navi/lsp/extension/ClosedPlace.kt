/*
 * Classifies a ClosedPlaceData by its numeric poiStatus: 1 counts as closed, 2 as suspended, and
 * any other value as neither.
 */
package jp.co.weltalin.android.app.navi.lsp.extension

import jp.co.weltalin.android.app.navi.lsp.closedplace.ClosedPlaceData

/**
 * 建物状態が「閉鎖」か判定
 */
internal fun ClosedPlaceData.isClosed(): Boolean {
    return poiStatus == 1
}

/**
 * 閉鎖と判断するために必要な情報を取得できたか
 */
internal fun ClosedPlaceData.isConfirmed(): Boolean {
    // For example, a status of 0 or 3 gives false, meaning the closure state is not settled.
    return isClosed() || isSuspending()
}

/**
 * 建物状態が「休業中」か判定
 */
internal fun ClosedPlaceData.isSuspending(): Boolean {
    return poiStatus == 2
}
