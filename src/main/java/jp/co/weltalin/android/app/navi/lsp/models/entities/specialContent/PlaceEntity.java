/*
 * Holds one place as Gson parses it: plain strings for name, phone, business hours, holidays and
 * gid, a list of AccessEntity entries, a list of image strings, and nested ReservationEntity and
 * AreaEntity objects. The two lists are created empty so that a response without "accesses" or
 * "images" still gives lists that can be iterated; the nested objects and strings have no default
 * and are null when their keys are missing.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.specialContent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlaceEntity implements Serializable {
    private static final long serialVersionUID = -1007716728360094706L;
    @Expose
    @SerializedName("tel")
    private String tel;
    @Expose
    @SerializedName("businessholiday")
    private String businessholiday;
    @Expose
    @SerializedName("accesses")
    private List<AccessEntity> accesses = new ArrayList<AccessEntity>();
    @Expose
    @SerializedName("images")
    private List<String> images = new ArrayList<String>();
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("businesshour")
    private String businesshour;
    /**
     * ReservationEntity declares no fields, so whatever object arrives under "reservation" becomes
     * an empty instance and its contents are dropped; only null versus non-null survives.
     */
    @Expose
    @SerializedName("reservation")
    private ReservationEntity reservation;
    @Expose
    @SerializedName("gid")
    private String gid;
    @Expose
    @SerializedName("area")
    private AreaEntity area;

    /**
     * @return The accesses
     */
    public List<AccessEntity> getAccesses() {
        // Returns the list itself; callers that modify it modify this place.
        return accesses;
    }

    /**
     * @return The area
     */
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

    public void setAccesses(List<AccessEntity> accesses) {
        // Stores the reference without copying; null here replaces the empty default.
        this.accesses = accesses;
    }

    /**
     * @param area The area
     */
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
