/*
 * Builds query strings for GET requests; keys come in HashMap iteration order, so {a=1, b=2} may
 * give "a=1&b=2" or "b=2&a=1", and an empty map gives "".
 */
package jp.co.weltalin.yconnect.core.http;

import java.util.HashMap;

public class HttpParameters extends HashMap<String, String> {
    private static final long serialVersionUID = 1L;

    /**
     * HTTP GET Query String.
     * @return Query String.
     */
    public String toQueryString() {
        StringBuilder sb = new StringBuilder();
        String separator = "";
        for (String key : this.keySet()) {
            sb.append(separator);
            sb.append(key);
            sb.append("=");
            sb.append(this.get(key));
            separator = "&";
        }
        return sb.toString();
    }

}
