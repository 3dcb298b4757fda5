/*
 * Carries a search request between screens as a tab parameter made of flat query strings plus
 * display and logging fields. Each secondary constructor builds a Filters from its own source: an
 * explicit query, a gid list, a history entry, a scheme, a raw query map or a suggestion. It then
 * passes that Filters to the Filters-based constructor, which flattens it into queries and copies
 * its word, text, near-me and suggest fields. createFilters later rebuilds a Filters from the
 * stored values for the search.
 */
package jp.co.weltalin.android.app.map.search

import jp.co.weltalin.android.app.map.multitask.tabs.TabParam
import jp.co.weltalin.android.app.navi.lsp.consts.NearMeType
import jp.co.weltalin.android.app.navi.lsp.consts.SearchSortType
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.SearchSchemeParameter
import jp.co.weltalin.android.app.navi.lsp.models.entities.history.ResponseEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.suggest.ResultEntity
import jp.co.weltalin.android.app.navi.lsp.search.MapViewport
import jp.co.weltalin.android.app.navi.lsp.search.NearMeHistoryStore
import jp.co.weltalin.android.app.navi.lsp.search.param.Filters
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchMode
import jp.co.weltalin.android.app.navi.lsp.utils.JsonUtils

/**
 * createFilters reads back only queries, displayText, suggestGid, nearMeType and
 * querySuggestKeyWordForUlt; from, nluQuery, tag, suggestQuery and type are carried only as
 * fields.
 */
data class SearchResultFragmentParam(
    val queries: Map<String, String?>,
    val from: String?,
    val nluQuery: String? = null,
    val displayText: String? = null,
    val shouldSaveHistory: Boolean,
    val nearMeType: NearMeType? = null,
    val suggestQuery: String? = null,
    val tag: String? = null,
    val suggestGid: Boolean = false,
    val querySuggestKeyWordForUlt: String? = null,
    val type: Int? = null // ULT ログ用の値
) : TabParam {

    /**
     * Every other constructor ends here; the Filters is read once through toQueryMap and its
     * properties, and it is not kept.
     */
    constructor(
            filters: Filters,
            from: String?,
            shouldSaveHistory: Boolean,
            tag: String? = null,
            suggestQuery: String? = null,
            type: Int? = null)
        : this(
            queries = filters.toQueryMap(),
            from = from,
            nluQuery = filters.searchWord,
            displayText = filters.displayText,
            shouldSaveHistory = shouldSaveHistory,
            nearMeType = filters.nearMeType,
            suggestQuery = suggestQuery,
            tag = tag,
            suggestGid = filters.suggestGid,
            querySuggestKeyWordForUlt = filters.querySuggestKeyword,
            type = type)

    /**
     * The tag is taken from nearMeType's type, so a near-me search carries that type as its tag,
     * and history saving defaults to true.
     */
    constructor(
            query: String, from: String, nluQuery: String? = null, cid: String? = null,
            displayText: String? = null, mode: SearchMode = SearchMode.DEFAULT, shouldSaveHistory: Boolean = true,
            nearMeType: NearMeType? = null, bbox: MapViewport? = null,
            sort: String? = null, type: Int? = null)
            : this(
        filters = buildFilters(query=query, nluQuery=nluQuery, cid=cid, displayText=displayText, mode=mode, nearMeType=nearMeType,bbox=bbox, sort=sort),
        from = from,
        shouldSaveHistory = shouldSaveHistory,
        tag = nearMeType?.type,
        suggestQuery = null,
        type = type)

    /**
     * Builds a gid-only search with no tag, suggest query or ULT type.
     */
    constructor(
        gids: Collection<String>, displayText: String?, shouldSaveHistory: Boolean, from: String
    )
            : this(
        filters = buildFilters(gids = gids, displayText = displayText),
        from = from,
        shouldSaveHistory = shouldSaveHistory,
        suggestQuery = null,
        tag = null,
        type = null)

    /**
     * Restores a past search from a history entry; tagTypeOf parses the entry's stored query a
     * second time to pick the tag.
     */
    constructor(responseEntity: ResponseEntity, from: String)
        : this(filters = buildFiltersFromResponse(responseEntity),
        from = from,
        shouldSaveHistory = true, // history からの場合は常に true
        suggestQuery = null,
        tag = tagTypeOf(responseEntity),
        type = null)

    /**
     * Scheme launches never set a tag or a suggest query.
     */
    constructor(param: SearchSchemeParameter, from: String)
            : this(filters = buildFiltersFromScheme(param),
                   from = from,
                   shouldSaveHistory = true, // スキームからの発行の場合は常に true
                   suggestQuery = null,
                   tag = null,
                   type = null)

    /**
     * A raw external query map does not save history and always sets the ULT type to 1.
     */
    constructor(queries: Map<String, String>, from: String)
            : this(filters = buildFiltersFromQueries(queries),
                   from = from,
                   shouldSaveHistory = false,
                   suggestQuery = null,
                   tag = null,
                   type = 1)

    /**
     * The suggestion title is kept as suggestQuery, apart from whatever buildFiltersFromSuggest
     * puts in the filters.
     */
    constructor(
        suggestResultEntity: ResultEntity, from: String
    ) : this(
        filters = buildFiltersFromSuggest(suggestResultEntity),
        from = from,
        shouldSaveHistory = true, // suggest 検索の場合は常に true
        suggestQuery = suggestResultEntity.title,
        tag = null,
        type = null
    )

    /**
     * The query map is copied with toMutableMap, so changes made through the returned Filters
     * leave this param's queries untouched.
     */
    fun createFilters(): Filters {
        val filters =Filters(
            queries = queries.toMutableMap(),
            displayText = displayText,
            suggestGid = suggestGid,
            nearMeType = nearMeType,
            querySuggestKeyword = querySuggestKeyWordForUlt)
        filters.boundingBox = filters.boundingBox
        return filters
    }

    companion object {
        /**
         * Marked as a first search; the query map starts empty and each value is then set through
         * Filters properties.
         */
        private fun buildFilters(
            query: String, nluQuery: String?, cid: String?, displayText: String?,
            mode: SearchMode, nearMeType: NearMeType?, bbox: MapViewport?, sort: String?
        ): Filters
                = Filters(queries = mutableMapOf(), displayText = displayText, isFirstSearch = true, nearMeType = nearMeType)
            .apply {
                this.mode = mode
                this.query = query
                this.searchWord = nluQuery
                this.cid = cid
                // sort is assigned only when fromType recognises the value; when it returns null,
                // the Filters default sort is kept.
                if (SearchSortType.fromType(sort) != null) {
                    this.sort = SearchSortType.fromType(sort)!!
                }
                // boundingBox is touched only when a bbox is given.
                bbox?.run { this@apply.boundingBox = bbox }
            }


        private fun buildFilters(
            gids: Collection<String>, displayText: String?
        ): Filters
                = Filters(queries = mutableMapOf(), displayText = displayText, isFirstSearch = true)
            .apply {
                // Multiple gids become one comma-joined value, for example ["a", "b"] gives "a,b".
                this.gid = gids.joinToString(",")
            }

        /**
         * Starts from the history entry's stored JSON query map with suggestGid set, resets it as
         * busy, then overlays keyword and cid.
         */
        private fun buildFiltersFromResponse(responseEntity: ResponseEntity): Filters {
            val queries = JsonUtils.fromJsonToMap(responseEntity.query)
            return Filters(
                queries = queries,
                suggestGid = true)
                .apply {
                    reset(isBusy = true)
                    this.query = responseEntity.keyword
                    this.cid = responseEntity.cid
                    // The near-me type is restored only in PICKUP_QUERY mode, from the first
                    // element of tag. An empty tag is treated as no tag.
                    if (mode == SearchMode.PICKUP_QUERY) {
                        nearMeType = NearMeHistoryStore.fromTag(responseEntity.tag?.let { tag -> tag.firstOrNull() })
                        val nearMeType = nearMeType?.type
                    }
                }
        }

        /**
         * Follows the same tag rule as buildFiltersFromResponse. In PICKUP_QUERY mode, the first
         * tag element goes through NearMeHistoryStore and its type is returned. In any other mode,
         * the first element is returned as it is. A null or empty tag gives null.
         */
        private fun tagTypeOf(responseEntity: ResponseEntity): String? {
            val queries = JsonUtils.fromJsonToMap(responseEntity.query)
            return if (Filters(queries).mode == SearchMode.PICKUP_QUERY) {
                NearMeHistoryStore.fromTag(responseEntity.tag?.let { tag -> tag.firstOrNull() })?.type
            } else {
                responseEntity.tag?.let { tag -> tag.firstOrNull() }
            }
        }

        /**
         * サジェストから検索を行う処理
         * 通常検索(qac以外)とqac検索の場合の処理
         */
        private fun buildFiltersFromSuggest(suggestResultEntity: ResultEntity): Filters {
            // qac以外はgidが設定される
            return Filters(queries = mutableMapOf(), isFirstSearch = true)
                .apply {
                    // Only the qac type checks whether a gid exists; any other type sets the title
                    // as query and always passes gid to setGidWithSuggest.
                    if (suggestResultEntity.type == "qac") {
                        // qac検索の場合
                        if (suggestResultEntity.gid.isNullOrEmpty()) {
                            // gidがない場合は、フリーワード検索する
                            query = suggestResultEntity.title
                        } else {
                            // gidがある場合は、サジェストキーワードとgidを設定する
                            querySuggestKeyword = suggestResultEntity.title
                            // With a gid, the title goes into querySuggestKeyword rather than
                            // query; the main constructor copies it into
                            // querySuggestKeyWordForUlt.
                            setGidWithSuggest(
                                gid = suggestResultEntity.gid,
                                suggest = true
                            )
                        }
                    } else {
                        // フリーワード検索の場合はqueryにタイトルを設定し、gidを設定する
                        query = suggestResultEntity.title
                        setGidWithSuggest(
                            gid = suggestResultEntity.gid,
                            suggest = true)
                    }
                }
        }

        /**
         * The scheme title becomes displayText, and query and gid are copied as given.
         */
        private fun buildFiltersFromScheme(param: SearchSchemeParameter): Filters
            = Filters(queries = mutableMapOf(), displayText = param.title, isFirstSearch = true)
            .apply {
                this.query = param.query
                this.gid = param.gid
            }

        @Suppress("SpellCheckingInspection")
        private fun buildFiltersFromQueries(queries: Map<String, String>): Filters
                = Filters(queries = mutableMapOf())
            .apply {
                // A missing query becomes an empty string, so query is always assigned.
                this.query = (queries["query"] ?: "")
                // Only the exact value pickupquery switches the mode; any other value, or none,
                // keeps the default.
                if ("pickupquery" == queries["mode"]) {
                    this.mode = SearchMode.PICKUP_QUERY
                }
                // Only open=now turns on the open filter.
                if ("now" == queries["open"]) {
                    this.setOpen(true)
                }
                // A missing sort falls back to geo; if the resolved type is unknown, sort is left
                // unchanged.
                SearchSortType.fromType(queries["sort"] ?: "geo")?.let {
                    this.sort = it
                }
                // results falls back to the text 10.0 when absent and is passed as a string.
                this.setResults(queries["results"] ?: "10.0")
            }
    }

}
