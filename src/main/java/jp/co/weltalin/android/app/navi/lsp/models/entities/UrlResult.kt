/*
 * Wraps a single nullable URL in a Serializable value object.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities

import java.io.Serializable

data class UrlResult (
    val Url: String?
): Serializable
