/*
 * Runs a route search from the current location on behalf of a fragment and routes the outcome.
 * Plain searches hand summary results to the listener. Searches started for the spot card or car
 * navigation go on to the navigation screen. The controller receives RouteSearchManager callbacks
 * only after setRegistered(true). It records the listener's requestId at search start, so a
 * summary success for a different id is ignored. The two request flags mark the pending follow-up:
 * a summary success selects the first walk or car summary, onSuccessDetailSearch opens the
 * matching screen, and errors clear the flags and stop the searching indicator.
 */
package jp.co.weltalin.android.app.navi.lsp.route

import jp.co.weltalin.android.app.carnavi.fragments.route.CarnaviFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.PoiWebFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.route.NaviFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.route.NaviFromType
import jp.co.weltalin.android.app.navi.lsp.models.RoutePlace
import jp.co.weltalin.android.app.navi.lsp.utils.IndoorLocationController
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager.RouteSearchError
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager.RouteSearchListener
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager.SummaryInfo
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager.TransitType
import jp.co.weltalin.android.app.navi.lsp.utils.ToastMessages
import jp.co.weltalin.android.apps.mic.maps.MainActivity

internal class RouteSearchController(
    private val fragment: BaseFragment,
    private val listener: SearchListener
) : RouteSearchListener {

    private val searchManager: RouteSearchManager = RouteSearchManager.getInstance()
    /**
     * When both flags are set, poiCardRequested wins in both success callbacks.
     */
    private var poiCardRequested = false
    private var carnaviRequested = false
    private var isRegistered = false
    /** ルート検索を開始したときの requestId を保持しておく。
     *  こちらは MAX 値で初期化しておき、確実に不一致とみなされるようにする。 */
    private var requestId: Int = Int.MAX_VALUE

    /**
     * Returns the fragment's MainActivity; both branches return the same value, null included.
     */
    private val currentActivity: MainActivity?
        get() {
            val activity: MainActivity? = fragment.mainActivity
            return if (activity == null) {
                null
            } else activity
        }

    /**
     * This is read from the listener on every use, not cached.
     */
    private val listenerRequestId: Int
        get() {
            return listener.requestId
        }


    /* ***************************
     * Public メソッド
     ******************************/
    fun removeSearchListener(listener: RouteSearchListener) {
        searchManager.removeListener(listener)
    }

    fun searchForCarnavi(goalPlace: RoutePlace) {
        // The flag is set before the search starts, so the failure path below can clear it.
        carnaviRequested = true
        listener.onSearching(true)
        if (!startSearch(goalPlace)) {
            carnaviRequested = false
            listener.onSearching(false)
        }
    }

    fun startSearch(goalPlace: RoutePlace): Boolean {
        // Without an activity, this returns false and leaves requestId and earlier results
        // untouched.
        val activity = currentActivity ?: return false
        var isSuccess = false

        // If the location permission state check fails, a toast is shown and no search starts.
        if (IndoorLocationController.getInstance().updatePermissionState(activity)) {
            // 検索開始の時点で requestId をセットしておく。
            requestId = listenerRequestId
            // Earlier results are cleared before the new search.
            searchManager.clearAllResults()
            searchManager.searchFromCurrentLocation(goalPlace)
            isSuccess = true
        } else {
            ToastMessages.showLocationDisabledToast()
        }
        return isSuccess
    }

    fun searchForPoiCard(goalPlace: RoutePlace) {
        poiCardRequested = true
        listener.onSearching(true)
        if (!startSearch(goalPlace)) {
            poiCardRequested = false
            listener.onSearching(false)
        }
    }

    fun setRegistered(isRegistered: Boolean) {
        // Repeated calls with the same value are ignored, so the controller is never added to the
        // manager twice in a row.
        if (isRegistered == this.isRegistered) {
            return
        } else {
            this.isRegistered = isRegistered
            if (isRegistered) {
                searchManager.addListener(this)
            } else {
                searchManager.removeListener(this)
            }
        }
    }

    /* ***************************
     * RouteSearchListener
     ******************************/
    override fun onErrorDetailSearch(error: RouteSearchError) {
        // Shared failure path, also called from the summary callbacks. It clears both pending
        // requests and turns off the searching indicator.
        poiCardRequested = false
        carnaviRequested = false
        listener.onSearching(false)
    }

    override fun onErrorSummarySearch(error: RouteSearchError) {
        // The listener is always told of a summary failure with a null result and its current id,
        // with no requestId check.
        listener.onSummaryReady(listenerRequestId, null)

        if (poiCardRequested || carnaviRequested) {
            onErrorDetailSearch(error)
        }
    }

    override fun onSuccessDetailSearch() {
        // Without an activity, this returns before clearing the flags or turning off the
        // indicator.
        val activity = currentActivity ?: return

        listener.onSearching(false)
        if (poiCardRequested) {
            poiCardRequested = false
            // The navigation screen is told it came from the web spot page when PoiWebFragment is
            // on top; otherwise it came from the spot card.
            val fromType =
                if (activity.sameAsLastFragmentOnTopView(PoiWebFragment::class.java)) NaviFromType.POI_WEB
                else NaviFromType.POI_CARD
            NaviFragment.open(activity, fromType)
        } else if (carnaviRequested) {
            carnaviRequested = false
            // Outer fragments are closed before car navigation opens.
            activity.backOuterFragmentAll()
            CarnaviFragment.open(activity)
        }
    }

    override fun onSuccessSummarySearch() {
        // requestId が一致しないとき(= 検索ケースが想定と異なる)、なにもせずに終了する。
        if (listenerRequestId != requestId) {
            return
        }
        val summaryInfo = searchManager.getSummaryInfo()

        if (summaryInfo == null) {
            // A null summary counts as an error only for pending card or car requests; a plain
            // search then gets no callback.
            if (poiCardRequested || carnaviRequested) {
                onErrorDetailSearch(RouteSearchError.OTHER)
            }
        } else {
            if (poiCardRequested || carnaviRequested) {
                val targetType =
                    when {
                        // Spot card requests use walking routes, and car navigation requests use
                        // car routes.
                        poiCardRequested -> TransitType.WALK
                        else -> TransitType.CAR
                    }
                // 該当する交通手段の最初の経路を選択する
                val target = summaryInfo.getFirstSummary(targetType)
                // If there is no summary of that transport type, the request is treated as an
                // error.
                if (target == null) {
                    onErrorDetailSearch(RouteSearchError.OTHER)
                    return
                }
                searchManager.selectSummary(target)
            } else {
                listener.onSummaryReady(listenerRequestId, summaryInfo)
            }
        }
    }

    /* ***************************
     * Interface
     ******************************/
    interface SearchListener {
        val requestId: Int

        fun onSearching(searching: Boolean)

        fun onSummaryReady(requestId: Int, result: SummaryInfo?)
    }
}
