/*
 * Models one area node read and written by Gson under the keys on each field, and passed around
 * through Java serialization. Nodes nest: detail holds child areas of the same class, so a whole
 * area tree is one object graph. A separate Type field, with no JSON key annotation, decides how
 * getTitle labels the node. Position is kept as latitude and longitude text, which getLatLng turns
 * into a Coordinates value.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.contentArea;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates;
import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils;
import jp.co.weltalin.android.apps.map.R;

public class ContentAreaEntity implements Serializable {

  @Expose @SerializedName ("ac")          private String                      ac;
  /**
   * Starts empty, so a node with no children gives an empty list; setDetail can still replace it
   * with null.
   */
  @Expose @SerializedName ("detail")      private List <ContentAreaEntity>    detail = new ArrayList <> ();
  @Expose @SerializedName ("displayname") private String                      displayname;
  @Expose @SerializedName ("lat")         private String                      lat;
  @Expose @SerializedName ("lon")         private String                      lon;
  @Expose @SerializedName ("name")        private String                      name;
  @Expose @SerializedName ("prefcode")    private String                      prefcode;
  
  /**
   * Read through getType, which turns null into INVALID_CURRENT_PLACE, so a node built with a null
   * type shows the nationwide label.
   */
  private Type type;
  
  private static final long          serialVersionUID = 9071807004215953372L;
  
  public ContentAreaEntity (Type type) {
    super ();
    
    this.type = type;
  }
  
  public ContentAreaEntity (Type type, String ac) {
    super ();
    
    this.type = type;
    this.ac = ac;
  }
  
  public String getAc () {
    return ac;
  }
  
  public List <ContentAreaEntity> getDetail () {
    return detail;
  }
  
  public String getDisplayname () {
    return displayname;
  }
  
  public String getLat () {
    return lat;
  }
  
  /**
   * Both texts must be present or the result is null. Each is parsed with Double.valueOf, which
   * throws NumberFormatException on non-numeric text; lat "35.68" and lon "139.76" give
   * Coordinates(35.68, 139.76).
   */
  public Coordinates getLatLng () {
    return (lat == null || lon == null ? null : new Coordinates (
            Double.valueOf (lat),
            Double.valueOf (lon)));
  }
  
  public String getLon () {
    return lon;
  }
  
  public String getName () {
    return name;
  }
  
  public String getPrefcode () {
    return prefcode;
  }
  
  /**
   * Only the two current-place types read string resources through context; AREA_CODE and LAT_LNG
   * return displayname unchanged, which may be null, and never touch context.
   */
  public String getTitle (Context context) {
    switch (getType ()) {
      case CURRENT_PLACE:         return context.getString (R.string.area_setting_current_place);
      case INVALID_CURRENT_PLACE: return context.getString (R.string.area_setting_national_wide);
      default:                    return displayname;
    }
  }
  
  public Type getType () {
    return (type == null ? Type.INVALID_CURRENT_PLACE : type);
  }
  
  public boolean hasChild () {
    return EmptyUtils.isNotEmptyCollection (detail);
  }
  
  public void setAc (String ac) {
    this.ac = ac;
  }
  
  public void setDetail (List <ContentAreaEntity> descendants) {
    this.detail = descendants;
  }
  
  public void setDisplayname (String displayname) {
    this.displayname = displayname;
  }
  
  /**
   * A null argument leaves both texts as they were; otherwise each value is stored as text through
   * String.valueOf.
   */
  public void setLatLng (Coordinates latLng) {
    if (latLng != null) {
      lat = String.valueOf (latLng.latitude);
      lon = String.valueOf (latLng.longitude);
    }
  }
  
  public void setName (String name) {
    this.name = name;
  }
  
  public void setPrefcode (String prefcode) {
    this.prefcode = prefcode;
  }
  
  public void setType (Type type) {
    this.type = type;
  }
  
  public enum Type {
    /** 「現在地」(不正な位置もしくは「日本全国」選択時) */
    INVALID_CURRENT_PLACE,
    /** 「現在地」(有効な位置) */
    CURRENT_PLACE,
    /** 地域設定 */
    AREA_CODE,
    /** 緯度経度指定 */
    LAT_LNG,
  }
}
