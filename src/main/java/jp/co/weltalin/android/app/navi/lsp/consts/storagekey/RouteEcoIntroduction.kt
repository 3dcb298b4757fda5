package jp.co.weltalin.android.app.navi.lsp.consts.storagekey

/**
 * 経路検索/eco利用時案内表示フラグ
 */
enum class RouteEcoIntroduction(
    override val defaultValue: Boolean = true
) : StorageKey2<Boolean> {

    /**
     * Ecoの案内が表示すべきか
     *
     * defaultValue は true
     */
    NEED_SHOW
}
