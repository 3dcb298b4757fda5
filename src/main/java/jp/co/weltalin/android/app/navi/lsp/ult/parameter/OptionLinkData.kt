/*
 * Holds one logged link: a sec, an slk, and positions with their parameters.
 */
package jp.co.weltalin.android.app.navi.lsp.ult.parameter

data class OptionLinkData(
    val sec: String,
    val slk: String,
    val posData: List<PosData>
) {
    data class PosData(val pos: Int, val optionParams: Map<String, String>)
}
