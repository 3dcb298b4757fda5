/*
 * Holds one weather entry that Gson reads from JSON: a date string, an icon and a title. Each
 * field has a plain getter and setter with no checks. Because the class is Serializable with a
 * fixed serialVersionUID, instances can also go through Java serialization.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WeatherEntity implements Serializable {

    private static final long serialVersionUID = 8393202607869821682L;

    public WeatherEntity() {
    }

    @Expose
    @SerializedName("date")
    private String date;

    /**
     * The icon here is the type IconEntity_____, which is a separate class from the IconEntity
     * that PoiResultEntity uses.
     */
    @Expose
    @SerializedName("icon")
    private IconEntity_____ icon;

    @Expose
    @SerializedName("title")
    private String title;

    public String getDate() {
        return this.date;
    }

    public IconEntity_____ getIcon() {
        return this.icon;
    }

    public String getTitle() {
        return this.title;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setIcon(IconEntity_____ icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
