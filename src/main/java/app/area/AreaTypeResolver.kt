package app.area

import jp.co.weltalin.android.yrequiredcondition.areachecker.AreaType
import ti.c0_2
import ti.u_2
import zf.AreaHeaderParser
import zf.AvailabilityDebugger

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
    fun resolveFromHeaders(headers: u_2): AreaType {
        // デバッグ値が設定されている場合は、その値だけを持つHeaderで判定する
        val headersWithDebug = availabilityDebugger?.value?.let { debugValue ->
            u_2.a_2()
                .a(parser.headerName(), debugValue)
                .f()
        } ?: headers

        // Both paths read the area code through the same parser, whose header name also keys the
        // debug header.
        return AreaType.fromAreaCode(parser.areaCode(headersWithDebug))
    }

    /**
     * レスポンスのHeaderからAreaTypeを返す
     */
    fun resolveFromResponse(response: c0_2): AreaType {
        // Goes through resolveFromHeaders so the debug override also applies to responses.
        return resolveFromHeaders(response.X())
    }
}
