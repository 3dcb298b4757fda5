/*
 * Groups an OS value with its theme function entries, without Gson annotations.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.config

import java.io.Serializable

data class ThemeConfigEntity(
        val os: String? = null,
        val functions: List<ThemeFunctionEntity>? = null
) : Serializable
