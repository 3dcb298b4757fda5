package jp.co.weltalin.android.app.navi.lsp.consts.storagekey

/**
 * 混雑ガイド
 */
enum class CrowdGuide(
    override val defaultValue: Boolean = true
) : StorageKey2<Boolean> {

    /**
     * 初回表示かどうか
     *
     * defaultValue は true
     */
    IS_FIRST
}
