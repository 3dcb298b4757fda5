/*
 * Maps each reload kind to the fixed string getValue returns, which can differ from the name, as
 * BUTTON gives "btn" and MAP_MOVE gives "mapmove".
 */
package jp.co.weltalin.android.app.navi.lsp.ult.parameter;

/**
 * reload
 * リロードの種類を示す。
 */
public enum SearchReload {
    NONE("none"),
    SORT("sort"),
    FILTER("filter"),
    BUTTON("btn"),
    MAP_MOVE("mapmove"),
    ;

    final String value;

    SearchReload(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
