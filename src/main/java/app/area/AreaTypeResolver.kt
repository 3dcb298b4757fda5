/*
 * Turns headers into an AreaType: the parser pulls an area code that AreaType.fromValue maps. A
 * set debugger value replaces the real headers with one header under the parser's header name.
 */
package app.area

import jp.co.weltalin.android.yrequiredcondition.areachecker.AreaType
import areasettings.AreaHeaderParser
import areasettings.AvailabilityDebugger
import okhttp3.Headers
import okhttp3.Response

/**
 * エリアタイプを決定するクラス
 */
internal class AreaTypeResolver(
    private val parser: AreaHeaderParser,
    private val availabilityDebugger: AvailabilityDebugger?
) {

    /**
     * HeaderからAreaTypeを返す
     */
    fun resolveFromHeaders(headers: Headers): AreaType {
        // デバッグ値が設定されている場合は、その値だけを持つHeaderで判定する
        val headersWithDebug = availabilityDebugger?.value?.let { debugValue ->
            Headers.Builder()
                .add(parser.headerName(), debugValue)
                .build()
        } ?: headers

        return AreaType.fromValue(parser.areaCode(headersWithDebug))
    }

    /**
     * レスポンスのHeaderからAreaTypeを返す
     */
    fun resolveFromResponse(response: Response): AreaType {
        // Reads only the response headers, not the body.
        return resolveFromHeaders(response.headers)
    }
}
