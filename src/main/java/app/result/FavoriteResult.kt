/*
 * Immutable data class grouping favorite state with its list type; equality compares all five
 * properties.
 */
package app.result

import jp.co.weltalin.android.app.navi.lsp.models.FavoriteModel

data class FavoriteResult(
        val favoriteQueryType: String,
        val favoriteQueryTypeKey: String,
        val isFavorite: Boolean,
        val type: FavoriteModel.FavoriteListType,
        val isPoiEnd: Boolean)
