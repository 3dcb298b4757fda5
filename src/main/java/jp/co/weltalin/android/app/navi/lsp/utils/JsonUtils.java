/*
 * Gson-based helpers that turn a JSON object string into a Map, a Map into a JSON string, and a
 * Map into a URL-encoded query string.
 */
package jp.co.weltalin.android.app.navi.lsp.utils;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class JsonUtils {
    public static Map<String, String> fromJsonToMap(String jsonStr) {
        Gson gson = new Gson();
        return gson.fromJson(jsonStr, Map.class);
    }

    public static String toQueryString(Map<String, String> params) throws UnsupportedEncodingException {
        // A null or empty map yields an empty string.
        if (params == null || params.size() <= 0) return "";

        StringBuilder stringBuilder = new StringBuilder();
        boolean first = true;
        for (String key : params.keySet()) {
            // The separator goes before every pair except the first, in the map's iteration order.
            // Only values are encoded: {a=1, b="x y"} gives a=1&b=x+y.
            stringBuilder.append(first ? "" : "&");
            stringBuilder.append(key + "=" + URLEncoder.encode(params.get(key), "UTF-8"));
            first = false;
        }
        AppLogger2.logDebug(stringBuilder.toString());

        return stringBuilder.toString();

    }

    public static String toJson(Map<String, String> params) {
        Gson gson = new Gson();
        return gson.toJson(params);
    }

}
