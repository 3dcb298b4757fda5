/*
 * Immutable event that carries a transit type to the detail screen fragment; the constructor is
 * private, so create() is the only way to build one, and it always sets the type ROUTE_SEARCH.
 */
package jp.co.weltalin.android.app.navi.lsp.events;

import eventbus.AppEvent;

import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager;

/**
 * 詳細画面のフラグメントに送るイベント
 */
public class PlaceDetailEvent implements AppEvent {

    public final Type type;
    public final RouteSearchManager.TransitType transitType;

    private PlaceDetailEvent(Type type, RouteSearchManager.TransitType transitType) {
        this.type = type;
        this.transitType = transitType;
    }

    public static PlaceDetailEvent create(RouteSearchManager.TransitType transitType) {
        return new PlaceDetailEvent(Type.ROUTE_SEARCH,transitType);
    }

    public enum Type {
        ROUTE_SEARCH,
    }
}
