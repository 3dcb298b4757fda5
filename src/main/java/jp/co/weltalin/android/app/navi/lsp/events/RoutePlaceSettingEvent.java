/*
 * Event carrying a picked point's response entity and the query string; create() always tags it
 * HISTORY_TAP.
 */
package jp.co.weltalin.android.app.navi.lsp.events;

import eventbus.AppEvent;

import jp.co.weltalin.android.app.navi.lsp.models.entities.history.ResponseEntity;

/**
 * 経路探索で選択された地点をイベントとして送るためのクラス
 */
public class RoutePlaceSettingEvent implements AppEvent {
    /**
     * These fields are public and not final, so a receiver can change them after the event is
     * sent.
     */
    public Type type;
    public ResponseEntity entity;
    public String query;


    private RoutePlaceSettingEvent(Type type, ResponseEntity entity, String query) {
        this.type = type;
        this.entity = entity;
        this.query = query;
    }

    public static RoutePlaceSettingEvent create(ResponseEntity entity,String query) {
        return new RoutePlaceSettingEvent(Type.HISTORY_TAP, entity,query);
    }

    public enum Type {
        HISTORY_TAP
    }

}
