/*
 * Describes one display module from a response read by Gson: an id, a type, group and order
 * values, and five content slots. The first three slots are text, while the last two are typed
 * Object so they can hold any JSON shape.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModuleEntity implements Serializable {

  @Expose @SerializedName ("contents1")      private String contents1;
  @Expose @SerializedName ("contents2")      private String contents2;
  @Expose @SerializedName ("contents3")      private String contents3;
  /**
   * As Object fields, these get a String, Double, Boolean, map or list from Gson depending on the
   * JSON, so callers must check the runtime type before casting.
   */
  @Expose @SerializedName ("contents4")      private Object contents4;
  @Expose @SerializedName ("contents5")      private Object contents5;
  /**
   * Order and group number are text, and compared as strings "10" sorts before "9", so numeric
   * ordering needs parsing first.
   */
  @Expose @SerializedName ("display_order")  private String displayOrder;
  @Expose @SerializedName ("group_no")       private String groupNo;
  /**
   * The id is text as well, so any leading zeros are kept.
   */
  @Expose @SerializedName ("id")             private String id;
  @Expose @SerializedName ("type")           private String type;

  private static final long serialVersionUID = -7524941287661348895L;

  public String getContents1 () {
    return contents1;
  }

  public String getContents2 () {
    return contents2;
  }

  public String getContents3 () {
    return contents3;
  }

  public Object getContents4 () {
    return contents4;
  }

  public Object getContents5 () {
    return contents5;
  }

  public String getDisplayOrder () {
    return displayOrder;
  }

  public String getGroupNo () {
    return groupNo;
  }

  public String getId () {
    return id;
  }

  public String getType () {
    return type;
  }

  public void setContents1 (String contents1) {
    this.contents1 = contents1;
  }

  public void setContents2 (String contents2) {
    this.contents2 = contents2;
  }

  public void setContents3 (String contents3) {
    this.contents3 = contents3;
  }

  public void setContents4 (Object contents4) {
    this.contents4 = contents4;
  }

  public void setContents5 (Object contents5) {
    this.contents5 = contents5;
  }

  public void setDisplayOrder (String displayOrder) {
    this.displayOrder = displayOrder;
  }

  public void setGroupNo (String groupNo) {
    this.groupNo = groupNo;
  }

  public void setId (String id) {
    this.id = id;
  }

  public void setType (String type) {
    this.type = type;
  }
}
