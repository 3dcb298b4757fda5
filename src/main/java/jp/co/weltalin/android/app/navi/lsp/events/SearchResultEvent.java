/*
 * Immutable event marking a step in search result selection; the three constructors chain down to
 * the full one, and each public factory passes only a type, so query and poi are always null on
 * events built here.
 */
package jp.co.weltalin.android.app.navi.lsp.events;

import androidx.annotation.Nullable;

import eventbus.AppEvent;

import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity;

/**
 * 検索結果選択をするためのイベント
 */
public class SearchResultEvent implements AppEvent {
    public final Type type;
    public final String query;

    // 地点情報
    @Nullable
    public final PoiResultEntity poi;

    private SearchResultEvent(Type type) {
        this(type, null);
    }

    private SearchResultEvent(Type type, String query) {
        this(type, query, null);
    }

    /**
     * Only place where fields are assigned; the shorter constructors fill the missing arguments
     * with null.
     */
    private SearchResultEvent(Type type, String query, @Nullable PoiResultEntity poi) {
        this.type = type;
        this.query = query;
        this.poi = poi;
    }

    /**
     * BACK イベントを生成する
     * @return SearchResultEvent
     */
    public static SearchResultEvent createBack() {
        return new SearchResultEvent(Type.BACK);
    }

    /**
     * LOADED_DETAIL イベントを生成する
     * 
     * @return SearchResultEvent
     */
    public static SearchResultEvent createLoadedDetail() {
        return new SearchResultEvent(Type.LOADED_DETAIL);
    }

    /**
     * Builds an event tagged UPDATE_POI_FAVORITE with no query or point.
     */
    public static SearchResultEvent createUpdatePoiFavorite() {
        return new SearchResultEvent(Type.UPDATE_POI_FAVORITE);
    }

    public enum Type {
        BACK,
        LOADED_DETAIL,
        UPDATE_POI_FAVORITE,
    }
}
