/*
 * Holds the LiveData state for one For You card: published data, loading and visibility flags,
 * one-off events, and a lazily built ForYouScheduler that shares visibleState and indexData.
 * publishData shows data and starts the scheduler, and showLoading goes back to loading. The
 * scheduler is stopped when the view model is cleared.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import livedata.SingleLiveEvent
import jp.co.weltalin.android.app.navi.lsp.livedata.DistinctMutableLiveData
import app.foryou.model.ForYouPlaceInfo

abstract class ForYouCardBindingViewModel<T>(
    val dataUpdateDuration: Long,
    val timerInterval: Long
) : ViewModel() {
    /**
     * Built on first access through createMutableData, which subclasses can override to supply
     * another MutableLiveData.
     */
    val mutableData: MutableLiveData<T> by lazy {
        createMutableData()
    }

    val countData = DistinctMutableLiveData<Int>()
    val textData = DistinctMutableLiveData<CharSequence>()
    val progressData = DistinctMutableLiveData<Int>()
    val valueData = DistinctMutableLiveData<Int>()
    private val loadingState = DistinctMutableLiveData(true)
    val visibleState = DistinctMutableLiveData(false)

    val indexData = MutableLiveData<Int>()
    val data: LiveData<T> get() = mutableData
    val loadingData: LiveData<Boolean> get() = loadingState
    val visibleData: LiveData<Boolean> get() = visibleState
    private val eventData = SingleLiveEvent<Int>()
    val event: LiveData<Int> get() = eventData

    val scheduler: ForYouScheduler by lazy { ForYouScheduler(dataUpdateDuration, visibleState, timerInterval, indexData) }

    protected open fun createMutableData(): MutableLiveData<T> = DistinctMutableLiveData()

    override fun onCleared() {
        // Reading the lazy scheduler here builds it if it was never used, and then stops it.
        scheduler.stop()
        super.onCleared()
    }

    var placeInfo: ForYouPlaceInfo? = null
        private set

    fun postEvent(value: Int) {
        eventData.setValue(value)
    }

    fun showLoading() {
        loadingState.setValue(true)
    }

    /**
     * Data is set before loading turns false, so loading never ends without data. Like every
     * setValue here, this must run on the main thread.
     */
    fun publishData(value: T) {
        mutableData.setValue(value)
        scheduler.start()
        loadingState.setValue(false)
    }

    /**
     * @return 場所情報が変化していればtrue、そうでなければfalse
     */
    fun updatePlaceInfo(newPlaceInfo: ForYouPlaceInfo): Boolean {
        // Compared with equals. placeInfo starts null, so the first call always stores the value
        // and returns true.
        if (this.placeInfo == newPlaceInfo) {
            return false
        }

        this.placeInfo = newPlaceInfo
        return true
    }
}
