package schemeevent

import jp.co.weltalin.android.app.navi.lsp.intent.parameter.SchemeParameter

/**
 * One parsed deep link: its scheme ("yjmap", "geo", "http", "https") and its parameter.
 */
data class SchemeEvent(val scheme: String, val parameter: SchemeParameter)
