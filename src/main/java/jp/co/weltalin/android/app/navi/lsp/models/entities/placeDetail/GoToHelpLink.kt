/*
 * Serializable holder of an optional help URL, null by default.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail

import java.io.Serializable

data class GoToHelpLink(val url: String? = null) : Serializable
