package jp.co.weltalin.android.app.navi.lsp.viewmodels.vo.thememap

/**
 * The declaration order fixes each value's ordinal, so reordering changes ordinal-based
 * comparisons.
 */
enum class NetworkStatus {
    RUNNING,    // 実行中
    SUCCESS,    // 成功
    LOGOUT,     // ログアウト
    FAILED      // 失敗
}
