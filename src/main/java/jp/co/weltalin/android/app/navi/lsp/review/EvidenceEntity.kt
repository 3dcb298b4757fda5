/*
 * Serializable record of a provider name, an action type name and a usedAt string, all non-null.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import java.io.Serializable

data class EvidenceEntity(
    val evidenceProviderName: String,
    val actionTypeName: String,
    val usedAt: String
): Serializable
