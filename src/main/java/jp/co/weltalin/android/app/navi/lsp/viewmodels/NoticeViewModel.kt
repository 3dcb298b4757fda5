/*
 * Fetches the notice list on creation and again on demand, then publishes the built items and
 * their unread count as live data. A stored flag selects a one-off uncached request. Subscriptions
 * are kept so onCleared can cancel pending loads.
 */
package jp.co.weltalin.android.app.navi.lsp.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import rx.subscriptions.CompositeSubscription

import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys
import jp.co.weltalin.android.app.navi.lsp.models.NoticeModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.NoticeItemContainerEntity
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager

class NoticeViewModel : ViewModel() {

    companion object

    private var noticesData: MutableLiveData<List<NoticeItemContainerEntity>> = MutableLiveData()
    fun getNotices(): MutableLiveData<List<NoticeItemContainerEntity>> = noticesData

    private var noticeCount: MutableLiveData<Int> = MutableLiveData()
    fun getNoticeCount(): MutableLiveData<Int> = noticeCount

    private var subscriptions: CompositeSubscription = CompositeSubscription()

    init {
        loadNotices()
    }

    fun loadNotices() {

        val query: Map<String, String> =
            NoticeModel.NoticeModelBuilder()
                .results(100)
                .device("android")
                .build()

        val noticeModel = NoticeModel()

        // Only a stored true selects the uncached call. The flag is cleared only on success, so a
        // failed request is retried uncached next time.
        val observable = if (StorageManager.read(StorageKeys.Notice.NO_CACHE_REQUEST) == true) {
            noticeModel.getNoticeNoCache(query)
                .doOnSuccess({
                    StorageManager.write(StorageKeys.Notice.NO_CACHE_REQUEST, false)
                })
        } else {
            noticeModel.getNotice(query)
        }

        val itemsObservable = observable.map({
            noticeModel.buildItems(it)
        })

        // Both live values are set together from the same item list. On error they keep their
        // previous contents, and the throwable is only logged.
        subscriptions.add(itemsObservable.subscribe({
            noticesData.value = it
            noticeCount.value = noticeModel.countUnread(it)
        }, { t ->
            AppLogger2.logThrowable(t)
        }))
    }

    override fun onCleared() {
        super.onCleared()

        subscriptions.clear()
    }
}
