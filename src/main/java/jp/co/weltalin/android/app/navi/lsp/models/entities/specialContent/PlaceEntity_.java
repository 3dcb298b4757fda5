/*
 * Parallel to PlaceEntity with the same JSON keys, but built from the underscore-suffixed types
 * AccessEntity_, ReservationEntity_ and AreaEntity_, so an instance of one class cannot stand in
 * for the other. Strings and nested objects start null; the two lists start empty so a response
 * missing "accesses" or "images" still iterates without a null check.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.specialContent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlaceEntity_ implements Serializable {
    private static final long serialVersionUID = 160578550435309411L;
    @Expose
    @SerializedName("tel")
    private String tel;
    @Expose
    @SerializedName("businessholiday")
    private String businessholiday;
    @Expose
    @SerializedName("accesses")
    private List<AccessEntity_> accesses = new ArrayList<AccessEntity_>();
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
     * ReservationEntity_ has no fields, so Gson keeps only whether a "reservation" object was
     * present; its contents are ignored.
     */
    @Expose
    @SerializedName("reservation")
    private ReservationEntity_ reservation;
    @Expose
    @SerializedName("gid")
    private String gid;
    @Expose
    @SerializedName("area")
    private AreaEntity_ area;

    public List<AccessEntity_> getAccesses() {
        // Hands back the live list rather than a copy.
        return accesses;
    }

    public AreaEntity_ getArea() {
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

    public ReservationEntity_ getReservation() {
        return reservation;
    }

    public String getTel() {
        return tel;
    }

    public void setAccesses(List<AccessEntity_> accesses) {
        // Keeps the caller's list by reference; later changes to that list show here, and null
        // removes the empty default.
        this.accesses = accesses;
    }

    public void setArea(AreaEntity_ area) {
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
        // Same by-reference rule as setAccesses, applied to the image list.
        this.images = images;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReservation(ReservationEntity_ reservation) {
        this.reservation = reservation;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
