/*
 * Holds five single-shot live events for map UI: index, count, view, size and offset. Each public
 * property returns its private backing event object, so every observer and sender sharing this
 * ViewModel uses the same instance for that value.
 */
package app.viewmodel

import android.view.View
import androidx.lifecycle.ViewModel
import livedata.SingleLiveEvent

class MapUiEventViewModel : ViewModel() {
    private val indexData: SingleLiveEvent<Int> = SingleLiveEvent<Int>()
    private val countData: SingleLiveEvent<Int> = SingleLiveEvent<Int>()
    /**
     * Keeps a View reference inside the ViewModel for as long as the event holds a value.
     */
    private val viewData: SingleLiveEvent<View> = SingleLiveEvent<View>()
    private val sizeData: SingleLiveEvent<Int> = SingleLiveEvent<Int>()
    private val offsetData: SingleLiveEvent<Int> = SingleLiveEvent<Int>()
    val size: SingleLiveEvent<Int>
        get() {
            return sizeData
        }


    val view: SingleLiveEvent<View>
        get() {
            return viewData
        }


    val offset: SingleLiveEvent<Int>
        get() {
            return offsetData
        }


    val index: SingleLiveEvent<Int>
        get() {
            return indexData
        }


    val count: SingleLiveEvent<Int>
        get() {
            return countData
        }

}
