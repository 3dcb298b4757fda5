/*
 * Performs the SSO login off the main thread. It posts the token to the login endpoint, reads the
 * redirect location, and when that is not an error follows it to collect cookies, which it stores
 * for the app. The string result is "success", an error code taken from an error redirect, or null
 * for network failures, an empty location or an empty cookie list.
 */
package app.sso.login;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import java.io.IOException;
import java.util.List;

import tools.AppInfoUtil;
import app.security.ListUtils;
import app.security.Logger2;
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;

@SuppressLint({"SetJavaScriptEnabled"})
public class LoginLoader extends AsyncTaskLoader<String> {
    private static final String TAG = "d";

    private Context context;

    private String idToken;
    private String snonce;
    private String redirectUri;
    private String clientId;
    private String sdk;
    private String loginType;
    private SSOLoginTypeDetail loginTypeDetail;
    private int version;

    private String uuid;


    public LoginLoader(Context context, String idToken, String snonce
            , String loginType, String redirectUri, String clientId, String sdk
            , SSOLoginTypeDetail loginTypeDetail, int version) {
        super(context);
        this.context = context;
        this.idToken = idToken;
        this.snonce = snonce;
        this.loginType = loginType;
        this.redirectUri = redirectUri;
        this.clientId = clientId;
        this.sdk = sdk;
        this.loginTypeDetail = loginTypeDetail;
        this.version = version;
        // The user agent value is fetched once here and reused as the User-Agent header for the
        // redirect fetch.
        this.uuid = AppInfoUtil.getUserAgent(context);
    }

    @Override
    public String loadInBackground() {
        Logger2.debug(TAG, "Request slogin and reLogin.");

        // SSOログインを実行
        SloginRequest sloginRequest = new SloginRequest(idToken, snonce, loginType
                , redirectUri, clientId, sdk, loginTypeDetail, version);
        String redirectLocation = null;
        try {
            redirectLocation = sloginRequest.requestRedirectLocation();
        } catch (IOException e) {
            // A failed request leaves the location null, which the next check treats as an error
            // URL, so the loader then returns null.
            redirectLocation = null;
        }

        // SSOログインでエラーが発生した場合はエラーコードを返す
        if (sloginRequest.isErrorUrl(redirectLocation)) {
            String errorCode = sloginRequest.extractAuthCode(redirectLocation);
            return errorCode;
        }

        List<String> cookieList = null;
        try {
            cookieList = sloginRequest.fetchResponse(redirectLocation, uuid);
        } catch (IOException e) {
            return null;
        }

        // No cookies means the session was not established, so null is returned and nothing is
        // stored.
        if (ListUtils.isEmpty(cookieList)) {
            return null;
        }

        AppInfoUtil.setCookies(context, cookieList);

        return "success";
    }

    @Override
    protected void onStartLoading() {
        // Forces a fresh load every time the loader is started, since no earlier result is
        // delivered from here.
        this.forceLoad();
    }
}
