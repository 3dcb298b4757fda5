package jp.co.weltalin.android.transit.ytransit_sdk.route.listener

/**
 * Every event arrives through the single onEvent callback. Event is sealed, so a when over it can
 * be exhaustive.
 */
interface RealtimeModuleAnimationListener {

    /**
     * 更新可能である旨の通知が来た時のイベント。
     * @param willPlayAnimation アニメーションを開始するのか
     * @param updateBeforeAnimation アニメーション前に更新されるのかどうか
     */
    data class OnNotify(val willPlayAnimation: Boolean, val updateBeforeAnimation: Boolean) : Event()

    /**
     * 出力予定の通知がキャンセルされた時のイベント。
     * @param isPlayingAnimation アニメーション中かどうか
     */
    data class OnNotifyCanceled(val isPlayingAnimation: Boolean): Event()

    /**
     * アニメーションを開始する時のイベント。
     * @param updateBeforeAnimation アニメーション前に更新されるのかどうか
     */
    data class OnAnimationStart(val updateBeforeAnimation: Boolean) : Event()

    /**
     * アニメーションを終了する時のイベント。
     * @param updateBeforeAnimation アニメーション前に更新されるのかどうか
     */
    data class OnAnimationEnd(val updateBeforeAnimation: Boolean) : Event()

    /** スーパークラス定義 */
    sealed class Event

    /**
     * いずれかのイベント発生時に呼び出される。
     * @param event 発生したイベントの種類
     */
    fun onEvent(event: Event)
}
