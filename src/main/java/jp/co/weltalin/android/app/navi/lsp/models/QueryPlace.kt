package jp.co.weltalin.android.app.navi.lsp.models

import jp.co.weltalin.android.app.navi.lsp.consts.PlaceType

/**
 * 地点の種類と地点情報の組
 *
 * @param placeType [PlaceType]で定義される地点の種類
 * @param place 地点の情報（未設定の場合は `null`）
 */
data class QueryPlace(val placeType: PlaceType, val place: Place?)
