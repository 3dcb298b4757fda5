package jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CopyrightEntity implements Serializable {
  
  /**
   * Both fields are typed Object, so Gson stores whatever JSON shape arrives: string, number, map
   * or list. Callers must check the type.
   */
  @Expose @SerializedName ("name") private Object name;
  @Expose @SerializedName ("url")  private Object url;
  
  private static final long serialVersionUID = -4187113078009902340L;
  
  public Object getName () {
    return name;
  }
  
  public Object getUrl () {
    return url;
  }
  
  public void setName (Object name) {
    this.name = name;
  }
  
  public void setUrl (Object url) {
    this.url = url;
  }
}
