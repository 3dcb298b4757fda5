/*
 * Holds one theme record entirely as nullable strings: eight banner fields cover first or normal,
 * new or not, and dark or not, and the expiry, start and end dates stay unparsed.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities

import content.ContentItem

import java.io.Serializable

data class TopCardThemeMapListEntity(
    val id: String?,
    val themeId: String?,
    val version: String?,
    val bannerFirst: String?,
    val bannerFirstNew: String?,
    val bannerFirstDark: String?,
    val bannerFirstNewDark: String?,
    val bannerNormal: String?,
    val bannerNormalNew: String?,
    val bannerNormalDark: String?,
    val bannerNormalNewDark: String?,
    val expirationDateNew: String?,
    val startDate: String?,
    val endDate: String?,
): Serializable, ContentItem
