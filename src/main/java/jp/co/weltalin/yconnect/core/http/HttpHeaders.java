package jp.co.weltalin.yconnect.core.http;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;

/**
 * Each header name holds one value, and putting a name again replaces the earlier value. Iteration
 * follows HashMap order, not insertion order, and lookups are case-sensitive.
 */
public class HttpHeaders extends HashMap<String, String> {
    private static final long serialVersionUID = 1L;

    /**
     * Add cookie to HTTP Request Header
     * @param cookie Set the cookie to be sent to the request header.
     */
    public void setCookie(String cookie) {
        // A null or empty cookie is ignored, so any existing Cookie entry stays as it was.
        if (!TextUtils.isEmpty(cookie)) {
            this.put("Cookie", cookie);
        }
    }

    /**
     * Return 'max-age' parameter in 'Cache-Control' Response Header.
     * @return max-age Integer.
     */
    public Integer getMaxAge() {
        final String cacheControlText = this.get("Cache-Control");
        if (cacheControlText == null) {
            return null;
        }
        // Only the first "max-age=" digits are used: "no-cache, max-age=600" gives 600. A number
        // beyond int range makes Integer.valueOf throw NumberFormatException.
        Pattern pattern = Pattern.compile("max-age=([0-9]+)");
        Matcher matcher = pattern.matcher(cacheControlText);
        if (matcher.find()) {
            return Integer.valueOf(matcher.group(1));
        }
        return null;
    }

    /**
     * HTTP Header String.
     * @return Header String.
     */
    public String toHeaderString() {
        StringBuilder sb = new StringBuilder();
        // The separator starts empty, so two entries give "A: 1\nB: 2", with no leading or
        // trailing newline.
        String separator = "";
        for (String key : this.keySet()) {
            sb.append(separator);
            sb.append(key);
            sb.append(": ");
            sb.append(this.get(key));
            separator = "\n";
        }
        return sb.toString();
    }

    Headers toOkHttpHeaders() {
        Headers.Builder headersBuilder = new Headers.Builder();
        for (String key : this.keySet()) {
            headersBuilder.add(key, this.get(key));
        }
        return headersBuilder.build();
    }

}
