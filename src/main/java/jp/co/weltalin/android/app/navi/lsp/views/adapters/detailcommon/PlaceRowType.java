/*
 * Lists the kinds of rows a place-detail view can show, each tied to a fixed lowercase string key
 * returned by getType; URL uses the key officialurl rather than its own name.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters.detailcommon;

public enum PlaceRowType {
    OPEN                ("open"),
    STATION             ("station"),
    PRICE               ("price"),
    ADDRESS             ("address"),
    TEL                 ("tel"),
    LOCATION            ("location"),
    INFORMATION         ("information"),
    NOTIFICATION        ("notification"),
    URL                 ("officialurl"),
    EVENT               ("event");

    private final String type;
    PlaceRowType(String type){
        this.type = type;
    }

    public String getType() {
        return this.type;
    }
}
