/*
 * Holds one part record that Gson reads from JSON. Each field is filled from the key named in its
 * @SerializedName, and @Expose keeps the field in use when Gson is set to handle only exposed
 * fields. Getters and setters read and write the fields directly with no checks, so any value
 * stays null when its key is absent. The nested place is decoded as a ModulePlaceEntity, and the
 * type can also be set up front through the constructor.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * パーツコレクションエンティティ
 * 
 * 
 */
public class ModuleEntity implements Serializable {
    /**
     * Version stamp for Java serialization; changing it makes instances serialized under the old
     * value fail to load.
     */
    private static final long serialVersionUID = 711078371279511339L;

    /**
     * All five contents slots are typed String, so Gson turns a JSON number or boolean under these
     * keys into its text (true becomes "true"), while a JSON object or array there makes decoding
     * fail.
     */
    @Expose
    @SerializedName("contents1")
    private String contents1;

    @Expose
    @SerializedName("contents2")
    private String contents2;

    @Expose
    @SerializedName("contents3")
    private String contents3;

    @Expose
    @SerializedName("contents4")
    private String contents4;

    @Expose
    @SerializedName("contents5")
    private String contents5;

    /**
     * Order and group number are kept as text, so a plain string sort puts "10" before "9"; parse
     * them first when a numeric order is needed.
     */
    @Expose
    @SerializedName("display_order")
    private String displayOrder;

    @Expose
    @SerializedName("group_no")
    private String groupNo;

    @Expose
    @SerializedName("id")
    private String id;

    /**
     * Nested object decoded as a ModulePlaceEntity; it stays null when the JSON has no "place"
     * key.
     */
    @Expose
    @SerializedName("place")
    private ModulePlaceEntity place;

    @Expose
    @SerializedName("type")
    private String type;

    /**
     * コンストラクタ.
     * 
     * @param type タイプ
     */
    public ModuleEntity(String type) {
        // This is the only constructor, so by default Gson creates instances without calling it,
        // and type then comes only from the JSON "type" key.
        this.type = type;
    }

    public String getContents1() {
        return contents1;
    }

    public String getContents2() {
        return contents2;
    }

    public String getContents3() {
        return contents3;
    }

    public String getContents4() {
        return contents4;
    }

    public String getContents5() {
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

    public ModulePlaceEntity getPlace() {
        return place;
    }

    public String getType() {
        return type;
    }

    /**
     * Setters overwrite the stored value as given, null included; no field depends on another, so
     * they can be called in any order.
     */
    public void setContents1(String contents1) {
        this.contents1 = contents1;
    }

    public void setContents2(String contents2) {
        this.contents2 = contents2;
    }

    public void setContents3(String contents3) {
        this.contents3 = contents3;
    }

    public void setContents4(String contents4) {
        this.contents4 = contents4;
    }

    public void setContents5(String contents5) {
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

    public void setPlace(ModulePlaceEntity place) {
        this.place = place;
    }

    public void setType(String type) {
        this.type = type;
    }

}
