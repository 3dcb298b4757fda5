/*
 * Wraps the two HTTP steps of the SSO login. requestRedirectLocation posts a form built from the
 * constructor values and returns the Location header; isErrorUrl and extractAuthCode classify that
 * location and pull an error code from it; fetchResponse then follows a good location and returns
 * the cookies it set. Each request call creates its own HttpClient.
 */
package app.sso.login;

import android.net.Uri;
import android.text.TextUtils;

import app.security.Logger2;

import java.io.IOException;
import java.util.List;

import jp.co.weltalin.yconnect.core.http.HttpHeaders;
import jp.co.weltalin.yconnect.core.http.HttpParameters;
import jp.co.weltalin.yconnect.core.http.HttpClient;
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;

public class SloginRequest {
    private static final String TAG = "f";

    private String token;
    private String snonce;
    private String redirectUri;
    private String clientId;
    private String sdk;
    private String loginType;
    private SSOLoginTypeDetail loginTypeDetail;
    private int version;

    public SloginRequest(String token, String snonce, String loginType
            , String redirectUri, String clientId, String sdk
            , SSOLoginTypeDetail loginTypeDetail, int version) {
        this.token = token;
        this.snonce = snonce;
        this.loginType = loginType;
        this.redirectUri = redirectUri;
        this.clientId = clientId;
        this.sdk = sdk;
        this.loginTypeDetail = loginTypeDetail;
        this.version = version;
    }

    private String getEndpointUrl() {

        // Only version 1 selects the first endpoint; any other value, including 0 from a missing
        // bundle entry, selects the second.
        if (version == 1) {
            return "https://yjapp.auth.login.weltalin.co.jp/yconnect/v1/slogin";
        } else {
            return "https://yjapp.auth.login.weltalin.co.jp/yconnect/v2/slogin";
        }
    }

    private HttpParameters buildParameters() {
        HttpParameters params = new HttpParameters();
        params.put("token", this.token);
        params.put("snonce", this.snonce);
        params.put("login_type", this.loginType);
        params.put("client_id", this.clientId);
        // The sdk value gets an "a" suffix, so "X" is sent as "Xa".
        params.put("sdk", this.sdk + "a");
        // loginTypeDetail must be non-null, since its value is read unconditionally.
        params.put("login_type_detail", this.loginTypeDetail.getValue());
        if (!TextUtils.isEmpty(this.redirectUri)) {
            params.put("redirect_uri", this.redirectUri);
        }

        return params;
    }

    public String requestRedirectLocation() throws IOException {
        String endpoint = getEndpointUrl();
        HttpClient client = new HttpClient();
        client.postForm(endpoint, buildParameters(), null);
        // The Location header carries the outcome; the caller checks it with isErrorUrl before
        // following it.
        return client.getResponseHeaders().get("Location");
    }

    public boolean isErrorUrl(String url) {
        // A null or empty URL, the absolute first-version error prefix, or the relative
        // second-version error path all count as errors; any other location is treated as success.
        boolean isError = TextUtils.isEmpty(url)
                || url.startsWith("https://yjapp.auth.login.weltalin.co.jp/yconnect/v1/slogin_error")
                || url.startsWith("/yconnect/v2/slogin/error");
        return isError;
    }

    public String extractAuthCode(String url) {
        // With no URL there is no code to read, so a generic server_error is logged and null is
        // returned; otherwise the code query parameter is logged with its messages and returned as
        // the error code.
        if (TextUtils.isEmpty(url)) {
            Logger2.error(TAG, "error=server_error error_description=server_error.");
            return null;
        } else {
            Uri uri = Uri.parse(url);
            String authCode = uri.getQueryParameter("code");
            Logger2.error(TAG, "error=" + ErrorMessages.getError(authCode) + " error_description=" + ErrorMessages.getDescription(authCode));
            return authCode;
        }
    }

    public List<String> fetchResponse(String locationUrl, String uuid) throws IOException {
        HttpClient secondClient = new HttpClient();
        HttpHeaders reqHeaders = new HttpHeaders();
        // The user agent string passed in as uuid is sent in the User-Agent header of the redirect
        // request.
        reqHeaders.put("User-Agent", uuid);
        secondClient.get(locationUrl, null, reqHeaders);
        return secondClient.getCookies();
    }
}
