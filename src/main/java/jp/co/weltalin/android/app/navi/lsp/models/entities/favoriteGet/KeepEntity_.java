/*
 * Holds a saved place in the capitalized-key JSON form, with Geometry, ItemId, Name and Property
 * mapped by Gson to the geometry, item id, name and property fields. It has the same shape as
 * KeepEntity, but uses its own nested GeometryEntity_ and PropertyEntity_ types and has only plain
 * getters and setters.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class KeepEntity_ implements Serializable {

  /**
   * Gson matches keys case-sensitively, so a lowercase geometry key in the JSON would leave this
   * field null.
   */
  @Expose @SerializedName ("Geometry") private GeometryEntity_ geometry;
  @Expose @SerializedName ("ItemId")   private String          itemId;
  @Expose @SerializedName ("Name")     private String          name;
  @Expose @SerializedName ("Property") private PropertyEntity_ property;

  private static final long serialVersionUID = 5009343787327351735L;

  public GeometryEntity_ getGeometry () {
    return geometry;
  }

  public String getItemId () {
    return itemId;
  }

  public String getName () {
    return name;
  }

  public PropertyEntity_ getProperty () {
    return property;
  }

  public void setGeometry (GeometryEntity_ geometry) {
    this.geometry = geometry;
  }

  public void setItemId (String itemId) {
    this.itemId = itemId;
  }

  public void setName (String name) {
    this.name = name;
  }

  public void setProperty (PropertyEntity_ property) {
    this.property = property;
  }
}
