package jp.co.garmeno.pagidHttpsClient;

/*
 * Stand-in for PAHttpConnectionClient of the route-guidance engine library: the HTTP client through
 * which the native engine downloads guidance voices and illustrations. The real library can't be
 * had; this plain stand-in makes the GET with HttpURLConnection and answers a PAHttpResponse.
 */

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PAHttpConnectionClient {
    private volatile HttpURLConnection connection;
    private volatile boolean canceled;

    /**
     * GETs the url with the given request headers ("Name: value" lines). The response is OK with
     * its headers and body for a 200, NG otherwise, TIMEOUT when the server doesn't answer in time.
     */
    public PAHttpResponse get(String url, String[] headerLines, int timeoutMillis) {
        PAHttpResponse response = new PAHttpResponse();
        if (canceled) {
            return response;
        }
        List<NameValuePair> headers = new ArrayList<>();
        if (headerLines != null) {
            for (String line : headerLines) {
                int colon = line == null ? -1 : line.indexOf(':');
                if (colon > 0) {
                    headers.add(new NameValuePair(line.substring(0, colon).trim(), line.substring(colon + 1).trim()));
                }
            }
        }
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            connection = c;
            c.setRequestMethod("GET");
            c.setConnectTimeout(timeoutMillis);
            c.setReadTimeout(timeoutMillis);
            for (NameValuePair header : headers) {
                c.setRequestProperty(header.getName(), header.getValue());
            }
            int status = c.getResponseCode();
            HashMap<Object, Object> responseHeader = new HashMap<>();
            StringBuilder headerString = new StringBuilder();
            for (Map.Entry<String, List<String>> e : c.getHeaderFields().entrySet()) {
                for (String value : e.getValue()) {
                    if (e.getKey() != null) {
                        responseHeader.put(e.getKey(), value);
                        headerString.append(e.getKey()).append(": ");
                    }
                    headerString.append(value).append("\r\n");
                }
            }
            response.responseHeader = responseHeader;
            response.responseHeaderString = headerString.toString();
            if (status == HttpURLConnection.HTTP_OK) {
                try (InputStream in = c.getInputStream()) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        body.write(buf, 0, n);
                    }
                    response.responseBody = body.toByteArray();
                }
                response.returnCode = PAHttpResponse.PAHTTP_RETURN_OK;
            }
        } catch (SocketTimeoutException e) {
            response.returnCode = PAHttpResponse.PAHTTP_RETURN_TIMEOUT;
        } catch (IOException e) {
            response.returnCode = PAHttpResponse.PAHTTP_RETURN_NG;
        } finally {
            if (c != null) {
                c.disconnect();
            }
            connection = null;
        }
        return response;
    }

    /** Stops a request under way; later requests answer NG. */
    public void cancel() {
        canceled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }
}
