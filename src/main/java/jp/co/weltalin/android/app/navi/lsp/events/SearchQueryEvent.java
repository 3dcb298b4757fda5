/*
 * Immutable event that carries a search query string; create() always sets SET_SEARCH_QUERY, so
 * this class's factory cannot build a REQUEST_HISTORY event.
 */
package jp.co.weltalin.android.app.navi.lsp.events;

import eventbus.AppEvent;

/**
 * 検索クエリを送るためのイベント
 */
public class SearchQueryEvent implements AppEvent {
    public final Type type;
    public final String query;

    private SearchQueryEvent(Type type, String query) {
        this.type = type;
        this.query = query;
    }

    public static SearchQueryEvent create(String query) {
        return new SearchQueryEvent(Type.SET_SEARCH_QUERY, query);
    }

    public enum Type {
        SET_SEARCH_QUERY,
        REQUEST_HISTORY,
    }
}
