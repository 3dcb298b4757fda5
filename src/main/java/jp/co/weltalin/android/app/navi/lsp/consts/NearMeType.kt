/*
 * Maps each near-me category to the lowercase string held in type.
 */
package jp.co.weltalin.android.app.navi.lsp.consts

enum class NearMeType(val type: String) {
    GENRE("genre"),
    CHAIN("chain"),
    EVENT("event")
}
