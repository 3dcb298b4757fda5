package jp.co.weltalin.android.app.navi.lsp.fragments.thememap

import java.io.Serializable

/**
 * マップのフィルター処理を定義する
 */
interface ThemeMapFilterPresenter : Serializable {
    /**
     * フィルターの絞り込み処理
     */
    fun filter(filters: Map<String, Any>)

    /**
     * フィルターをクリアする処理
     */
    fun clear()
}
