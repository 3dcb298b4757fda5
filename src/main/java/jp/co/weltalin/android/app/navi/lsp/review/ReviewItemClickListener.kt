/*
 * Callback that reports a tapped review by its list position.
 */
package jp.co.weltalin.android.app.navi.lsp.review

/** 口コミのクリックイベントハンドリング */
interface ReviewItemClickListener {

    fun onItemClick(position: Int)
}
