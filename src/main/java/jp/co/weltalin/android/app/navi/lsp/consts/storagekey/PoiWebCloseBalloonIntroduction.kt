/*
 * Singleton Boolean storage key for the first-time POI web close balloon; it defaults to true.
 */
package jp.co.weltalin.android.app.navi.lsp.consts.storagekey

/**
 * POI Web画面を閉じるバルーンの初回説明フラグ
 */
object PoiWebCloseBalloonIntroduction : StorageKey2<Boolean> {

    /**
     * The key name is this object's simple class name.
     */
    override val name: String = this::class.java.simpleName

    /**
     * 初回表示フラグ
     *
     * defaultValue は true
     */
    override val defaultValue: Boolean = true
}
