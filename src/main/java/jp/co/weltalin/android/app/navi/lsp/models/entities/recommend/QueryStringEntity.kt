/*
 * Serializable key and value pair, where either side may be null.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.recommend

import java.io.Serializable

data class QueryStringEntity(
    val key: String?,
    val value: String?
) : Serializable
