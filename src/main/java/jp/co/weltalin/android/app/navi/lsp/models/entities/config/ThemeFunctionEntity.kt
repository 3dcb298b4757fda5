/*
 * Holds one theme function's type and free-form extras map, both nullable.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.config

import java.io.Serializable

data class ThemeFunctionEntity(
        val type: String? = null,
        val extras: Map<String, Any>? = null
) : Serializable
