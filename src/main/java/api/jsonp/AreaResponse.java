package api.jsonp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The areas that the map layer API found around a point; the quick tool only asks whether there
 * is any.
 */
public class AreaResponse {

    @Expose
    @SerializedName("areas")
    private List<Object> areas = new ArrayList<>();

    public List<Object> getAreas() {
        return areas;
    }
}
