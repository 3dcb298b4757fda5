/*
 * Runs one load: it fetches from the data source, parses the content and logs both steps.
 */
package jp.co.weltalin.android.appnativeemg.appnativeemg.infra

import app.logging2.Logging
import jp.co.weltalin.android.appnativeemg.appnativeemg.exception.EmgException

class EmgLoader<S, R>(
    private val dataSource: DataSource2<S>,
    private val parser: Parser<S, R>,
) {
    @Throws(EmgException::class)
    fun load(): R {
        val logger = Logging.logger
        try {
            val content = dataSource.get()
            logger.logInfo("データの取得に成功:" + content.toString())
            val result = parser.parse(content)
            logger.logInfo("オブジェクトへの変換に成功:" + result.toString())
            return result
        } catch (e: Exception) {
            logger.logError(javaClass.simpleName, e)
            // Any failure is logged once here. EmgExceptions keep their code; everything else
            // becomes UNKNOWN with the original as cause.
            throw if (e is EmgException) e else EmgException.unknownError(e)
        }
    }
}
