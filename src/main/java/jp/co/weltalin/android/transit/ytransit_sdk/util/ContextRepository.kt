/*
 * Holds one Context in a lateinit property to satisfy ApplicationContextRepository, so calling get
 * before set throws.
 */
package jp.co.weltalin.android.transit.ytransit_sdk.util

import android.content.Context

class ContextRepository : ApplicationContextRepository {
    override fun get(): Context {
        return context
    }

    override fun set(context: Context) {
        this.context = context
    }

    /**
     * Public as well, so it can be read or replaced without going through set.
     */
    lateinit var context: Context
}
