/*
 * Wraps a single location as a list: each constructor adds exactly one entry, either the given
 * LocationData or one built from a LocationBase with this list as its owner.
 */
package jp.co.weltalin.android.apps.mic.maps.data;

import java.util.ArrayList;

/*
 * 
 * 場所情報のコレクション
 * (現在は1件のみ限定)
 * 
 */
public class LocationDataList extends ArrayList<LocationData> {
    private static final long serialVersionUID = 1L;

    public LocationDataList(LocationBase baseData) {
        add(new LocationData(this, baseData));
    }
    
    public LocationDataList(LocationData data) {
        add(data);
    }
    
    // 互換用（常にnullを返す）
    public static LocationDataList create() {
        return null;
    }
    
    
}
