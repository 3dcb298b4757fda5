package app.ad.tracker

/**
 * VAST広告の再生状態（経過位置）を通知するイベントコールバック。
 */
interface TrackingListener {
    /** start 位置の広告再生開始イベント */
    fun onStart()
    /** 25%位置の広告再生イベント */
    fun onFirstQuartile()
    /** 50%位置の広告再生イベント */
    fun onMidPoint()
    /** 75%位置の広告再生イベント */
    fun onThirdQuartile()
    /** 100%位置の広告再生完了イベント */
    fun onComplete()
}
