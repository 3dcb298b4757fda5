/*
 * Holds one indoor search result: an integer id, a name and a floor level. Each value is set once
 * by one of the two constructors and read back through getters. The string constructor converts
 * the id itself instead of requiring the caller to parse it.
 */
package jp.co.weltalin.android.navikit.route.matching.data;

import java.io.Serializable;

/**
 * 室内検索結果データ
 * @hide
 */
public class NKIndoorData implements Serializable {
    private final int indoorId;         /** 室内のID */
    private final String indoorName;    /** 室内の名前 */
    private final int floorLevel;       /** 階数 */
    
    public NKIndoorData(int indoorId, String indoorName, int floorLevel) {
        this.indoorId = indoorId;
        this.indoorName = indoorName;
        this.floorLevel = floorLevel;
    }
    
    /**
     * 階数を取得します。
     * @return 階数
     */
    public int getFloorLevel() {
        return floorLevel;
    }
    
    public int getIndoorId() {
        return indoorId;
    }
    
    public String getIndoorName() {
        return indoorName;
    }
    
    /**
     * コンストラクタ
     * @param sIndoorId 室内のID
     * @param indoorName 室内の名前
     * @param floorLevel 階数
     */
    public NKIndoorData(String sIndoorId, String indoorName, int floorLevel) {
        int indoorId;
        // A null, empty or non-numeric id, such as "B1", makes Integer.parseInt throw, and the
        // catch turns that into id 0. The object is still built with the given name and floor.
        try {
            indoorId = Integer.parseInt(sIndoorId);
        } catch (Exception e) {
            indoorId = 0;
        }
        this.indoorId = indoorId;
        this.indoorName = indoorName;
        this.floorLevel = floorLevel;
    }
}
