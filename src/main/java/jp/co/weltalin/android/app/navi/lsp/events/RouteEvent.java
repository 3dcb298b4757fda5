/*
 * Marker event with no fields; only its nested Type enum carries values.
 */
package jp.co.weltalin.android.app.navi.lsp.events;

import eventbus.AppEvent;

public class RouteEvent implements AppEvent {
    public enum Type {
        SET_RE_SEARCH_MODE,//経路再検索
        CHANGED_FLOOR//フロア変更を通知
    }

}
