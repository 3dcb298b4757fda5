package jp.co.weltalin.android.app.navi.lsp.consts.storagekey

/**
 * 他認証ユーザー移行用購読分けキー
 */
enum class OtherAuthSubscription : StorageKey2<Boolean> {

    /**
     * 移行済みかどうかのフラグ
     *
     * defaultValue は false
     */
    IS_MIGRATED,

    /**
     * 全ユーザーに適用するフラグ
     *
     * defaultValue は false
     */
    ALL,

    /**
     * 一部ユーザーに適用するフラグ
     *
     * defaultValue は false
     */
    TARGET;

    /**
     * Shared by all three entries; none can override it.
     */
    override val defaultValue: Boolean = false
}
