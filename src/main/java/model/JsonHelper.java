/*
 * Static helpers that read optional values from org.json objects, returning null for missing or
 * JSON-null keys instead of throwing.
 */
package model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
    /**
     * Reads key "list" as an array of numeric strings, so ["1","20"] gives [1, 20]. A missing list
     * returns null, not an empty list, and a non-string element fails the cast with
     * ClassCastException.
     */
    public static List<Integer> parseIntegerList(JSONObject object) throws JSONException, NumberFormatException {
        JSONArray array = object.isNull("list") ? null : object.getJSONArray("list");
        List<Integer> list = null;
        if(array != null) {
            list = new ArrayList<>();
            for(int i = 0; i < array.length(); ++i) {
                list.add(Integer.parseInt(((String)array.get(i))));
            }
        }

        return list;
    }

    /**
     * Expects the number as a string, but getString also turns a JSON number into text, so 7
     * becomes "7" and parses to 7.
     */
    public static Integer parseInteger(JSONObject object, String key) throws JSONException, NumberFormatException {
        String value = object.isNull(key) ? null : object.getString(key);
        return value == null ? null : Integer.parseInt(value);
    }

    static Integer optInteger(JSONObject object, String key) throws JSONException {
        return object.isNull(key) ? null : object.getInt(key);
    }

    static JSONObject optJSONObject(JSONObject object, String key) throws JSONException {
        return JsonHelper.optJSONObjectOrNull(object, key, false);
    }

    // With required set, a missing or null value throws instead of yielding null
    static JSONObject optJSONObjectOrNull(JSONObject object, String key, boolean required) throws JSONException {
        return object.isNull(key) && !required ? null : object.getJSONObject(key);
    }

    /**
     * In strict mode this defers to getString, which throws for a missing or null key.
     */
    static String optStringOrNull(JSONObject object, String key, boolean required) throws JSONException {
        return object.isNull(key) && !required ? null : object.getString(key);
    }
}
