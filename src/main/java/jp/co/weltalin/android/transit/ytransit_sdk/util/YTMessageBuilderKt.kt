/*
 * Treats a null builder as empty, otherwise defers to its isEmpty.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.util

fun YTMessageBuilder?.isEmpty() = this?.isEmpty()?:true
