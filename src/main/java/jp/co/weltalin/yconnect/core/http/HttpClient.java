package jp.co.weltalin.yconnect.core.http;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okhttp3.CookieJar;

/**
 * <p>This class is client for HTTP.</p>
 */
public class HttpClient {
    private static boolean sharedClientEnabled = true;
    private static Object sharedInterceptor = null;

    /**
     * The client is rebuilt on every request, so changes to the timeout, interceptor or cookie jar
     * apply from the next call.
     */
    private OkHttpClient client = null;

    // Server time from the "date" response header, in seconds.
    private long serverTime = 0;
    // Default timeout: 30 seconds
    private int timeoutMillis = 30 * 1000;
    private CookieJar cookieJar = null;
    private Interceptor interceptor = null;

    /**
     * These fields hold only the most recent response. Each request overwrites them, so concurrent
     * requests on one instance overwrite each other's results.
     */
    private int statusCode = 0;
    private String statusMessage = "";
    private String body = "";
    private List<String> cookies;
    private HttpHeaders responseHeaders = new HttpHeaders();

    /**
     * Applies the current timeoutMillis, then the shared interceptor, the instance interceptor and
     * the cookie jar, each only when it is set.
     */
    private OkHttpClient buildClient() {
        OkHttpClient.Builder builder = network.OkHttpClientFactory.newBuilder()
                .protocols(Arrays.asList(Protocol.HTTP_1_1))
                .followRedirects(false)
                .followSslRedirects(false)
                .connectTimeout(this.timeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(this.timeoutMillis, TimeUnit.MILLISECONDS);
        if (HttpClient.sharedInterceptor != null) {
            builder.addNetworkInterceptor((Interceptor) HttpClient.sharedInterceptor);
        }
        if (this.interceptor != null) {
            builder.addInterceptor(this.interceptor);
        }
        if (this.cookieJar != null) {
            builder.cookieJar(this.cookieJar);
        }
        return builder.build();
    }

    public static void disableSharedClient(){
        HttpClient.sharedClientEnabled = false;
    }

    /**
     * This runs while the response is still open, so the whole body is read into a String here.
     * When there is no body, this.body keeps the previous request's value.
     */
    private void readResponse(Response response) throws IOException {
        statusMessage = response.message();
        statusCode = response.code();
        responseHeaders = toHttpHeaders(response.headers());
        // An unparseable date header makes parseDate throw IllegalArgumentException before the
        // cookies and body are read.
        String date = response.header("date");
        if (date != null) {
            serverTime = parseDate(date);
        }
        cookies = response.headers("Set-Cookie");
        ResponseBody body = response.body();
        if (body != null) {
            this.body = body.string();
        }
    }

    /**
     * Each name keeps one value, so a header repeated in the response keeps only one of its values
     * here. Set-Cookie values are read separately in readResponse.
     */
    HttpHeaders toHttpHeaders(Headers headers) {
        HttpHeaders httpHeaders = new HttpHeaders();
        for (String name : headers.names()) {
            httpHeaders.put(name, headers.get(name));
        }
        return httpHeaders;
    }

    /**
     * @return Response Body String (if the Body exists).
     */
    public String getBody() {
        return this.body;
    }

    /**
     * @return Cookie List from the "Set-Cookie" Response Header.
     */
    public List<String> getCookies() {
        return this.cookies;
    }

    /**
     * Return Server Date in seconds.
     * @return Server Date in seconds.
     */
    public long getServerTime() {
        return this.serverTime;
    }

    /**
     * Return Response HTTP Headers.
     * @return Response HTTP Headers.
     */
    public HttpHeaders getResponseHeaders() {
        return this.responseHeaders;
    }

    /**
     * Return HTTP Response Status Code.
     * @return HTTP Response Status Code.
     */
    public int getStatusCode() {
        return this.statusCode;
    }

    /**
     * Return HTTP Response Status Message.
     * @return HTTP Response Status Message.
     */
    public String getStatusMessage() {
        return this.statusMessage;
    }

    /**
     * Locale.US lets English day and month names parse on any device locale. "Tue, 15 Nov 1994
     * 08:12:31 GMT" gives 784887151, and milliseconds are dropped by the division.
     * SimpleDateFormat is not thread-safe, so a new instance is built on each call.
     */
    long parseDate(String dateString) {
        // Parses an HTTP date header value into epoch seconds.
        DateFormat format = new SimpleDateFormat( "EEE',' dd MMM yyyy HH:mm:ss zzz", Locale.US );
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        format.setCalendar(new GregorianCalendar());
        try {
            Date dt = format.parse(dateString);
            return dt.getTime() / 1000;
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Requests the specified URL using HTTP GET protocol.
     * @param url request url.
     * @param params request parameters.
     * @param headers request headers.
     * @throws IOException
     */
    public void get(String url, HttpParameters params, HttpHeaders headers) throws IOException {
        this.client = this.buildClient();
        if (params != null) {
            url += params.toQueryString().trim().length() != 0 ? "?" + params.toQueryString() : "";
        }
        // Null headers are treated as an empty set.
        if (headers == null) {
            headers = new HttpHeaders();
        }
        Headers ohkHeaders = headers.toOkHttpHeaders();
        Request request = new Request.Builder().url(url).headers(ohkHeaders).build();
        // The response is closed when this block ends, so readResponse must copy out everything
        // needed. An IOException propagates and leaves the previous results in the fields.
        try (Response response = client.newCall(request).execute()) {
            this.readResponse(response);
        }
    }

    /**
     * Requests the specified URL using HTTP POST protocol.
     * @param url request url.
     * @param params request parameters for POST Body.
     * @param requestHeaders request headers.
     * @throws IOException
     */
    public void postForm(String url, HttpParameters params, HttpHeaders requestHeaders) throws IOException {
        this.client = this.buildClient();
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        if (params != null) {
            for (String key : params.keySet()) {
                // Parameters with null values are left out of the form body.
                if (params.get(key) == null) {
                    continue;
                }
                formBodyBuilder.add(key, params.get(key));
            }
        }
        FormBody body = formBodyBuilder.build();
        Request.Builder requestBuilder = new Request.Builder().url(url).post(body);
        if (requestHeaders != null) {
            for (String key : requestHeaders.keySet()) {
                // Headers with null values are left out of the request.
                if (requestHeaders.get(key) == null) {
                    continue;
                }
                requestBuilder.addHeader(key, requestHeaders.get(key));
            }
        }
        Request request = requestBuilder.build();
        try (Response response = client.newCall(request).execute()) {
            this.readResponse(response);
        }
    }

    /**
     * Requests the specified URL using HTTP POST protocol with JSON Body.
     * @param url request url.
     * @param json request POST Body in JSON format.
     * @param requestHeaders request headers.
     * @throws IOException
     */
    public void postJson(String url, String json, HttpHeaders requestHeaders) throws IOException {
        this.client = this.buildClient();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .addHeader("Content-Type", "application/json")
                .post(body);
        if (requestHeaders != null) {
            for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                // As in postForm, entries with null values are skipped.
                if (entry.getValue() == null) {
                    continue;
                }
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        Request request = requestBuilder.build();
        try (Response response = client.newCall(request).execute()) {
            this.readResponse(response);
        }
    }

    /**
     * Sets OkHttp Interceptor.
     * @param interceptor Interceptor.
     */
    public void setInterceptor(Interceptor interceptor) {
        this.interceptor = interceptor;
    }

    /**
     * Sets OkHttp's Cookie Jar.
     * @param cookieJar CookieJar.
     */
    public void setCookieJar(CookieJar cookieJar) {
        this.cookieJar = cookieJar;
    }

    /**
     * Sets HTTP connection timeout.
     * @param timeoutMillis timeout in millis.
     */
    public void setTimeoutMillis(int timeoutMillis) {
        // The new timeout applies from the next request, when the client is rebuilt.
        this.timeoutMillis = timeoutMillis;
    }
}
