/*
 * Posts the filters' displayTextOrQuery. Null filters post null rather than being skipped.
 */
package jp.co.weltalin.android.app.navi.lsp.views.searchresults

import androidx.lifecycle.MediatorLiveData
import jp.co.weltalin.android.app.navi.lsp.search.param.Filters

internal class SearchBarTextObserver(
    private val target: MediatorLiveData<String>
) : Function1<Filters?, Unit> {
    override operator fun invoke(filters: Filters?) {
        target.postValue(filters?.displayTextOrQuery)
    }
}
