/*
 * Feeds the anti-crime card. search takes the current place, shows loading, and fetches crimes
 * through a fresh CrimeSearchRepository. It then publishes one content item if any crime exists,
 * or an empty list if none does. The found crimes are kept so that getCrimeCoordinates can return
 * a spot's position by index, and searchFailed, set by searchCrimes, chooses which fallback item
 * getSelectedItem returns.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.anticrime

import androidx.lifecycle.viewModelScope
import app.foryou.model.ContentItem
import app.foryou.model.ForYouPlaceInfo
import jp.co.weltalin.android.app.navi.lsp.foryou.ForYouSliderViewModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates
import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils
import jp.co.weltalin.android.apps.map.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ForYouAntiCrimeViewModel : ForYouSliderViewModel(dataUpdateDuration = 0L) {
    private var crimes: List<CrimeSpot> = emptyList()

    /**
     * Written inside the search coroutine and read by getSelectedItem.
     */
    @Volatile
    private var searchFailed: Boolean = false

    // カードの背景画像
    private val backgroundResource: Int = R.drawable.bg_for_you_card_anticrime
    
    init {
        // The base's text, count, progress and value data receive a title string, an icon drawable
        // and two colours.
        textData.value = ResourceUtils.getString(R.string.for_you_anticrime_title)
        countData.value = R.drawable.icon_for_you_anticrime
        progressData.value = R.color.surface_limited_foryou_crime_ui2021_start
        valueData.value = R.color.surface_limited_foryou_crime_ui2021_end
    }

    private val subtitle: String = ResourceUtils.getString(R.string.for_you_anticrime_subtitle)

    fun setCrimes(crimes: List<CrimeSpot>) {
        this.crimes = crimes
        // Example: three crimes publish one item and zero publish an empty list; the crimes are
        // stored in both cases.
        val data = if (crimes.isNotEmpty()) {
            listOf(
                ContentItem(
                    subtitle = subtitle,
                    content = ResourceUtils.getString(R.string.for_you_anticrime_data_exist),
                    imageResource = backgroundResource
                )
            )
        } else {
            emptyList()
        }
        publishData(data)
    }

    /**
     * searchFailed selects the failure message; otherwise the no-data text is shown.
     */
    override fun getSelectedItem(): ContentItem =
        if (searchFailed) {
            ContentItem(
                subtitle = ResourceUtils.getString(R.string.for_you_anticrime_search_failed),
                imageResource = backgroundResource
            )
        } else {
            ContentItem(
                subtitle = subtitle,
                content = ResourceUtils.getString(R.string.for_you_anticrime_no_data),

                imageResource = backgroundResource
            )
        }

    /**
     * An index outside the list returns null instead of throwing.
     */
    fun getCrimeCoordinates(index: Int): Coordinates? = this.crimes.getOrNull(index)?.getCoordinates()

    /**
     * 犯罪情報の検索を行う
     */
    fun search() {
        // Without a place, nothing is searched and no loading is shown.
        val placeInfo = placeInfo ?: return
        viewModelScope.launch(Dispatchers.Main) {
            showLoading()
            // A failure comes back as an empty list rather than an exception, so setCrimes still
            // runs unless the place has changed.
            val result = searchCrimes(placeInfo)
            // A search for a place that has since changed publishes nothing.
            if (placeInfo != this@ForYouAntiCrimeViewModel.placeInfo) return@launch
            setCrimes(result)
        }
    }

    /**
     * 地点情報から犯罪情報を取得
     */
    suspend fun searchCrimes(placeInfo: ForYouPlaceInfo): List<CrimeSpot> = try {
        // Reset before each attempt, so a later success clears an earlier failure.
        searchFailed = false
        val repository = CrimeSearchRepository()

        // ForYouPlaceInfoをCoordinatesに変換
        val coordinate = placeInfo.toCoordinates()

        // Repositoryの検索関数を使用
        repository.searchCrimes(coordinate)
    } catch (e: Throwable) {
        // エラー時は空のリストを返す
        searchFailed = true
        // Any Throwable from the conversion or the search ends here as an empty list, with the
        // flag set.
        emptyList()
    }
}
