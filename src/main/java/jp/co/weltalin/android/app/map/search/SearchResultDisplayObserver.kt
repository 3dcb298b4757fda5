/*
 * Pushes each search result's POI list into the list view model, then, for a non-null result,
 * resets the display mode by passing null to the consumer.
 */
package jp.co.weltalin.android.app.map.search

import androidx.lifecycle.Observer
import java.util.function.Consumer
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchResult
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiListViewModel

/**
 * 検索結果をもとに表示モード表示に切り替え、POI データを POI リストコンポーネントに登録します
 */
class SearchResultDisplayObserver(
    private val poiEntitiesViewModel: PoiListViewModel,
    private val displayMode: Consumer<Int?>,
) : Observer<SearchResult?> {
    override fun onChanged(result: SearchResult?) {
        // This is assigned before the null check, so a null result also clears the list.
        poiEntitiesViewModel.poiList.value = result?.poiResults
        if (result == null) return
        displayMode.accept(null)
    }
}
