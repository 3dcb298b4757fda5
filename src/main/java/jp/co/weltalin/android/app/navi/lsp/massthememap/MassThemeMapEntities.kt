/*
 * Pairs a nullable list of theme-map entities with nullable result info, both Serializable.
 */
package jp.co.weltalin.android.app.navi.lsp.massthememap

import java.io.Serializable

data class MassThemeMapEntities(
    val themeMaps: List<MassThemeMapEntity>? = null,
    val resultInfo: ResultInfoEntity? = null,
) : Serializable
