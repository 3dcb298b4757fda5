/*
 * Holds one access entry for a place as three JSON text fields mapped by Gson: a caption, a
 * station name and that station's sub id. Every value stays as text, the sub id included, and each
 * field stays null when its key is missing from the response.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccessEntity implements Serializable {

  @Expose @SerializedName ("caption")       private String caption;
  @Expose @SerializedName ("stationname")   private String stationname;
  @Expose @SerializedName ("stationsubid")  private String stationsubid;
  
  private static final long serialVersionUID = 4087264490832140928L;
  
  public String getCaption () {
    return caption;
  }
  
  public String getStationname () {
    return stationname;
  }
  
  public String getStationsubid () {
    return stationsubid;
  }
  
  public void setCaption (String caption) {
    this.caption = caption;
  }
  
  public void setStationname (String stationname) {
    this.stationname = stationname;
  }
  
  public void setStationsubid (String stationsubid) {
    this.stationsubid = stationsubid;
  }
}
