package entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The app's own conditions of a notice: keys and the values they must have.
 */
public class CustomCondition {
    public final Map<String, String> innerMap;

    public CustomCondition(Map<String, String> innerMap) {
        this.innerMap = innerMap;
    }

    /** null for a missing object. */
    public static CustomCondition fromJson(JSONObject object) throws JSONException {
        if (object == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, object.getString(key));
        }
        return new CustomCondition(map);
    }
}
