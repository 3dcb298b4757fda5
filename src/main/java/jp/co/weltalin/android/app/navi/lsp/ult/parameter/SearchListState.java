/*
 * Maps each of the two list states to the string getValue returns; SHOW gives "shown", not its own
 * name.
 */
package jp.co.weltalin.android.app.navi.lsp.ult.parameter;

/**
 * listState
 * 検索結果埋め込み時点のリスト状態を示す。
 */
public enum SearchListState {
    SHOW("shown"),
    HIDDEN("hidden"),
    ;

    final String value;

    SearchListState(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
