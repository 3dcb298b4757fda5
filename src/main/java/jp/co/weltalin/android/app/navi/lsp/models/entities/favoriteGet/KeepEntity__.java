/*
 * Has the same capitalized-key saved-place shape as KeepEntity_, but its geometry and property use
 * the GeometryEntity__ and PropertyEntity__ types, so the two classes cannot share nested objects.
 * Otherwise it is a plain Gson-mapped holder whose four fields stay null until set or read from
 * JSON.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class KeepEntity__ implements Serializable {

  /**
   * The capitalized key must match exactly; Gson ignores JSON keys that differ only in case.
   */
  @Expose @SerializedName ("Geometry") private GeometryEntity__ geometry;
  @Expose @SerializedName ("ItemId")   private String           itemId;
  @Expose @SerializedName ("Name")     private String           name;
  @Expose @SerializedName ("Property") private PropertyEntity__ property;

  private static final long serialVersionUID = 8173089867154495150L;

  public GeometryEntity__ getGeometry () {
    return geometry;
  }

  public String getItemId () {
    return itemId;
  }

  public String getName () {
    return name;
  }

  public PropertyEntity__ getProperty () {
    return property;
  }

  public void setGeometry (GeometryEntity__ geometry) {
    this.geometry = geometry;
  }

  public void setItemId (String itemId) {
    this.itemId = itemId;
  }

  public void setName (String name) {
    this.name = name;
  }

  public void setProperty (PropertyEntity__ property) {
    this.property = property;
  }
}
