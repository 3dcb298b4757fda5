/*
 * Immutable value holding one voice guidance message with its type, mode and section index.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.route

data class NaviVoiceData(
    val naviVoiceType: NaviVoiceType,
    val utteranceMode: Int,
    val message: String,
    val routeGuideSectionIndex: Int
)
