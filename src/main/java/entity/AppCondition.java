package entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import model.JsonHelper;

/**
 * The app versions (version codes) a notice is shown for: a range (min, max) and/or a list.
 */
public class AppCondition {
    public final Integer min;
    public final Integer max;
    public final List<Integer> versionList;

    public AppCondition(Integer min, Integer max, List<Integer> versionList) {
        this.min = min;
        this.max = max;
        this.versionList = versionList;
    }

    /** null for a missing object. */
    public static AppCondition fromJson(JSONObject object) throws JSONException {
        if (object == null) {
            return null;
        }
        return new AppCondition(JsonHelper.parseInteger(object, "min"), JsonHelper.parseInteger(object, "max"),
                JsonHelper.parseIntegerList(object));
    }
}
