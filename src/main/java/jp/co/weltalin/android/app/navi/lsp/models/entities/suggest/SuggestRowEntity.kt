/*
 * Turns search results or near-me query items into suggestion rows, each tagged with a type that
 * tells which source it came from.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.suggest

import jp.co.weltalin.android.app.navi.lsp.models.entities.nearMe.QueryItem

data class SuggestRowEntity constructor(
    val resultEntity: ResultEntity?,
    val type: TYPE,
    val queryItem: QueryItem? = null
) {
    enum class TYPE {
        /**
         * 通常
         */
        NORMAL,

        /**
         * カテゴリ
         */
        NEAR_ME_GENRE,

        /**
         * 表示可能な件名がない
         */
        UNSUGGESTABLE
    }

    val title: String
        get() = resolveTitle()

    /**
     * Makes a NEAR_ME_GENRE row from a query item alone.
     */
    constructor(queryItem: QueryItem) : this(
        resultEntity = null,
        type = TYPE.NEAR_ME_GENRE,
        queryItem = queryItem
    )

    /**
     * タイトルを決定します。表示時に使用してください。
     */
    fun resolveTitle(): String {
        // A result's title wins; otherwise the query text is used, and an empty string when both
        // are missing, so title is never null.
        return resultEntity?.title ?: queryItem?.query ?: ""
    }

    companion object Factory {

        /**
         * 変換
         * @param suggestResultEntities サジェストリスト
         * @return サジェスト表示可能リスト
         */
        fun toRows(suggestResultEntities: List<ResultEntity>): List<SuggestRowEntity> {
            // Each result becomes a NORMAL row, in the same order.
            return suggestResultEntities
                .map { resultEntity ->
                    SuggestRowEntity(
                        resultEntity = resultEntity,
                        type = TYPE.NORMAL
                    )
                }
        }
    }
}
