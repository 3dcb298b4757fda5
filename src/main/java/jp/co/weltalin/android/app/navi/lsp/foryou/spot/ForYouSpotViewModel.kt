/*
 * Holds the state for the spot card. At construction it fills the inherited LiveData fields with
 * SpotDisplayInfo styling. requestAndUpdateData fetches items for the current place through a new
 * ForYouPoiSearchDataProvider. It keeps the returned query map in searchParams for the click
 * handler, then publishes the items.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.spot

import androidx.lifecycle.viewModelScope
import app.foryou.model.ContentItem
import jp.co.weltalin.android.app.navi.lsp.foryou.ForYouSliderViewModel
import jp.co.weltalin.android.app.navi.lsp.foryou.common.ForYouPoiSearchDataProvider
import kotlinx.coroutines.launch

class ForYouSpotViewModel : ForYouSliderViewModel(0L) {

    private val uiStyle = SpotDisplayInfo()
    var searchParams: Map<String, String>? = null

    init {
        // The inherited fields are reused as they are: progressData holds the gradient start color
        // id, valueData the gradient end color id, and countData the icon drawable id.
        textData.value = uiStyle.title
        progressData.value = uiStyle.gradationStart
        valueData.value = uiStyle.gradationEnd
        countData.value = uiStyle.icon
    }

    /**
     * Builds the placeholder item, which uses the no-data text, the spot background and the text
     * color, with the gradient turned on.
     */
    override fun getSelectedItem(): ContentItem {
        return ContentItem(
            subtitle = uiStyle.emptyText,
            background = uiStyle.background,
            showGradation = true,
            subTextColor = uiStyle.textColor,
        )
    }

    fun requestAndUpdateData() {
        // The place is copied into a local value before the suspension, so the identity check
        // below can tell whether placeInfo changed while the request was running.
        val placeInfo = placeInfo ?: return
        viewModelScope.launch {
            val result = createDataProvider().requestData(placeInfo)
            // A request for a place that has since changed publishes nothing.
            if (placeInfo != this@ForYouSpotViewModel.placeInfo) return@launch
            // searchParams is assigned before the items are published, so a tap on the newly shown
            // items uses the map from the same response.
            searchParams = result.second
            publishData(result.first)
        }
    }

    fun createDataProvider(): ForYouPoiSearchDataProvider {
        // Each request gets a new provider and a new SpotQueryParam.
        return ForYouPoiSearchDataProvider(uiStyle, createSearchParams())
    }

    fun createSearchParams() = SpotQueryParam()
}
