package jp.co.weltalin.android.app.navi.lsp.consts.storagekey

/**
 * 近くをリストのNew表示判断フラグ
 */
enum class NearMeListIsNew(
    override val defaultValue: Boolean = true
) : StorageKey2<Boolean> {

    /**
     * 近くをリストのNew表示判断フラグ
     */
    VALUE
}
