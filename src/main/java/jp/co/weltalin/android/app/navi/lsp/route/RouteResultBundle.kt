/*
 * Holds FromType, which tags the screen from which the user reached the route result screen. Each
 * constant carries the short code that the existing comment describes as a required ult parameter.
 */
package jp.co.weltalin.android.app.navi.lsp.route

class RouteResultBundle {

    /** 経路結果画面への遷移元を識別するためのenum
     * value: ult必須のパラメータです。
     */
    enum class FromType(val value: String) {
        /** その他の画面 */
        FROM_OTHER(""),
        /** ポイカ */
        FROM_POI_CARD("cardlist"),
        /** 周辺の人気タグの記事詳細 */
        FROM_ARTICLE("ctspldtl"),
        /** スポット詳細 */
        FROM_POI_DETAIL("poigourmet"),
        /** イベント詳細 */
        FROM_EVENT_DETAIL("event"),


        /**
         * These entries have no doc comments. Changing their codes changes what the ult parameter
         * receives, while renaming a constant does not.
         */
        FROM_ROUTE_FROM("rutfrom"),
        FROM_ROUTE_TO("rutto"),
        FROM_VIA_EDIT("via"),
        FROM_PLACE_SELECT("reg"),
        FROM_REALTY("tmnre"), // 不動産テーマ
        FROM_RAMEN("tmramen"), // ラーメンテーマ
        FROM_COUPON("tmcoupon"), // クーポンテーマ
        FROM_THEME_MASS("thememap"), // 集客テーマ

        /** スポット検索からポイカード経由で経路結果画面に来た場合 */
        FROM_SEARCH_LIST("srchlst"),

        /** 現在地周辺スポット検索からポイカード経由で経路結果画面に来た場合 */
        FROM_NEARME_LIST("nrmlst"),

        /** スポット選択からポイカード経由で経路結果画面に来た場合 */
        FROM_POI_END("poiend"),

        /** NLU 検索経由で経路結果画面に来た場合 */
        FROM_NLU_SEARCH("nlu"),

        /** トップ画面「あなたへのおすすめ」 */
        FROM_TOP_FORYOU("top-foryou")
    }
}
