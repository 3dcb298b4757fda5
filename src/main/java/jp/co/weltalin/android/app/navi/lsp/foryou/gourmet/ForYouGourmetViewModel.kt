/*
 * Holds the gourmet card state. It picks a cafe, lunch or restaurant type from the current hour,
 * copies that type's title, colors and icon into the inherited LiveData fields, and fetches POIs
 * for the selected place. On return to the foreground it checks the hour again: a new type
 * refreshes display and data, and an unchanged type only restarts the scheduler.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.gourmet

import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.foryou.model.ContentItem
import jp.co.weltalin.android.app.navi.lsp.foryou.ForYouSliderViewModel
import kotlinx.coroutines.launch
import java.time.LocalDateTime

class ForYouGourmetViewModel : ForYouSliderViewModel(60 * 1000L) {
    /**
     * Set from the hour when the view model is created (for example, 12:30 gives LUNCH) and
     * changed afterwards only by onForegroundChanged.
     */
    var gourmetType: ForYouGourmetType = ForYouGourmetType.typeForTime(LocalDateTime.now())
        private set
    /**
     * Stays null until the first request publishes its data, and clicks open nothing until then.
     */
    var resultParams: Map<String, String>? = null

    /**
     * Fallback card for the current type, showing the shared no-data text.
     */
    override fun getSelectedItem(): ContentItem =
        createDisplayInfo().run {
            ContentItem(
                subtitle = noDataText,
                background = background,
                showGradation = true,
                textColor = textColor
            )
        }

    val visibleLiveData = Observer<Boolean> { onForegroundChanged(it) }

    init {
        updateDisplayInfo()
    }

    private fun onForegroundChanged(foreground: Boolean?) {
        if (foreground == true) {
            val newType = ForYouGourmetType.typeForTime(LocalDateTime.now())
            if (newType != gourmetType) {
                gourmetType = newType
                updateDisplayInfo()
                requestAndUpdateData()
            } else {
                scheduler.start()

            }
        }
    }

    fun createDisplayInfo(): GourmetDisplayInfo {
        return GourmetDisplayInfo(gourmetType)
    }

    fun createDataProvider(): ForYouGourmetDataProvider {
        return ForYouGourmetDataProvider(createDisplayInfo(), createQueryParam())
    }

    fun createQueryParam(): GourmetPoiQueryParam {
        return GourmetPoiQueryParam(gourmetType)
    }

    fun requestAndUpdateData() {
        placeInfo?.let { place ->
            viewModelScope.launch {
                val provider = createDataProvider()
                val result = provider.requestData(place)
                // A request for a place that has since changed publishes nothing.
                if (place != placeInfo) return@launch
                // Written only together with publishData, so it matches the items just published.
                resultParams = result.second
                publishData(result.first)
            }
        }
    }

    fun updateDisplayInfo() {
        // Each line builds a new GourmetDisplayInfo from gourmetType; the inherited text,
        // progress, value and count fields carry the title, both gradient colors and the icon.
        textData.value = createDisplayInfo().title
        progressData.value = createDisplayInfo().gradientStartColor
        valueData.value = createDisplayInfo().gradientEndColor
        countData.value = createDisplayInfo().iconRes
    }
}
