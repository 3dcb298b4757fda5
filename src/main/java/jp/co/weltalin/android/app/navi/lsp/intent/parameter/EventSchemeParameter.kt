/*
 * Reads the "id" parameter of an event deep link; the link counts as valid only when
 * EmptyUtils.isNotEmptyString accepts that id.
 */
package jp.co.weltalin.android.app.navi.lsp.intent.parameter

import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils

class EventSchemeParameter(path: String?) :
    SchemeParameter("yjmap", "event", path) {
    var id: String? = null
        private set

    override fun setParameters(parameters: Map<String, String?>): Boolean {
        id = parameters["id"]
        return EmptyUtils.isNotEmptyString(id)
    }
}
