/*
 * Holds saved-place details in the capitalized-key JSON form. It is like KeepInfoEntity, but Lists
 * is plain text, there is a Tags list and there is no original-name field. Each field is a simple
 * Gson-mapped value with a getter and setter, and the class adds no other logic.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KeepInfoEntity_ implements Serializable {

  /**
   * Latitude and longitude stay as the text received and need parsing before any numeric use.
   */
  @Expose @SerializedName ("Lat")        private String    lat;
  /**
   * Lists arrives here as a single string, not a parsed list.
   */
  @Expose @SerializedName ("Lists")      private String    lists;
  @Expose @SerializedName ("Lng")        private String    lng;
  @Expose @SerializedName ("Memo")       private String    memo;
  @Expose @SerializedName ("PropJson")   private String    propJson;
  /**
   * Typed List<Object>, so Gson fills elements with String, Double, Boolean, map or list values
   * depending on the JSON shape. The list starts empty, though setTags may store null.
   */
  @Expose @SerializedName ("Tags")       private List<Object>    tags = new ArrayList <> ();
  @Expose @SerializedName ("TargetId")   private String    targetId;
  @Expose @SerializedName ("Type")       private String    type;
  @Expose @SerializedName ("TypeKey")    private String    typeKey;

  private static final long serialVersionUID = 1142997650148360779L;

  public String getLat () {
    return lat;
  }

  public String getLists () {
    return lists;
  }

  public String getLng () {
    return lng;
  }

  public String getMemo () {
    return memo;
  }

  public String getPropJson () {
    return propJson;
  }

  public List<Object> getTags () {
    return tags;
  }

  public String getTargetId () {
    return targetId;
  }

  public String getType () {
    return type;
  }

  public String getTypeKey () {
    return typeKey;
  }

  public void setLat (String lat) {
    this.lat = lat;
  }

  public void setLists (String lists) {
    this.lists = lists;
  }

  public void setLng (String lng) {
    this.lng = lng;
  }

  public void setMemo (String memo) {
    this.memo = memo;
  }

  public void setPropJson (String propJson) {
    this.propJson = propJson;
  }

  public void setTags (List <Object> tags) {
    this.tags = tags;
  }

  public void setTargetId (String targetId) {
    this.targetId = targetId;
  }

  public void setType (String type) {
    this.type = type;
  }

  public void setTypeKey (String typeKey) {
    this.typeKey = typeKey;
  }
}
