package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

/**
 * フィルター更新リスナ
 */
interface FilterChangeListener2 {
    /**
     * フィルターが変更されたタイミングで呼び出されます
     */
    fun onFilterChanged(filters: Map<String, String>)
}
