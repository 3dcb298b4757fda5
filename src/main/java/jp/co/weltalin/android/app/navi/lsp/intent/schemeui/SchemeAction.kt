/*
 * Single-method contract: each implementation carries out its scheme-driven step in perform.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.schemeui

interface SchemeAction {
    fun perform()
}
