/*
 * A data source whose every get throws the DEVELOP EmgException, whose message says the feature is
 * unavailable in release builds.
 */
package jp.co.weltalin.android.appnativeemg.appnativeemg.infra

import android.content.Context
import jp.co.weltalin.android.appnativeemg.appnativeemg.exception.EmgException

class UnsupportedDataSource(private val context: Context) : DataSource2<String> {

    @Throws(EmgException::class)
    override fun get(): String {
        throw EmgException.developError()
    }
}
