/*
 * Represents one saved place in the lowercase-key JSON form, with the place data nested under
 * property and then its keepInfo. create builds that whole chain from a Place2 and a category id.
 * getMemo reads the memo back through the same chain.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import app.model2.Place2;

public class KeepEntity implements Serializable {

  @Expose @SerializedName ("geometry") private GeometryEntity geometry;
  @Expose @SerializedName ("itemId")   private String         itemId;
  @Expose @SerializedName ("name")     private String         name;
  @Expose @SerializedName ("property") private PropertyEntity property;

  private static final long serialVersionUID = 5807383110776698883L;

  /**
   * The result's name is set to categoryId and its itemId is left null. Latitude and longitude are
   * turned into text with String.valueOf before being stored in keepInfo.
   */
  public static KeepEntity create (Place2 place, String categoryId) {
    KeepEntity result = new KeepEntity ();

    result.setName (categoryId);

    KeepInfoEntity keepInfo = new KeepInfoEntity ();
    keepInfo.setType (place.getType ());
    keepInfo.setTypeKey (place.getTypeKey ());
    keepInfo.setTargetId (place.getTargetId ());
    keepInfo.setLat (String.valueOf (place.getLatitude ()));
    keepInfo.setLng (String.valueOf (place.getLongitude ()));
    keepInfo.setNameOrigin (place.getNameOrig ());

    keepInfo.setType (place.getType ());
    keepInfo.setMemo (place.getMemo ());
    keepInfo.setNameOrigin (place.getNameOrig ());

    PropertyEntity property = new PropertyEntity ();
    property.setKeepInfo (keepInfo);

    result.setProperty (property);
    // Geometry gets a default-constructed object instead of null, so Gson output includes a
    // geometry entry; Gson skips null fields by default.
    result.setGeometry (new GeometryEntity ());

    return result;
  }

  public GeometryEntity getGeometry () {
    return geometry;
  }

  public String getItemId () {
    return itemId;
  }

  /**
   * Walks from property to keepInfo and returns null when either link is missing, so an entity
   * without a property gives null instead of throwing.
   */
  public String getMemo () {
    String memo = null;

    PropertyEntity property = getProperty ();
    if (property != null) {
      KeepInfoEntity keepInfo = property.getKeepInfo ();
      if (keepInfo != null) {
        memo = keepInfo.getMemo ();
      }
    }

    return memo;
  }

  public String getName () {
    return name;
  }

  public PropertyEntity getProperty () {
    return property;
  }

  public void setGeometry (GeometryEntity geometry) {
    this.geometry = geometry;
  }

  public void setItemId (String itemId) {
    this.itemId = itemId;
  }

  public void setName (String name) {
    this.name = name;
  }

  public void setProperty (PropertyEntity property) {
    this.property = property;
  }
}
