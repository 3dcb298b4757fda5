package jp.co.weltalin.android.app.navi.lsp.views

/**
 * Each state defaults to a no-op (ToolbarFilterPresenter calls the default onRefresh through super).
 */
interface ViewStateListener {
    fun onShow() {}

    fun onHide() {}

    fun onRefresh() {}
}
