package jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One direction of a station timetable with its next departures.
 */
public class DirectionEntity implements Serializable {

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("departure")
    private List<DepartureEntity> departure = new ArrayList<>();

    public String getName() {
        return name;
    }

    public List<DepartureEntity> getDeparture() {
        return departure;
    }
}
