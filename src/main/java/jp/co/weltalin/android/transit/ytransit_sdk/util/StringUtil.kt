package jp.co.weltalin.android.transit.ytransit_sdk.util

/**
 * 10進数の文字列 ("1700000000" や "1700000000.0") を Long にする (数値でない場合は null)
 */
fun String.toLongFromDecimal(): Long? = toBigDecimalOrNull()?.toLong()
