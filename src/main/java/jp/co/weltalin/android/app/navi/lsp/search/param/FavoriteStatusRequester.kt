/*
 * Fetches a POI's favorite status as soon as it is constructed and writes the result into the
 * entity's keepStatus, setting it false on error. It holds the caller's callback until both the
 * fetch has ended and the lifecycle owner is at least STARTED, whichever comes last, and then
 * calls it once. It also observes the owner: onStart retries the pending callback, and onDestroy
 * cancels the fetch. dispose does the same cancellation and also unregisters the observer right
 * away.
 */
package jp.co.weltalin.android.app.navi.lsp.search.param

import android.app.Activity
import android.os.Handler
import android.os.Looper

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import jp.co.weltalin.android.app.navi.lsp.models.FavoriteModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet.FavoriteGetEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity

import rx.functions.Action0
import rx.functions.Action1

class FavoriteStatusRequester(
    activity: Activity,
    private val lifecycleOwner: LifecycleOwner,
    private val entity: PoiResultEntity,
    private val callback: (FavoriteStatusRequester) -> Unit
) : DefaultLifecycleObserver {

    /**
     * Set when the fetch ends and cleared just before the callback runs, so one finished fetch
     * produces one callback.
     */
    private var ready = false
    private var stopped = false

    private val readyAction = Action0 { onSubscribed() }
    private val favoriteCallback = Action1<FavoriteGetEntity> { onFavoriteLoaded(it) }
    private val errorCallback = Action1<Throwable> { onFavoriteError(it) }

    /**
     * This initializer runs before the init block, so the fetch starts before the observer is
     * registered. doAfterTerminate runs readyAction after favoriteCallback or errorCallback, so
     * keepStatus is already written when ready becomes true.
     */
    private val subscription = FavoriteModel.getInstance()
        .fetchPoiDetail(activity, entity)
        .doAfterTerminate(readyAction)
        .subscribe(favoriteCallback, errorCallback)

    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    private fun dispatchCallback() {
        if (ready && isStartable()) {
            ready = false
            callback.invoke(this)
            // The removal is posted to a later main-thread message because dispatchCallback can
            // run from onStart, while the lifecycle is still dispatching to this observer.
            Handler(Looper.getMainLooper()).post { removeLifecycleObserver() }
        }
    }

    private fun removeLifecycleObserver() {
        lifecycleOwner.lifecycle.removeObserver(this)
    }

    private fun onFavoriteError(throwable: Throwable) {
        entity.keepStatus = false
    }

    private fun onSubscribed() {
        ready = true
        dispatchCallback()
    }

    private fun onFavoriteLoaded(result: FavoriteGetEntity) {
        entity.keepStatus = result.resultInfo.hasFavoriteItem()
    }

    private fun isStartable(): Boolean {
        // The stopped flag blocks the callback after destroy or dispose even if the state check
        // alone would pass.
        return !stopped && lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
    }

    override fun onStart(owner: LifecycleOwner) {
        dispatchCallback()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        stopped = true
        subscription.unsubscribe()
    }

    fun dispose() {
        stopped = true
        subscription.unsubscribe()
        lifecycleOwner.lifecycle.removeObserver(this)
    }
}
