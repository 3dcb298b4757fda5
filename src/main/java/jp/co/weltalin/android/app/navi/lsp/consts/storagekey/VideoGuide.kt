package jp.co.weltalin.android.app.navi.lsp.consts.storagekey

/**
 * 動画ガイドの過去表示判断
 */
enum class VideoGuide(
        override val defaultValue: Boolean = false
) : StorageKey2<Boolean> {

    /**
     * 動画ガイドを過去表示したか判断するフラグ
     *
     * 一度でも表示したら表示済みとする
     *
     * defaultValue は false
     */
    SHOWN
}
