package entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import model.JsonHelper;

/**
 * The OS versions (API levels) a notice is shown for: a range (min, max) and/or a list.
 */
public class OsCondition {
    public final Integer min;
    public final Integer max;
    public final List<Integer> versionList;

    public OsCondition(Integer min, Integer max, List<Integer> versionList) {
        this.min = min;
        this.max = max;
        this.versionList = versionList;
    }

    /** null for a missing object. */
    public static OsCondition fromJson(JSONObject object) throws JSONException {
        if (object == null) {
            return null;
        }
        return new OsCondition(JsonHelper.parseInteger(object, "min"), JsonHelper.parseInteger(object, "max"),
                JsonHelper.parseIntegerList(object));
    }
}
