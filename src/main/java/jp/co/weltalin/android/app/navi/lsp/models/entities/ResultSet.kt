/*
 * Carries a nullable Code, UrlResult and Message, so any of the three may be absent.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities

import java.io.Serializable

data class ResultSet(
    val Code: String?,
    val Result: UrlResult?,
    val Message: String?
) : Serializable
