/*
 * Pairs each search layout style with an integer code: BUTTON is 1 and BAR is 2.
 */
package jp.co.weltalin.android.app.navi.lsp.consts

enum class SearchLayoutType(val layout: Int) {
    BUTTON(1),
    BAR(2);

    companion object
}
