/*
 * Turns one MassThemeMapDataSourceFactory into a LiveData of paged entities plus a loading state,
 * both held in a lazily built RouteResult. refresh invalidates the current source so that paging
 * creates a new one, and loadingState follows that new source through switchMap.
 */
package jp.co.weltalin.android.app.navi.lsp.massthememap

import androidx.lifecycle.LiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagedList
import androidx.paging.toLiveData
import loading.LoadingState

class MassThemeMapListViewModel(private val pageSize: Int, private val startCount: Int,
                                private val maxCount: Int?,
                                beforeItem: List<MassThemeMapEntity>?)
    : ViewModel()
{
    private val result: RouteResult by lazy {
        val sourceFactory = MassThemeMapDataSourceFactory(startCount, maxCount, beforeItem)

        val config = PagedList.Config.Builder()
                .setPageSize(pageSize)
                .setInitialLoadSizeHint(pageSize)
                .build()

        val pagedList = sourceFactory.toLiveData(config)

        // switchMap stops observing the old source's loadState and observes the newest one each
        // time the factory posts a source.
        val loadingState = sourceFactory.sourceLiveData.switchMap { it.loadState }
        // If no source has been posted yet, the refresh lambda does nothing.
        RouteResult(pagedList, { sourceFactory.sourceLiveData.value?.invalidate() }, loadingState)
    }

    val items: List<MassThemeMapEntity>
        get() {
            // Copies the loaded items into a new list, which is empty while pagedList has no
            // value.
            val list = mutableListOf<MassThemeMapEntity>()
            pagedList.value?.forEach { list.add(it) }
            return list
        }

    /**
     * Reading result here builds it during construction, even though it uses a lazy delegate.
     */
    val pagedList: LiveData<PagedList<MassThemeMapEntity>> = result.pagedList

    val loadingState: LiveData<LoadingState> = result.loadingState

    fun refresh()
    {
        result.refresh.invoke()
    }

    /**
     * The top card starts to be dragged: a list that has loaded nothing yet (none arrived, or the
     * load failed) is loaded again, so it is there when the card opens.
     */
    fun onBottomSheetDragging()
    {
        if (items.isEmpty()) refresh()
    }

    class MassThemeMapListViewModelFactory(private val pageSize: Int,
                                           private val startCount: Int,
                                           private val maxCount: Int?,
                                           private val beforeItem: List<MassThemeMapEntity>?)
        : ViewModelProvider.Factory
    {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T

        {
            // modelClass is ignored, so the unchecked cast only holds when a
            // MassThemeMapListViewModel is requested.
            return MassThemeMapListViewModel(pageSize, startCount, maxCount, beforeItem) as T
        }
    }
}
