package jp.co.weltalin.android.app.navi.lsp.search

import android.content.Context
import jp.co.weltalin.android.app.navi.lsp.models.HistoryModel
import jp.co.weltalin.android.app.navi.lsp.utils.JsonUtils

/**
 * 履歴ストア共通の基底クラス。
 *
 * 用途別の履歴ストアが継承する。
 * 共通のクエリ Map を組み立て [HistoryModel] に委譲することで、履歴保存の定型処理を一箇所にまとめる。
 * 各サブクラスは [getHistoryTag] を実装して用途固有のタグのみを提供する。
 *
 * @property context 履歴を保持する [Context]
 */
abstract class HistoryStore(private val context: Context) {
    /**
     * The model is created on the first save. A store that never saves never builds it.
     */
    private val model: HistoryModel by lazy { HistoryModel() }

    /**
     * @param keyword 表示するキーワード
     * @param query 履歴に保存するクエリの JSON 文字列
     * @param tag 履歴の種別タグ
     */
    private fun createQueryMap(keyword: String, query: String, tag: String): Map<String, String> {
        // Every store writes the same fixed "place_search" value. Only keyword, query and tag
        // differ between subclasses.
        return HistoryModel.buildSearchParams("", keyword, "place_search", query, tag)
    }

    /**
     * キーワードとクエリの JSON が空でなければ履歴を保存する。
     */
    fun saveHistory(keyword: String?, tag: String?, query: Map<String, String?>) {
        // Null or whitespace-only keywords, such as "  ", are never saved.
        if (keyword == null || keyword.isBlank()) {
            return
        }
        // The query is normalized before it is serialized, so the stored JSON reflects the
        // normalized map.
        val normalizedQuery: Map<String, String?> = HistoryModel.normalizeParams(query)
        val json = JsonUtils.toJson(normalizedQuery)
        // A null or blank JSON result aborts the save silently.
        if (json == null || json.isBlank()) {
            return
        }
        // The tag comes from the subclass. Callers here pass null as the type, except near-me
        // saves.
        model.putHistory(context, createQueryMap(keyword, json, getHistoryTag(tag)))
    }

    /**
     * 履歴タグを取得
     *
     * @param type ニアミータイプなど
     * @return 履歴の種別タグ
     */
    protected abstract fun getHistoryTag(type: String?): String
}
