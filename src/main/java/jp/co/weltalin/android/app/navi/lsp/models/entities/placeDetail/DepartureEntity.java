package jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One departure of a station timetable direction.
 */
public class DepartureEntity implements Serializable {

    @Expose
    @SerializedName("time")
    private String time;

    @Expose
    @SerializedName("source")
    private String source;

    @Expose
    @SerializedName("text")
    private String text;

    public String getTime() {
        return time;
    }

    public String getSource() {
        return source;
    }

    public String getText() {
        return text;
    }
}
