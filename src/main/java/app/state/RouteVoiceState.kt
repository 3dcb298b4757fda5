/*
 * Tracks current and pending voice data; replacing the current value discards any pending one, and
 * each real change marks the observable changed.
 */
package app.state

import java.util.Observable

import jp.co.weltalin.android.app.navi.lsp.fragments.route.NaviVoiceData

class RouteVoiceState : Observable() {

    /** 現在の音声データ */
    var currentVoiceData: NaviVoiceData? = null
        private set

    /** 保留中の音声データ */
    var pendingVoiceData: NaviVoiceData? = null
        private set

    /**
     * 現在の音声データ設定
     */
    fun setCurrentVoiceData(naviVoiceData: NaviVoiceData?) {
        // 同値なら何もしない
        if (this.currentVoiceData == naviVoiceData) return

        this.currentVoiceData = naviVoiceData
        // 保留データは消す
        pendingVoiceData = null
        // An equal value returns before reaching this call, so the manager's following notify
        // reaches nobody.
        setChanged()
    }

    /**
     * 保留データ設定
     * 同値チェックはしない
     */
    fun setPendingVoiceData(naviVoiceData: NaviVoiceData?) {
        pendingVoiceData = naviVoiceData
        setChanged()
    }
}
