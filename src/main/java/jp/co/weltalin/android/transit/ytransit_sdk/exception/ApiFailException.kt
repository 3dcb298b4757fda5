package jp.co.weltalin.android.transit.ytransit_sdk.exception

/**
 * APIの失敗を表す
 */
class ApiFailException @JvmOverloads constructor(val code: Int, override val message: String, val errorBody: String, val userMessage: String? = null) : RuntimeException(message)
