/*
 * Serializable value with nullable id, version, title and balloonText that also implements
 * ContentItem, so it can be passed wherever a ContentItem is expected.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities

import content.ContentItem

import java.io.Serializable

data class TopCardFunctionEntity(
    val id: String?,
    val version: String?,
    val title: String?,
    val balloonText: String?,
) : Serializable, ContentItem
