package jp.co.weltalin.android.app.navi.lsp.views

/**
 * onShow and onHide default to no-ops; implementers must provide onRefresh.
 */
interface ViewStateListener {
    fun onShow() {}

    fun onHide() {}

    fun onRefresh()
}
