/*
 * Describes one pickup theme section with its title, time window, minimum version, child themes,
 * tag, sort key and large-first flag, all of them nullable.
 */
package jp.co.weltalin.android.app.navi.lsp.pickuptheme

import content.ContentItem
import java.io.Serializable

data class TopPickupThemeEntity(
    val title: String?,
    val startTime: String?,
    val endTime: String?,
    val minVersion: String?,
    val themeMapList: List<TopPickupChildTheme>?,
    val themeMapTag: String?,
    val sort: String?,
    val largeFirstTheme: Boolean?
) : Serializable, ContentItem
