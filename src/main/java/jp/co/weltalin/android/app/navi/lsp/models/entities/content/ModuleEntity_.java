/*
 * Holds one part record decoded from JSON with the same keys as ModuleEntity, except that there is
 * no place field and contents2 through contents5 are typed Object. Only the implicit no-argument
 * constructor exists, so every field starts null until Gson or a setter fills it. Accessors pass
 * values through untouched, so callers must work out what runtime type each Object slot holds.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * パーツエンティティ
 * 
 * 
 */
public class ModuleEntity_ implements Serializable {
    /**
     * Version stamp for Java serialization; keep it unchanged so stored instances still load.
     */
    private static final long serialVersionUID = -3066345297758549257L;

    @Expose
    @SerializedName("contents1")
    private String contents1;

    /**
     * Typed Object, so Gson stores whatever JSON value arrives as a String, Double, Boolean, List
     * or Map; a JSON 3 is read back as the Double 3.0.
     */
    @Expose
    @SerializedName("contents2")
    private Object contents2;

    @Expose
    @SerializedName("contents3")
    private Object contents3;

    @Expose
    @SerializedName("contents4")
    private Object contents4;

    @Expose
    @SerializedName("contents5")
    private Object contents5;

    @Expose
    @SerializedName("display_order")
    private String displayOrder;

    @Expose
    @SerializedName("group_no")
    private String groupNo;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("type")
    private String type;

    public String getContents1() {
        return contents1;
    }

    /**
     * Returns the raw decoded value; casting it to String throws ClassCastException when the JSON
     * held an object, array or number.
     */
    public Object getContents2() {
        return contents2;
    }

    public Object getContents3() {
        return contents3;
    }

    public Object getContents4() {
        return contents4;
    }

    public Object getContents5() {
        return contents5;
    }

    public String getDisplayOrder() {
        return displayOrder;
    }

    public String getGroupNo() {
        return groupNo;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    /**
     * Only contents1 is typed String, so a number or boolean there is stored as its text, while an
     * object or array makes decoding fail.
     */
    public void setContents1(String contents1) {
        this.contents1 = contents1;
    }

    public void setContents2(Object contents2) {
        this.contents2 = contents2;
    }

    public void setContents3(Object contents3) {
        this.contents3 = contents3;
    }

    public void setContents4(Object contents4) {
        this.contents4 = contents4;
    }

    public void setContents5(Object contents5) {
        this.contents5 = contents5;
    }

    public void setDisplayOrder(String displayOrder) {
        this.displayOrder = displayOrder;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

}
