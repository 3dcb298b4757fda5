/*
 * Slider view model. By default it passes a 10-minute data update duration and a 5-second timer
 * interval to its base. It returns no selected item, so the adapter's empty-data fallback shows
 * cards only in subclasses that override getSelectedItem.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou

import jp.co.weltalin.android.app.navi.lsp.livedata.DistinctMutableLiveData
import app.foryou.model.ContentItem

open class ForYouSliderViewModel(
    dataUpdateDuration: Long = 10 * 60 * 1000L,
    timerInterval: Long = 5000,
    val disableSwipe: Boolean = true,
    val showIndicator : Boolean = true,
) : ForYouCardBindingViewModel<List<ContentItem>>(dataUpdateDuration, timerInterval) {
    val currentPosition = DistinctMutableLiveData<Int>()
    open fun getSelectedItem(): ContentItem? {
        return null
    }

    companion object
}
