/*
 * Two helpers for URL strings: a test for a scheme and a builder for form-encoded query strings.
 */
package app.intent;

import android.net.Uri;

import java.net.URLEncoder;
import java.util.Map;

import jp.co.weltalin.approach.ApproachLogger;

public final class UrlUtil {
    /**
     * Any scheme counts, so "mailto:a" gives true and "example.com/path" gives false. Uri.parse
     * throws NullPointerException on null, which is caught, so null gives false.
     */
    public static boolean isAbsoluteUrl(String url) {
        boolean result = false;
        try {
            result = Uri.parse(url).getScheme() != null;
        } catch (NullPointerException e) {
        }
        return result;
    }

    /**
     * Pairs follow the map's iteration order and are joined with & only between pairs, so {q: "a
     * b"} gives q=a+b. A null value makes encode fail, and that pair is written as key= with
     * nothing after it.
     */
    public static final String buildQueryString(Map<String, String> map) {
        StringBuilder queryString = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = "";
            String str = "";
            try {
                key = URLEncoder.encode(entry.getKey(), "utf-8");
                String value = entry.getValue();
                str = URLEncoder.encode(value, "utf-8");
            } catch (Exception e) {
                ApproachLogger.error("URLUtil", "param encode failed.", e);
            }
            if (queryString.length() > 0) {
                queryString.append('&');
            }
            queryString.append(key);
            queryString.append("=");
            queryString.append(str);
        }
        return queryString.toString();
    }
}
