package jp.co.weltalin.android.app.navi.lsp.ult

import java.io.Serializable

/**
 * Implementations are Serializable, so the values behind hierarchyId and pageViewParam must
 * serialize too.
 */
interface CustomLoggerParameter : Serializable {
    /**
     * id of this screen
     */
    fun getHierarchyId(): SpaceId

    /**
     * param for PV
     */
    fun getPageViewParam(): PageViewParam?
}
