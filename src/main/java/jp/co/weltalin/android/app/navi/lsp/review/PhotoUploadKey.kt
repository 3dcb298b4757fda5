/*
 * Storage keys for photo upload state; both entries share a Boolean default of true.
 */
package jp.co.weltalin.android.app.navi.lsp.review

import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.StorageKey2

enum class PhotoUploadKey: StorageKey2<Boolean> {
    // 口コミ画像追加のポップアップが表示されているか
    DIALOG_SHOW,
    // レビュー画像追加の権限確認が最初だけど確認
    IS_FIRST_PERMISSION_REQUEST;

    override val defaultValue = true

}
