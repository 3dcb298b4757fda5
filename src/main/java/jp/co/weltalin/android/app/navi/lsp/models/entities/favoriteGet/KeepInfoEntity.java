/*
 * Carries the details of one saved place under capitalized JSON keys: coordinates as text, a memo,
 * an original name, a property blob held as text, a target id, a type, a type key and a list of
 * Category objects. KeepEntity.create fills it from a Place2, and KeepEntity.getMemo reads its
 * memo.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import app.model2.Category;

public class KeepInfoEntity implements Serializable {
  
  /**
   * Latitude and longitude are text, so numeric use needs parsing; values set by KeepEntity.create
   * come from String.valueOf.
   */
  @Expose @SerializedName ("Lat")        private String          lat;
  @SerializedName ("Lists")              private List <Category> mListsList;
  @Expose @SerializedName ("Lng")        private String          lng;
  @Expose @SerializedName ("Memo")       private String          memo;
  @Expose @SerializedName ("NameOrig")   private String          nameOrigin;
  /**
   * PropJson is kept as one string and is not parsed into an object here.
   */
  @Expose @SerializedName ("PropJson")   private String          propJson;
  @Expose @SerializedName ("TargetId")   private String          targetId;
  @Expose @SerializedName ("Type")       private String          type;
  @Expose @SerializedName ("TypeKey")    private String          typeKey;
  
  private static final long serialVersionUID = -5291700379937825606L;
  
  public String getLat () {
    return lat;
  }
  
  public List <Category> getListsList () {
    return mListsList;
  }
  
  public String getLng () {
    return lng;
  }
  
  public String getMemo () {
    return memo;
  }
  
  public String getNameOrigin () {
    return nameOrigin;
  }
  
  public String getPropJson () {
    return propJson;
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
  
  public void setListsList (List <Category> catList) {
    mListsList = catList;
  }
  
  public void setLng (String lng) {
    this.lng = lng;
  }
  
  public void setMemo (String memo) {
    this.memo = memo;
  }
  
  public void setNameOrigin (String nameOrigin) {
    this.nameOrigin = nameOrigin;
  }
  
  public void setPropJson (String propJson) {
    this.propJson = propJson;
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
