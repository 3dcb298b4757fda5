/*
 * Holds the top card's keyword list and an integer mode, and loads keywords from history through
 * an Rx subscription. refresh reloads unless the mode is 5, each load replaces the previous
 * subscription, and clearing the view model releases the last one. The mode starts at 4 and is
 * changed here only by enterModeThree.
 */
package jp.co.weltalin.android.app.navi.lsp.viewmodels.topcard

import android.app.Activity

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import jp.co.weltalin.android.app.navi.lsp.livedata.DistinctMutableLiveData
import jp.co.weltalin.android.app.navi.lsp.models.HistoryModel
import jp.co.weltalin.android.app.navi.lsp.topcard.TopNearMePresenter
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2

import rx.Subscription

class TopCardViewModel : ViewModel() {

    /**
     * The setter unsubscribes the old subscription whenever a different one is assigned, so at
     * most one history request stays live, and assigning the same instance does nothing.
     */
    private var subscription: Subscription? = null
        set(value) {
            val old = field
            if (value !== old) {
                old?.unsubscribe()
                field = value
            }
        }

    private val _keywords: MutableLiveData<List<String>> = MutableLiveData<List<String>>()
    private val _mode: DistinctMutableLiveData<Int> = DistinctMutableLiveData<Int>(4)

    private val _count: MutableLiveData<Int> = MutableLiveData<Int>()

    private val _loading = DistinctMutableLiveData<Boolean>()

    val keywords: MutableLiveData<List<String>> = _keywords

    val loading: DistinctMutableLiveData<Boolean> = _loading

    val mode: DistinctMutableLiveData<Int> = _mode

    val count: MutableLiveData<Int> = _count

    private fun updateNearMe(activity: Activity) {
        val queries = HistoryModel.buildListParams("", TopNearMePresenter.genreEntitiesMax.toString(), "nearme,nearme_genre")

        subscription = HistoryModel().getHistory(queries, activity).subscribe({
            // A null response yields a null list, and history entries without a keyword are
            // dropped.
            val keywords = it?.response?.mapNotNull { h -> h.keyword }
            _keywords.value = keywords
        }) {
            AppLogger2.logThrowable(it)
            // On failure the current value is set again, so observers are still notified even
            // though the list is unchanged.
            _keywords.value = _keywords.value
        }
    }

    fun isModeFive(): Boolean {
        return _mode.value == 5
    }

    fun isModeFour(): Boolean {
        return _mode.value == 4
    }

    fun isModeSix(): Boolean {
        return _mode.value == 6
    }

    fun isModeThree(): Boolean = (_mode.value == 3)

    fun enterModeThree() {
        if (isModeThree()) {
            return
        }
        _mode.value = 3
    }

    override fun onCleared() {
        super.onCleared()
        // Assigning null through the setter unsubscribes any request still pending.
        subscription = null
    }

    fun refresh(activity: Activity) {
        if (isModeFive()) {
            return
        }
        updateNearMe(activity)
    }
}
