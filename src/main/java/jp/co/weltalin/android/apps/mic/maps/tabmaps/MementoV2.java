/*
 * Second version of the saved map state. It adds convertFrom and redeclares
 * lastRouteSearchRequestParameters with the V2 route type. convert builds one from a version-1
 * Memento by copying each field, sharing the same list and data object references. Only the route
 * parameters are converted.
 */
package jp.co.weltalin.android.apps.mic.maps.tabmaps;

import java.io.Serializable;

public class MementoV2 extends Memento implements Serializable {
    /** serialVersionUID */
    private static final long serialVersionUID = -5703318929477230266L;

	/**
	 * Stays 0 for objects created directly and is set to 1 by convert, marking data that came from
	 * the version-1 format.
	 */
	public int convertFrom = 0;
	
    /**
     * ルート検索リクエストパラメータ
     */
    public RouteSearchRequestParametersV2 lastRouteSearchRequestParameters;

	
	/**
     * {@link Memento}をV2にコンバートする。
     * @param src 変換元
     * @return 変換結果。srcがnullの場合null
     */
    public static MementoV2 convert(Memento src) {
    	MementoV2 dst = null;
    	if (src != null) {
            dst = new MementoV2();
    		dst.convertFrom = 1;
    		
    		dst.mapOptionsJson = src.mapOptionsJson;
    		dst.displayedFragmentTag = src.displayedFragmentTag;
    		dst.applicationState = src.applicationState;
    		dst.onRouteMode = src.onRouteMode;
    		dst.onPoiMode = src.onPoiMode;
    		dst.localFinderSearchDataList = src.localFinderSearchDataList;
    		dst.position = src.position;
    		dst.query = src.query;
    		dst.bbox = src.bbox;
    		// This assigns MementoV2's own field, which hides the inherited one of the same name;
    		// the inherited Memento field stays null, and code reading through a Memento-typed
    		// reference sees that one.
    		dst.lastRouteSearchRequestParameters = RouteSearchRequestParametersV2.convert(src.lastRouteSearchRequestParameters);
    		dst.poiInfoSearchData = src.poiInfoSearchData;
    		dst.locationinfoData = src.locationinfoData;
    		dst.distanceDatalist = src.distanceDatalist;
    		dst.keepselectedId = src.keepselectedId;
    		dst.keepstartIdx = src.keepstartIdx;

    	}
    	return dst; 
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        return sb.toString();
    }

}
