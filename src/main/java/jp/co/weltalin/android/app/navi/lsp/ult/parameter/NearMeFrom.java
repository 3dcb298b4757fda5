/*
 * Maps each constant to a fixed short string that getValue returns, used as the from parameter
 * described above; the strings often differ from the constant names.
 */
package jp.co.weltalin.android.app.navi.lsp.ult.parameter;

/**
 * from
 * 現在地ベース検索の遷移を示すパラメータ。
 */
public enum NearMeFrom {
    NEAR_ME_COUPON("nearcoupon"),
    GENRE_ICON("gnricn"),
    GENRE_HISTORY("gnrhist"),
    SEARCH("search"),
    SCHEME("scheme"),
    POI_DETAIL("poidtl"),
    ROUTE("route"),
    COACH("coach"),
    FOCUS("focus"),
    NEAR_ME_HISTORY("nrmhist"),
    NEAR_ME_CATALOG("nrmctlg"),
    SUGGEST("srchsgst"),
    EVENT_SUGGEST("eventSuggest"),
    ARTICLE("article"),
    ;

    final String value;

    NearMeFrom(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
