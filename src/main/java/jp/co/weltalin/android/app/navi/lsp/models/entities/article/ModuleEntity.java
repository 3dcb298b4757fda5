/*
 * Holds one module record parsed from JSON by Gson: five free-text content slots plus display
 * order, id, type and group number, every one kept as a String. Each field has @Expose and
 * @SerializedName, so it is read and written under its snake_case key even when Gson is set to
 * skip unexposed fields. Instances carry no logic; callers fill them through Gson or the setters
 * and read them back through the getters.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.article;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, the JVM derives one from the class shape. Adding, removing or
 * retyping a field therefore stops older serialized instances from loading, and the annotation
 * only hides the compiler warning.
 */
@SuppressWarnings("serial")
public class ModuleEntity implements Serializable{

    /**
     * The five contents slots are independent and untyped; a slot missing from the JSON stays
     * null.
     */
    @Expose
    @SerializedName("contents1")
    private java.lang.String contents1;
    @Expose
    @SerializedName("contents2")
    private java.lang.String contents2;
    @Expose
    @SerializedName("contents3")
    private java.lang.String contents3;
    @Expose
    @SerializedName("contents4")
    private java.lang.String contents4;
    @Expose
    @SerializedName("contents5")
    private java.lang.String contents5;
    /**
     * Kept as text, so ordering by it directly is lexicographic: "10" sorts before "9", and
     * callers must parse it to sort numerically.
     */
    @Expose
    @SerializedName("display_order")
    private java.lang.String displayOrder;
    @Expose
    @SerializedName("id")
    private java.lang.String id;
    @Expose
    @SerializedName("type")
    private java.lang.String type;
    /**
     * Read from the key group_no; it stays null when the JSON omits that key.
     */
    @Expose
    @SerializedName("group_no")
    private java.lang.String groupNo;

    /**
     * 
     * @return
     *     The contents1
     */
    public java.lang.String getContents1() {
        // Returns the stored reference as is, with no default, so callers must handle null.
        return contents1;
    }

    /**
     * 
     * @param contents1
     *     The contents1
     */
    public void setContents1(java.lang.String contents1) {
        this.contents1 = contents1;
    }

    /**
     * 
     * @return
     *     The contents2
     */
    public java.lang.String getContents2() {
        return contents2;
    }

    /**
     * 
     * @param contents2
     *     The contents2
     */
    public void setContents2(java.lang.String contents2) {
        this.contents2 = contents2;
    }

    /**
     * 
     * @return
     *     The contents3
     */
    public java.lang.String getContents3() {
        return contents3;
    }

    /**
     * 
     * @param contents3
     *     The contents3
     */
    public void setContents3(java.lang.String contents3) {
        this.contents3 = contents3;
    }

    /**
     * 
     * @return
     *     The contents4
     */
    public java.lang.String getContents4() {
        return contents4;
    }

    /**
     * 
     * @param contents4
     *     The contents4
     */
    public void setContents4(java.lang.String contents4) {
        this.contents4 = contents4;
    }

    /**
     * 
     * @return
     *     The contents5
     */
    public java.lang.String getContents5() {
        return contents5;
    }

    /**
     * 
     * @param contents5
     *     The contents5
     */
    public void setContents5(java.lang.String contents5) {
        this.contents5 = contents5;
    }

    /**
     * 
     * @return
     *     The displayOrder
     */
    public java.lang.String getDisplayOrder() {
        return displayOrder;
    }

    /**
     * 
     * @param displayOrder
     *     The display_order
     */
    public void setDisplayOrder(java.lang.String displayOrder) {
        this.displayOrder = displayOrder;
    }

    /**
     * 
     * @return
     *     The id
     */
    public java.lang.String getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(java.lang.String id) {
        this.id = id;
    }

    /**
     * 
     * @return
     *     The type
     */
    public java.lang.String getType() {
        return type;
    }

    /**
     * 
     * @param type
     *     The type
     */
    public void setType(java.lang.String type) {
        this.type = type;
    }

    /**
     * 
     * @return
     *     The groupNo
     */
    public java.lang.String getGroupNo() {
        return groupNo;
    }

    /**
     * 
     * @param groupNo
     *     The group_no
     */
    public void setGroupNo(java.lang.String groupNo) {
        this.groupNo = groupNo;
    }

}
