/*
 * Bridges the LoaderManager to a LoginCallback: it builds a LoginLoader from the arguments bundle
 * and maps the loader's string result to either success or failure.
 */
package app.sso.login;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;

public class LoginLoaderCallbacks implements LoaderManager.LoaderCallbacks<String> {

    private Context context;
    private LoginCallback listener;

    public LoginLoaderCallbacks(Context context, LoginCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {

        // Keys must match those SsoLoginHelper puts into the bundle, and args must be non-null; a
        // missing version reads as 0, which selects the second endpoint.
        String idToken = args.getString("idToken");
        String snonce = args.getString("snonce");
        String loginType = args.getString("loginType");
        String redirectUri = args.getString("redirectUri");
        String clientId = args.getString("clientId");
        String sdk = args.getString("sdk");
        SSOLoginTypeDetail loginTypeDetail = (SSOLoginTypeDetail)args.get("loginTypeDetail");
        int version = args.getInt("version");
        return new LoginLoader(context, idToken, snonce, loginType, redirectUri, clientId, sdk, loginTypeDetail, version);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String response) {

        // Only the exact string "success" counts as success; null and error codes both go to
        // onFailure unchanged.
        if (response != null && response.equals("success")) {
            listener.onSuccess();
        } else {
            listener.onFailure(response);
        }
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {
    }

}
