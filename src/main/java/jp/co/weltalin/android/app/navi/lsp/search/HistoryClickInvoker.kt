package jp.co.weltalin.android.app.navi.lsp.search

import jp.co.weltalin.android.app.map.search.SearchResultFragment
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceType
import jp.co.weltalin.android.app.navi.lsp.fragments.PoiCardFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.SearchFragment
import jp.co.weltalin.android.app.navi.lsp.models.QueryPlace
import jp.co.weltalin.android.app.navi.lsp.models.entities.history.ResponseEntity
import jp.co.weltalin.android.app.navi.lsp.utils.JsonUtils
import jp.co.weltalin.android.app.navi.lsp.utils.SpecialPlaceUtils
import jp.co.weltalin.android.apps.mic.maps.MainActivity

/**
 * 検索履歴タップ時の画面遷移と UltLog 送信を行う。
 */
object HistoryClickInvoker {

    /**
     * 履歴項目のタップを処理する。
     *
     * まず `findSpecialPlace` で履歴項目のクエリを特殊地点として解決し、解決できた場合は [openPlace] で開く。
     * 解決に失敗した場合は履歴項目の `tag` フィールドを確認し、以下の優先順位で遷移する:
     *
     * 1. `address` タグ + 住所コード -> `openSearchOneMatch`
     * 2. `place_detail` タグ + GID -> `openPoiCard`
     * 3. `event_detail` タグ + UID -> `openPoiCard`
     * 4. それ以外 -> 検索結果画面
     *
     * @param mainActivity 実行対象の MainActivity
     * @param entity 開く履歴項目
     * @param ult UltLog 送信先
     * @param position リスト内の項目の位置
     * @param altKeyword UltLog 用の代替キーワード。null なら `entity.keyword` を使う。
     * @param searchFrom 遷移元を示す `from` 識別子
     */
    @JvmStatic
    fun openFromHistory(
        mainActivity: MainActivity,
        entity: ResponseEntity,
        ult: SearchUlt,
        position: Int,
        altKeyword: String?,
        searchFrom: String
    ) {
        // The stored query is a JSON string. It is parsed into a map whose keys ("query", "ac",
        // "az", "gid", "uid") decide where the tap leads.
        val querys = JsonUtils.fromJsonToMap(entity.query)
        // The tag-based routing runs only from the error callback. A successful lookup always goes
        // to openPlace, which opens nothing when the result is null.
        SpecialPlaceUtils.findSpecialPlace(querys["query"])
            .subscribe(
                { queryPlace: QueryPlace? ->
                    openPlace(mainActivity, queryPlace, searchFrom)
                },
                { e: Throwable? ->
                    if (!entity.tag.isEmpty() && entity.tag.contains("address") && querys.containsKey("ac")) {
                        // This branch logs the fixed tag "address". The branches below log the
                        // entity's first tag instead.
                        PoiCardFragment.openSearchOneMatch(
                            mainActivity, querys["ac"], querys["az"], "srchhist"
                        )
                        sendUltLog(ult, position, entity.keyword, altKeyword, "address")
                    } else if (entity.tag.contains("place_detail") && querys.containsKey("gid")) {
                        PoiCardFragment.openPoiCard(
                            mainActivity, entity.keyword,
                            null, null, querys["gid"],
                            null, null, null, null, "srchhist", false,
                            PoiCardBundle.CardType.SEARCH_ONE_MATCH
                        )
                        // tag[0] is the first tag in the list, which is not necessarily
                        // "place_detail" when several tags are present.
                        sendUltLog(ult, position, entity.keyword, altKeyword, entity.tag[0])
                    } else if (entity.tag.contains("event_detail") && querys.containsKey("uid")) {
                        // Unlike the place_detail call, the id goes in the uid slot and an extra
                        // trailing true is passed.
                        PoiCardFragment.openPoiCard(
                            mainActivity, entity.keyword,
                            null, querys["uid"],
                            null, null, null, null, null, "srchhist", false,
                            PoiCardBundle.CardType.SEARCH_ONE_MATCH, true
                        )
                        sendUltLog(ult, position, entity.keyword, altKeyword, entity.tag[0])
                    } else {
                        // Untagged entries are logged as "search", so the log always receives a
                        // non-empty tag.
                        val ft = if (entity.tag == null || entity.tag.isEmpty()) {
                            "search"
                        } else {
                            entity.tag[0]
                        }
                        // Every entry that no branch above matches lands here. That includes an
                        // address tag without "ac" and a place_detail tag without "gid".
                        SearchResultFragment.open(
                            mainActivity, entity, "srchhist"
                        )
                        sendUltLog(ult, position, entity.keyword, altKeyword, ft)
                    }
                }
            )
    }

    /**
     * 特殊地点の解決結果に応じて遷移する。
     *
     * 現在地なら地図タブに戻り、地点が登録済みであれば `SpecialPlaceUtils.openPoiCard` で開く。
     * 未登録の場合は登録ダイアログを表示する。`queryPlace` が null なら何もしない。
     *
     * @param activity 実行対象の MainActivity
     * @param queryPlace `findSpecialPlace` で解決された地点、無ければ null
     * @param from 遷移元を示す `from` 識別子
     */
    @JvmStatic
    fun openPlace(activity: MainActivity, queryPlace: QueryPlace?, from: String) {
        // A null result opens nothing and sends no log.
        if (queryPlace == null) {
            return
        }
        // The HERE type is checked before place, so the current location never reaches the
        // register dialog.
        if (queryPlace.placeType == PlaceType.HERE) {
            SpecialPlaceUtils.returnToMapTab(activity)
            return
        }
        val place = queryPlace.place
        // A special place with no registered place asks the user to register one instead of
        // opening a card.
        if (place == null) {
            SpecialPlaceUtils.showRegisterDialog(
                activity, queryPlace.placeType,
                SearchFragment::class.java.name
            )
            return
        }
        SpecialPlaceUtils.openPoiCard(activity, place, from)
    }

    /**
     * 履歴クリックのイベントとリスト位置を UltLog に送る。
     *
     * @param ult UltLog 送信先
     * @param position リスト内のクリック位置
     * @param keyword 履歴項目のキーワード
     * @param altKeyword 代替キーワード（null なら keyword を使う）
     * @param historyTag 履歴カテゴリタグ
     */
    private fun sendUltLog(
        ult: SearchUlt, position: Int, keyword: String,
        altKeyword: String?, historyTag: String
    ) {
        // altKeyword replaces only the logged keyword. The original keyword is still passed first.
        val logKeyword = altKeyword ?: keyword
        ult.logHistoryEvent(position, keyword, logKeyword, historyTag)
        // Both events carry the same position, and the history event is sent first.
        ult.logHistoryListClick(position)
    }
}
