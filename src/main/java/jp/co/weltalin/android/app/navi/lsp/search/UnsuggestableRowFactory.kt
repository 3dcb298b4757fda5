/*
 * Builds a suggestion row that shows the user's typed text as it is, tagged unsuggestable, after
 * tidying its spaces.
 */
package jp.co.weltalin.android.app.navi.lsp.search

import jp.co.weltalin.android.app.navi.lsp.models.entities.suggest.ResultEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.suggest.SuggestRowEntity

/**
 * 入力文字列をそのままサジェスト欄に表示させるためのクラス
 * */
object UnsuggestableRowFactory {

    @JvmStatic
    fun createUnsuggestableRow(inputString: String): SuggestRowEntity {
        val resultEntity = ResultEntity().apply {
            title = normalizeSpaces(inputString)
            type = "unsuggestable"
        }
        return SuggestRowEntity(
            resultEntity,
            SuggestRowEntity.TYPE.UNSUGGESTABLE
        )
    }

    /**
     * 全角スペース、複数スペースを半角スペースに変換する。
     */
    private fun normalizeSpaces(str: String): String {
        return Regex("[　]+").replace(str, " ")
            .trim()
            .let { Regex(" {2,}").replace(it, " ") }
    }
}
