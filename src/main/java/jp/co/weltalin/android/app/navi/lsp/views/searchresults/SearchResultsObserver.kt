/*
 * Lays out search results as grid groups of up to four entities, choosing a layout from each
 * group's size and pairing every entity with a genre icon looked up by its first genre's name. The
 * whole list is rebuilt and posted on every result. A null result or a null list posts an empty
 * list.
 */
package jp.co.weltalin.android.app.navi.lsp.views.searchresults

import androidx.lifecycle.MediatorLiveData
import jp.co.weltalin.android.app.navi.lsp.search.PoiResultEntityWithGenreIcon
import jp.co.weltalin.android.app.navi.lsp.search.SearchResultGridGroup
import jp.co.weltalin.android.app.navi.lsp.search.SearchResultGridGroup.GridType.FOUR_ITEMS_A
import jp.co.weltalin.android.app.navi.lsp.search.SearchResultGridGroup.GridType.FOUR_ITEMS_B
import jp.co.weltalin.android.app.navi.lsp.search.SearchResultGridGroup.GridType.ONE_ITEM
import jp.co.weltalin.android.app.navi.lsp.search.SearchResultGridGroup.GridType.THREE_ITEMS
import jp.co.weltalin.android.app.navi.lsp.search.SearchResultGridGroup.GridType.TWO_ITEMS
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchResult
import jp.co.weltalin.android.app.navi.lsp.utils.GenreNameToIconConverter
import kotlin.random.Random

internal class SearchResultsObserver(
    private val target: MediatorLiveData<List<SearchResultGridGroup>>,
    private val genreConverter: GenreNameToIconConverter
) : Function1<SearchResult?, Unit> {
    override operator fun invoke(searchResult: SearchResult?) {
        // Full groups of four alternate between the two four-item layouts, starting with a random one.
        var grids = listOf(FOUR_ITEMS_A, FOUR_ITEMS_B)
        if (!Random.nextBoolean()) {
            grids = grids.reversed()
        }

        target.postValue(
            searchResult
                ?.poiResults
                ?.withIndex()
                ?.groupBy { it.index / 4 }
                ?.map { (key, value) ->
                    SearchResultGridGroup(
                        when (value.size) {
                            1 -> ONE_ITEM
                            2 -> TWO_ITEMS
                            3 -> THREE_ITEMS
                            // Ten results give two full groups, using grids[0] and then grids[1],
                            // followed by group 2 with two entities, which uses TWO_ITEMS.
                            4 -> grids[key % 2]
                            else -> throw IllegalStateException()
                        },
                        value
                            .map { indexedValue -> indexedValue.value }
                            .map { entity ->
                                PoiResultEntityWithGenreIcon(
                                    poiResultEntity = entity, genreIcon = genreConverter.getGenreIcon(
                                        entity.genre?.getOrNull(0)?.name
                                    )
                                )
                            }
                    )
                } ?: emptyList()
        )
    }
}
