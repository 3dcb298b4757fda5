/*
 * Supplies raw content on demand and signals failures as EmgException.
 */
package jp.co.weltalin.android.appnativeemg.appnativeemg.infra

import jp.co.weltalin.android.appnativeemg.appnativeemg.exception.EmgException

fun interface DataSource2<T> {
    @Throws(EmgException::class)
    fun get(): T
}
