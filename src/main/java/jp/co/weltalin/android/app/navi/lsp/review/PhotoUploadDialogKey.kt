/*
 * Storage key with a single entry, SHOWN, whose Boolean default is true.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.StorageKey2

enum class PhotoUploadDialogKey : StorageKey2<Boolean> {
    // レビュー画像追加口コミが表示されているか
    SHOWN;

    override val defaultValue: Boolean = true
}
