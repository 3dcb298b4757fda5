/*
 * Builds a paging data source from a fixed start, maximum and preceding items, and publishes each
 * new source through sourceLiveData so that observers can follow whichever source is current.
 */
package jp.co.weltalin.android.app.navi.lsp.massthememap

import androidx.lifecycle.MutableLiveData
import androidx.paging.DataSource

class MassThemeMapDataSourceFactory(private val startCount: Int,
                                    private val maxCount: Int?,
                                    private val beforeItem: List<MassThemeMapEntity>?)
    : DataSource.Factory<Int, MassThemeMapEntity>()
{
    val sourceLiveData = MutableLiveData<MassThemeMapDataSource>()

    override fun create(): DataSource<Int, MassThemeMapEntity>
    {
        val source = MassThemeMapDataSource(startCount, maxCount, beforeItem)
        // postValue is used rather than setValue because paging may call create() off the main
        // thread.
        sourceLiveData.postValue(source)
        return source
    }
}
