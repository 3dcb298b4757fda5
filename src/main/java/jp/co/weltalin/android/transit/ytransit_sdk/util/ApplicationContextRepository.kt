/*
 * Contract for storing a Context with set and returning it with get.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.util

import android.content.Context

interface ApplicationContextRepository {
    fun get(): Context
    fun set(context: Context)
}
