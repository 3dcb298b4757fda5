/*
 * Serializable pair of an optional banner title and description.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail

import java.io.Serializable

data class GoToBanner(val title: String?, val description: String?): Serializable
