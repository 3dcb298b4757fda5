/*
 * Read-only contract for a query entry's color, icon, display name, query and cid, made
 * Serializable.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.nearMe

import java.io.Serializable

interface QueryItem : Serializable {
    val queryColor: Int?
    val queryIcon: Int?
    val displayName: String?
    val query: String?
    val cid: String?
}
