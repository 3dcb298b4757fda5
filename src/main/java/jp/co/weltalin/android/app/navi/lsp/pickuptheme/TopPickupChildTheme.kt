/*
 * Holds one child theme's id, title and thumbnail image; every field may be null, and the type is
 * Serializable.
 */
package jp.co.weltalin.android.app.navi.lsp.pickuptheme

import java.io.Serializable

data class TopPickupChildTheme(
    val id: String?,
    val title: String?,
    val thumbnailImage: String?,
) : Serializable
