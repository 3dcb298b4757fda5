package http;

import app.deeplink.deferred.DeferredDataAccessor;
import app.intent.UrlUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One GET request of the deferred deep-link API, run on an executor: the parameters (with the advertising id
 * that the callback adds) go in the query, an id token as a bearer token; the answer or the failure goes to
 * the callback. A 4xx/5xx answer fails with the IOException that HttpURLConnection throws for it
 * (FileNotFoundException for 404 and 410).
 */
public class DeferredRequest implements Runnable {
    private static final int TIMEOUT_MILLIS = 10000;

    private final String url;
    private final Map<String, String> params;
    private final String rawIdToken;
    private final DeferredDataAccessor.DeferredCallback callback;

    public DeferredRequest(String url, Map<String, String> params, String rawIdToken,
                           DeferredDataAccessor.DeferredCallback callback) {
        this.url = url;
        this.params = new HashMap<>(params);
        this.rawIdToken = rawIdToken;
        this.callback = callback;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            callback.addIdfaParam(params);
            connection = (HttpURLConnection) new URL(url + "?" + UrlUtil.buildQueryString(params)).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            if (rawIdToken != null) {
                connection.setRequestProperty("Authorization", "Bearer " + rawIdToken);
            }
            int status = connection.getResponseCode();
            String body;
            try (InputStream in = connection.getInputStream()) {
                body = readText(in);
            }
            callback.onResponse(new HttpResponse(status, body));
        } catch (Exception e) {
            callback.onFailure(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String readText(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
