/*
 * Holds the details of one place read by Gson: id, name, phone, business hours and holidays,
 * images, access entries, an area and a reservation object. The access and image lists start
 * empty, so a response without those keys still gives empty lists. The other fields stay null
 * until they are filled.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlaceEntity implements Serializable {

  /**
   * The setters can replace these lists with null, so callers cannot count on a non-null list
   * after a set call.
   */
  @Expose @SerializedName ("accesses")        private List <AccessEntity>  accesses        = new ArrayList <> ();
  @Expose @SerializedName ("area")            private AreaEntity           area;
  /**
   * Business hours and holidays are free text and are not parsed here.
   */
  @Expose @SerializedName ("businessholiday") private String               businessholiday;
  @Expose @SerializedName ("businesshour")    private String               businesshour;
  @Expose @SerializedName ("gid")             private String               gid;
  @Expose @SerializedName ("images")          private List <String>        images          = new ArrayList <> ();
  @Expose @SerializedName ("name")            private String               name;
  @Expose @SerializedName ("reservation")     private ReservationEntity    reservation;
  /**
   * The phone number is text, so leading zeros and separators are kept as received.
   */
  @Expose @SerializedName ("tel")             private String               tel;

  private static final long serialVersionUID = -3693187118905095439L;

  public List <AccessEntity> getAccesses () {
    return accesses;
  }

  public AreaEntity getArea () {
    return area;
  }

  public String getBusinessholiday () {
    return businessholiday;
  }

  public String getBusinesshour () {
    return businesshour;
  }

  public String getGid () {
    return gid;
  }

  public List <String> getImages () {
    return images;
  }

  public String getName () {
    return name;
  }

  public ReservationEntity getReservation () {
    return reservation;
  }

  public String getTel () {
    return tel;
  }

  public void setAccesses (List <AccessEntity> accesses) {
    this.accesses = accesses;
  }

  public void setArea (AreaEntity area) {
    this.area = area;
  }

  public void setBusinessholiday (String businessholiday) {
    this.businessholiday = businessholiday;
  }

  public void setBusinesshour (String businesshour) {
    this.businesshour = businesshour;
  }

  public void setGid (String gid) {
    this.gid = gid;
  }

  public void setImages (List <String> images) {
    this.images = images;
  }

  public void setName (String name) {
    this.name = name;
  }

  public void setReservation (ReservationEntity reservation) {
    this.reservation = reservation;
  }

  public void setTel (String tel) {
    this.tel = tel;
  }
}
