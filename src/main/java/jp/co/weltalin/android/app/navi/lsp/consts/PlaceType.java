/*
 * Place kinds, each bound to a string resource id that is resolved on every call: getName returns
 * the plain text, and getString returns that text inserted into the place_type_sub_set format
 * string.
 */
package jp.co.weltalin.android.app.navi.lsp.consts;

import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils;
import jp.co.weltalin.android.apps.map.R;

public enum PlaceType {
    HOME(R.string.place_type_home),
    WORK(R.string.place_type_work),
    HERE(R.string.place_type_here),
    DEPARTURE(R.string.place_type_departure),
    VIA(R.string.place_type_via),
    DESTINATION(R.string.place_type_destination);

    private final int text;

    PlaceType(int text) {
        this.text = text;
    }

    public String getName() {
        return ResourceUtils.getString(text);
    }

    public String getString() {
        return ResourceUtils.getFormattedString(R.string.place_type_sub_set, ResourceUtils.getString(text));
    }
}
