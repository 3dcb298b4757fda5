/*
 * Serializable snapshot of the map screen: map options as JSON, the visible fragment tag, route
 * and POI modes, search results with list position, and the keep selection fields. This is the
 * version-1 format that MementoManager still reads and hands to MementoV2.convert. Writing it
 * succeeds only if every non-null object it references is Serializable. The fixed serialVersionUID
 * lets stored files keep deserializing while the fields stay compatible.
 */
package jp.co.weltalin.android.apps.mic.maps.tabmaps;

import java.io.Serializable;
import java.util.ArrayList;

import jp.co.weltalin.android.apps.mic.maps.data.DistanceData;
import jp.co.weltalin.android.apps.mic.maps.data.LocalFinderSearchData;
import jp.co.weltalin.android.apps.mic.maps.data.LocationinfoData;
import jp.co.weltalin.android.apps.mic.maps.data.PoiInfoSearchData;

public class Memento implements Serializable {

    /** serialVersionUID */
    private static final long serialVersionUID = 767603459085147477L;

    /** 地図データ */
    public String mapOptionsJson = null;

    /** Fragmentのタグ */
    public String displayedFragmentTag;

    /** 表示インデクス */
    public int applicationState;

    /**
     * ルート検索モード(経路情報画面など)
     */
    public int onRouteMode;

    /**
     * 周辺情報検索かしら
     */
    public boolean onPoiMode;

    /**
     * ローカルファインダー検索データリスト
     */
    public ArrayList<LocalFinderSearchData> localFinderSearchDataList;

    /**
     * 1アイテム目のIndex
     */
    public int position;

    /**
     * 検索文字列など
     */
    public String query;

    /**
     * BBOX
     */
    public String bbox;

    /**
     * ルート検索リクエストパラメータ
     */
    public RouteSearchRequestParameters lastRouteSearchRequestParameters;

    /**
     * POI情報検索データ
     */
    public ArrayList<PoiInfoSearchData> poiInfoSearchData;

    /**
     * SpotInfoData
     */
    public ArrayList<LocationinfoData> locationinfoData;

    /**
     * DistanceData
     */
    public ArrayList<DistanceData> distanceDatalist;

    /** キープレイヤー 選択されている ID */
    public String keepselectedId = "";
    /** キープレイヤー 開始インデックス */
    public int keepstartIdx = 1;

    /**
     * Delegates to Object, so the result is the class name and hash code.
     */
    @Override
    public String toString() {
        return super.toString();
    }

}
