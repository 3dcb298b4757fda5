/*
 * Pairs a place search result with the genre icon shown for it.
 */
package jp.co.weltalin.android.app.navi.lsp.search

import app.genre.GenreIcon
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity

data class PoiResultEntityWithGenreIcon(
    val poiResultEntity: PoiResultEntity,
    val genreIcon: GenreIcon
)
