/*
 * Chooses which kind of search history an entry is written to and hands the keyword and a filter
 * map to the matching store. Each of the five stores is created on first use and shares the
 * Context given here. saveSearchResult picks the store from the contents of the search result. The
 * other save methods each target one store directly and always pass a null tag.
 */
package jp.co.weltalin.android.app.navi.lsp.search

import android.content.Context
import jp.co.weltalin.android.app.navi.lsp.consts.NearMeType
import jp.co.weltalin.android.app.navi.lsp.models.FilterParamsFactory
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchMode
import jp.co.weltalin.android.app.navi.lsp.search.param.SearchResult

/**
 * 検索対象別の履歴ストアへの保存を 1 箇所にまとめるファサード。
 *
 * キーワード・アドレス・ニアミー・イベント詳細・地点詳細それぞれの保存メソッドを持ち、
 * 各ストア（lazy 初期化）に委譲する。
 */
class SearchHistoryStore(private val context: Context) {
    /**
     * With by lazy, a store object exists only once something is saved in its category.
     */
    private val addressHistoryStore by lazy { AddressHistoryStore(context) }
    private val keywordHistoryStory by lazy { SearchHistoryStore2(context) }
    private val nearHistoryStore by lazy { NearMeHistoryStore(context) }
    private val placeDetailHistoryStore by lazy { PlaceDetailHistoryStore(context) }
    private val eventDetailHistoryStore by lazy { EventDetailHistoryStore(context) }

    /**
     * 検索結果の内容に応じて適切な種別の履歴ストアへ振り分けて保存する。
     *
     * 保存対象でなければ何もしない。履歴タグが CHAIN ならタグを消去する。
     * `suggestQuery` があればそれを、無ければ検索条件のキーワードを保存キーワードとする。
     * 検索モードが `PICKUP_QUERY` ならニアミー履歴、履歴タグが `address` ならアドレス履歴、
     * それ以外はキーワード履歴に保存する。
     *
     * @param result 保存対象の検索結果
     */
    fun saveSearchResult(result: SearchResult) {
        if (!result.shouldSaveHistory) return

        // This changes the passed result itself, so callers see historyTag cleared after a CHAIN
        // save.
        if (result.historyTag == NearMeType.CHAIN.type) {
            result.historyTag = null
        }

        // The suggested query wins over the typed one: suggestQuery "x" with query "y" saves "x".
        val keyword = result.suggestQuery ?: result.filters.query

        if (result.filters.mode == SearchMode.PICKUP_QUERY) {
            // Only this branch passes the history tag on; the address and keyword branches pass
            // null.
            nearHistoryStore.saveHistory(
                keyword,
                result.historyTag,
                FilterParamsFactory.buildKeywordFilters(keyword)
            )
        } else {
            /*
             * アドレス検索の場合
             */
            if (result.historyTag == "address") {
                // The filters are built from ac and az alone, not from the full filter map used in
                // the keyword branch.
                addressHistoryStore.saveHistory(
                    keyword,
                    null,
                    FilterParamsFactory.buildDefaultFilters(
                        result.filters.ac,
                        result.filters.az
                    )
                )
            } else {
                // All current filters are saved here through toQueryMap.
                keywordHistoryStory.saveHistory(keyword, null, result.filters.toQueryMap())
            }
        }
    }

    /** 指定したエリア／字コードのアドレスを `FilterParamsFactory.buildDefaultFilters` 経由でアドレス履歴に保存する。 */
    fun saveAddress(keyword: String, areaCode: String?, azaCode: String?) {
        addressHistoryStore.saveHistory(
            keyword,
            null,
            FilterParamsFactory.buildDefaultFilters(areaCode, azaCode)
        )
    }

    /** 指定 UID のイベント詳細を UID フィルタ付きで履歴保存する。 */
    fun saveEventDetail(keyword: String, uid: String?) {
        eventDetailHistoryStore.saveHistory(
            keyword,
            null,
            FilterParamsFactory.buildUidFilters(uid)
        )
    }

    /**
     * 地点詳細の履歴を GID フィルタ付きで保存する。
     *
     * @param keyword 表示キーワード
     * @param gid 地点の GID
     */
    fun savePlaceDetail(keyword: String, gid: String) {
        placeDetailHistoryStore.saveHistory(
            keyword,
            null,
            FilterParamsFactory.buildGidFilters(gid)
        )
    }
}
