/*
 * Plain name and ID pair for one saved entry, serialized to JSON in MementoManager's index file.
 */
package jp.co.weltalin.android.apps.mic.maps.tabmaps;

/**
 * メメントクラス。
 * 保存情報の編集削除に使うための情報のみを扱う
 */
public class MementoInfo {
    
    /** 名前 */
    public String name;
    
    /** ID */
    public String id;

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
    
}
