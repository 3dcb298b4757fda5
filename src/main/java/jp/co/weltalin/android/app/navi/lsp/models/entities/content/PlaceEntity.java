/*
 * Holds a place decoded from JSON: a name, a phone number, business hours and holidays as text, an
 * area, reservation details, and lists of accesses and image strings. The constructor starts both
 * lists empty, and Gson uses a no-argument constructor when one exists, so a record whose JSON
 * lacks "accesses" or "images" still returns an empty list rather than null. The other fields stay
 * null until a key or setter fills them.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 場所エンティティ
 * 
 * 
 */
public class PlaceEntity implements Serializable {
    /**
     * Version stamp for Java serialization; changing it breaks loading of previously stored
     * instances.
     */
    private static final long serialVersionUID = 1430719122127862L;

    @Expose
    @SerializedName("accesses")
    private List<AccessEntity> accesses;

    @Expose
    @SerializedName("area")
    private AreaEntity area;

    /**
     * Holidays and hours are kept as the raw text sent in the JSON and are not parsed here.
     */
    @Expose
    @SerializedName("businessholiday")
    private String businessholiday;

    @Expose
    @SerializedName("businesshour")
    private String businesshour;

    @Expose
    @SerializedName("gid")
    private String gid;

    @Expose
    @SerializedName("images")
    private List<String> images;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("reservation")
    private ReservationEntity reservation;

    @Expose
    @SerializedName("tel")
    private String tel;

    /**
     * コンストラクタ.
     */
    public PlaceEntity() {
        // Starting both lists empty lets callers loop over accesses and images without a null
        // check, as long as nothing later sets them to null.
        this.accesses = new ArrayList<AccessEntity>();
        this.images = new ArrayList<String>();
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from it changes this
     * entity.
     */
    public List<AccessEntity> getAccesses() {
        return accesses;
    }

    public AreaEntity getArea() {
        return area;
    }

    public String getBusinessholiday() {
        return businessholiday;
    }

    public String getBusinesshour() {
        return businesshour;
    }

    public String getGid() {
        return gid;
    }

    public List<String> getImages() {
        return images;
    }

    public String getName() {
        return name;
    }

    public ReservationEntity getReservation() {
        return reservation;
    }

    public String getTel() {
        return tel;
    }

    /**
     * Replaces the whole list; passing null makes getAccesses return null afterwards, which undoes
     * the empty default.
     */
    public void setAccesses(List<AccessEntity> accesses) {
        this.accesses = accesses;
    }

    public void setArea(AreaEntity area) {
        this.area = area;
    }

    public void setBusinessholiday(String businessholiday) {
        this.businessholiday = businessholiday;
    }

    public void setBusinesshour(String businesshour) {
        this.businesshour = businesshour;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReservation(ReservationEntity reservation) {
        this.reservation = reservation;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

}
