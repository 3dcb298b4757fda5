/*
 * Same shape and JSON keys as ModuleEntity with one difference: contents2 is a String here, while
 * contents3 to contents5 stay Object. For the Object fields Gson builds a Map, List, String,
 * Double or Boolean from the JSON value, so their getters return values that need a runtime type
 * check before casting.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.specialContent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModuleEntity_ implements Serializable {
    private static final long serialVersionUID = 7396694738325374583L;
    @Expose
    @SerializedName("group_no")
    private String groupNo;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("contents5")
    private Object contents5;
    @Expose
    @SerializedName("type")
    private String type;
    /**
     * Kept as text: "10" sorts before "2" under String comparison, so convert before ordering.
     */
    @Expose
    @SerializedName("display_order")
    private String displayOrder;
    @Expose
    @SerializedName("contents4")
    private Object contents4;
    @Expose
    @SerializedName("contents3")
    private Object contents3;
    /**
     * Because this is a String, a JSON number such as 3 is read as the text "3", but a JSON object
     * or array under "contents2" makes Gson throw JsonSyntaxException for the whole parse, whereas
     * ModuleEntity accepts any value there.
     */
    @Expose
    @SerializedName("contents2")
    private String contents2;
    @Expose
    @SerializedName("contents1")
    private String contents1;

    public String getContents1() {
        return contents1;
    }

    public String getContents2() {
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

    public void setContents1(String contents1) {
        this.contents1 = contents1;
    }

    public void setContents2(String contents2) {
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
