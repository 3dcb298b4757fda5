/*
 * Holds one module entry parsed by Gson from keys such as "group_no", "display_order" and
 * "contents1" to "contents5". Only contents1 is typed String; contents2 to contents5 are Object,
 * so Gson fills them with whatever the JSON holds: a Map for an object, a List for an array, a
 * String, a Double for any number, or a Boolean. Callers therefore test the runtime type before
 * casting a content field.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.specialContent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModuleEntity implements Serializable {
    private static final long serialVersionUID = -6335665168372755118L;
    @Expose
    @SerializedName("group_no")
    private String groupNo;
    @Expose
    @SerializedName("id")
    private String id;
    /**
     * Java serialization of this object requires the runtime value of every Object field here to
     * be Serializable, or writing throws NotSerializableException.
     */
    @Expose
    @SerializedName("contents5")
    private Object contents5;
    @Expose
    @SerializedName("type")
    private String type;
    /**
     * Held as text, so a String comparison puts "10" before "2"; parse to a number before ordering
     * modules by it.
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
    @Expose
    @SerializedName("contents2")
    private Object contents2;
    @Expose
    @SerializedName("contents1")
    private String contents1;

    public String getContents1() {
        return contents1;
    }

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
