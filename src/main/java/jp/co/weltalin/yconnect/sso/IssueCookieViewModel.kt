/*
 * Runs the cookie check off the main thread and reports its progress as one-shot LiveData events:
 * Loading first, then Success, or Error carrying whatever exception IssueCookieHelper threw.
 */
package jp.co.weltalin.yconnect.sso

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import livedata.event.Event2
import livedata.event.Resource
import livedata.event.postSingleError
import livedata.event.postSingleLoading
import livedata.event.postSingleSuccess
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class IssueCookieViewModel(app: Application) : AndroidViewModel(app) {
    companion object

    private val mutableResult = MutableLiveData<Event2<Resource<Unit>>>()

    val result: LiveData<Event2<Resource<Unit>>>  = mutableResult

    /**
     * A single worker thread, so repeated issueCookie calls queue up and run in order.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    fun issueCookie() {
        executor.execute {
            mutableResult.postSingleLoading()
            try {
                IssueCookieHelper.issueCookieIfNeeded(getApplication())
                mutableResult.postSingleSuccess(Unit)
            } catch (e: Exception) {
                mutableResult.postSingleError(e)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // After shutdown, work already queued still finishes, but any later issueCookie call
        // throws RejectedExecutionException.
        executor.shutdown()
    }
}
