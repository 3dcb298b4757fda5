/*
 * Receives navigation callbacks as a NaviListener and republishes some of them through seven
 * java.util.Observable notifiers, one per kind of event. Each handled callback first stores its
 * data on the matching notifier and then calls notifySafely, so observers read the new state from
 * that notifier. Callbacks with empty bodies are dropped. Observers register and unregister in
 * add/remove pairs, and the getters expose the last guidance data, position and timestamp. A
 * shared hub lives in the companion and is created lazily by NaviEventHubFactory.
 */
package jp.co.weltalin.android.app.carnavi.engine

import android.graphics.Bitmap
import app.navi.notify.ActiveStateNotifier
import app.navi.notify.EndTimeNotifier
import app.navi.notify.FlagNotifier
import app.navi.notify.GuidanceInfoNotifier
import app.navi.notify.LocationStateNotifier
import app.navi.notify.RouteCalcNotifier
import app.navi.notify.StartTimeNotifier
import java.util.Date
import java.util.Observable
import java.util.Observer
import jp.co.weltalin.android.app.carnavi.map.LatLng
import jp.co.weltalin.android.apps.mic.navi.naviwrapper.NaviEvent
import jp.co.weltalin.android.apps.mic.navi.naviwrapper.NaviListener
import jp.co.weltalin.android.apps.mic.navi.naviwrapper.OptimumRerouteInfo
import jp.co.weltalin.android.apps.mic.navi.naviwrapper.RouteCalcResult
import jp.co.weltalin.android.apps.mic.navi.naviwrapper.YNNaviWrapper
import jp.co.weltalin.android.apps.mic.navi.naviwrapper.YNNaviWrapper.GuidanceData
import jp.co.weltalin.android.apps.mic.navi.naviwrapper.YNNaviWrapper.MatchingSnapshot
import jp.co.weltalin.android.apps.mic.navi.naviwrapper.YNNaviWrapper.RouteSummary
import jp.co.weltalin.android.apps.mic.navi.naviwrapper.YNNaviWrapper.YNMatchingStatus
import jp.co.weltalin.android.apps.mic.navi.naviwrapper.YNNaviWrapper.YNRouteCalcType
import jp.co.weltalin.android.apps.mic.navi.naviwrapper.YNNaviWrapper.YNSoundEngineInitResult
import jp.co.weltalin.android.apps.mic.navi.voice.YNTYPE_DIRECTION

/**
 * ナビゲーションイベントを各Observerに通知する
 * （Subject）
 */
class NaviEventHub : NaviListener {

    private val routeObservable = RouteCalcNotifier() // 経路探索結果に関連したイベントを通知するためのオブザーバブル
    private val guidanceObservable = GuidanceInfoNotifier() // 案内情報取得に関連したイベントを通知するためのオブザーバブル
    private val matchingObservable = LocationStateNotifier() // MM に関連したイベントを通知するためのオブザーバブル
    private val startObservable = FlagNotifier() // ナビ開始に関連したイベントを通知するためのオブザーバブル
    // 時間イベントを通知するためのオブザーバブル
    private val timeObservable = EndTimeNotifier()
    // 距離イベントを通知するためのオブザーバブル
    private val distanceObservable = StartTimeNotifier()
    private val statusObservable = ActiveStateNotifier() // ナビステータスの更新を通知するためのオブザーバブル

    companion object
    {
        // Null until setInstance or NaviEventHubFactory fills it. After setInstance(null), the
        // next factory read creates a fresh hub with empty notifiers.
        private var instance: NaviEventHub? = null

        fun getInstance(): NaviEventHub? {
            return instance
        }

        fun setInstance(naviEventHub: NaviEventHub?) {
            instance = naviEventHub
        }
    }

    /**
     * Observable.notifyObservers delivers only when the notifier's changed flag is set, so the
     * store step before each call has to set it. An exception from an observer is caught and
     * printed instead of reaching the navigation callback, but the rest of that notification round
     * is skipped.
     */
    private fun notifySafely(observable: Observable) {
        try {
            observable.notifyObservers()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Observable.addObserver ignores an observer already on that notifier, so each observer gets
     * one update per notification. The same observer may still sit on several notifiers.
     */
    fun addDistanceObserver(observer: Observer) {
        distanceObservable.addObserver(observer)
    }

    fun addGuidanceObserver(observer: Observer) {
        guidanceObservable.addObserver(observer)
    }

    fun addMatchingObserver(observer: Observer) {
        matchingObservable.addObserver(observer)
    }

    fun addRouteObserver(observer: Observer) {
        routeObservable.addObserver(observer)
    }

    fun addStartObserver(observer: Observer) {
        startObservable.addObserver(observer)
    }

    fun addStatusObserver(observer: Observer) {
        statusObservable.addObserver(observer)
    }

    fun addTimeObserver(observer: Observer) {
        timeObservable.addObserver(observer)
    }

    /**
     * Returns the data last stored by onGuideInfo, or null before the first call or after reset.
     */
    fun getGuidanceInfo(): GuidanceData? {
        return guidanceObservable.guidanceInfo
    }

    /**
     * This and getMapData read matchingObservable, which only onSpeechText updates; reset leaves
     * it unchanged.
     */
    fun getLastUpdate(): Date? {
        return matchingObservable.timestamp
    }

    fun getMapData(): LatLng? {
        return matchingObservable.position
    }

    fun removeDistanceObserver(observer: Observer) {
        distanceObservable.deleteObserver(observer)
    }

    fun removeGuidanceObserver(observer: Observer) {
        guidanceObservable.deleteObserver(observer)
    }

    fun removeMatchingObserver(observer: Observer) {
        matchingObservable.deleteObserver(observer)
    }

    fun removeRouteObserver(observer: Observer) {
        routeObservable.deleteObserver(observer)
    }

    fun removeStartObserver(observer: Observer) {
        startObservable.deleteObserver(observer)
    }

    fun removeStatusObserver(observer: Observer) {
        statusObservable.deleteObserver(observer)
    }

    fun removeTimeObserver(observer: Observer) {
        timeObservable.deleteObserver(observer)
    }

    /**
     * Clears route, guidance, start flag and both time values without notifying any observer.
     * Matching and status state keep their last values, and the route notifier is reset with the
     * Calc_New type.
     */
    fun reset() {
        routeObservable.update(null, null, YNNaviWrapper.YNRouteCalcType.Calc_New)
        guidanceObservable.guidanceInfo = null
        startObservable.flag = false
        timeObservable.endTime = 0L
        distanceObservable.startTime = 0L
    }

    override fun onArrival() {}

    override fun onDirectionVoice(direction: YNTYPE_DIRECTION) {}

    override fun onError(e: Exception) {}

    /**
     * The type is ignored: every NaviEvent writes its value to distanceObservable.startTime. For
     * example, onEvent(120, anything) leaves startTime at 120 and notifies.
     */
    override fun onEvent(value: Long, type: NaviEvent) {
        distanceObservable.startTime = value
        notifySafely(distanceObservable)
    }

    /**
     * code and type are ignored; only value reaches timeObservable.endTime.
     */
    override fun onEventWithCode(value: Long, code: Int, type: NaviEvent) {
        timeObservable.endTime = value
        notifySafely(timeObservable)
    }

    override fun onFinish() {}

    override fun onGoal() {}

    override fun onGuideInfo(data: GuidanceData) {
        guidanceObservable.guidanceInfo = data
        this.notifySafely(guidanceObservable)
    }

    override fun onMapCaptured(bitmap: Bitmap) {}
    override fun onMatchingStatus(status: YNMatchingStatus) {}

    override fun onProgress(i: Int) {}

    override fun onPositionChanged(x: Int, y: Int) {}

    /**
     * Every reroute call, true or false, overwrites the active state and notifies.
     */
    override fun onReroute(isActive: Boolean) {
        statusObservable.active = isActive
        this.notifySafely(statusObservable)
    }

    override fun onRerouteInfo(info: OptimumRerouteInfo) {}

    override fun onRouteCalculated(
        result: RouteCalcResult,
        summaries: List<RouteSummary?>?,
        type: YNRouteCalcType
    ) {
        // summaries may be null or hold null entries and is passed to update as given.
        routeObservable.update(result, summaries, type)
        this.notifySafely(routeObservable)
    }

    override fun onSoundEnabled(enable: Boolean) {}

    override fun onSoundEngineInit(result: YNSoundEngineInitResult) {}

    override fun onSpeechText(data: MatchingSnapshot) {
        // Twelve snapshot fields are copied in this order; update's parameter order has to match.
        matchingObservable.update(data.latitude,
            data.longitude,
            data.direction,
            data.speed,
            data.haccuracy,
            data.currentIndex,
            data.parallelStatus,
            data.gpsStatus,
            data.tunnel,
            data.gpsSpeed,
            data.altitude,
            data.roadKind)
        this.notifySafely(matchingObservable)
    }

    /**
     * Only reset sets the flag back to false, and reset does not notify, so observers see only the
     * true transition.
     */
    override fun onStart() {
        startObservable.flag = true
        this.notifySafely(startObservable)
    }

    override fun onTimeUpdate(i: Long, i2: Long) {}

    object NaviEventHubFactory
    {
        val instance: NaviEventHub?
            get()
            {
                // Creates the hub on first read. Later reads return the same hub until setInstance
                // replaces it.
                if (getInstance() == null) setInstance(NaviEventHub())
                return getInstance()
            }
    }
}
