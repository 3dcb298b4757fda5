/*
 * Pairs nullable Light and Dark style strings, so either variant may be missing.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities

import java.io.Serializable

data class ThemeMapStyle(
    val Light: String?,
    val Dark: String?
) : Serializable
