/*
 * Runs a login page inside a WebView on the given activity and reports the outcome through an
 * AuthorizationListener. load() sets the content view, configures the WebView and installs clients
 * that inspect every navigation. A URL starting with loginManager.h() ends the flow through
 * succeed or fail, other non-web schemes go to external apps, and load errors replace the page
 * with an error view. The authFinished flag is shared by all callbacks so that they ignore input
 * after the flow has ended. Page progress is sent to helper as message 1 (below 100%) or message 2
 * (at 100%). succeed and fail both call release, which clears the listener and activity.
 */
package app.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.security.Logger2;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.core.oauth2.AuthorizationException;
import jp.co.weltalin.yconnect.sdk.R;
import jp.co.weltalin.yconnect.sso.LinearLayoutWithListener;
import jp.co.weltalin.yconnect.sso.api.authorization.AuthorizationClient;
import jp.co.weltalin.yconnect.sso.api.authorization.AuthorizationResult;
import jp.co.weltalin.yconnect.sso.j_2;
import jp.co.weltalin.yconnect.sso.k_2;

import web.NetworkStateUtil;
import web.IdTokenParser;
import web.UserAgentBuilder;
import auth.AppInfoUtil;
import nonce.NonceStore;

@SuppressLint({"SetJavaScriptEnabled"})
public class LoginWebController {
    private static final String LOG_TAG = "c";

    // Set to null by release(), so it holds a value only between construction and the first
    // reported outcome.
    private Activity activity;

    private WebView webView;
    private LinearLayoutWithListener layout;

    private AuthorizationListener listener;

    private YJLoginManager loginManager;

    // Set once a terminal navigation or a missing external app is handled; the WebView callbacks
    // check it to swallow later navigations and errors.
    private boolean authFinished;

    // Bound to the activity in the constructor and unbound in release(); receives message 1 while
    // progress is below 100 and message 2 at 100 or after an SSL error.
    private j_2 helper = new j_2();

    public LoginWebController(FragmentActivity activity) {
        this.activity = activity;
        helper.d(activity);
    }

    // Re-enables the view 1000 ms later on a Handler for the calling thread, so a fast second tap
    // on an error button is ignored.
    private void disableBriefly(final View enableAfter) {
        enableAfter.setEnabled(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                enableAfter.setEnabled(true);
            }
        }, 1000);
    }

    private void sendLoadDoneMessage() {
        helper.sendMessage(helper.obtainMessage(2));
    }

    private void sendLoadingMessage() {
        helper.sendMessage(helper.obtainMessage(1));
    }

    public WebView getWebView() {
        return webView;
    }

    // Because listener is nulled here and succeed/fail check it, the listener hears at most one
    // outcome even if both paths run.
    private void release() {
        if (layout != null) {
            layout.a();
        }
        listener = null;
        activity = null;
        helper.d(null);
    }

    // The reason may be null, since load() passes null when a view lookup fails.
    private void fail(String reason) {
        if (listener != null) {
            listener.onFailed(reason);
        }
        release();
    }

    private void succeed(AuthorizationResult result) {
        if (listener != null) {
            listener.onAuthorized(result);
        }
        release();
    }

    // startActivity throws ActivityNotFoundException when no app handles the URI; the non-web
    // scheme branch in shouldOverrideUrlLoading catches it, but the http(s) branch does not.
    private void launchUri(String uri) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(uri));
        intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    // Replaces the web view with the error view for the given error kind.
    @SuppressLint("SetTextI18n")
    private void showError(int policy) {
        // These views belong to the layout set in load(), so this lookup only succeeds after
        // load() has set that content view.
        View errorView = activity.findViewById(R.id.o);
        TextView errorTitleTextView = activity.findViewById(R.id.d);
        TextView errorBodyTextView = activity.findViewById(R.id.c);
        Button positiveButtonView = activity.findViewById(R.id.b);
        TextView negativeButtonView = activity.findViewById(R.id.n);

        // Whatever the policy, the negative button ends the flow with the reason network_error.
        negativeButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableBriefly(v);
                fail("network_error");
            }
        });

        webView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);

        // Policies 0 and 999 show title and body text only, 1 adds a button to a store page, 2
        // adds a button to the date settings; any other value shows the error view with the texts
        // left as they were.
        switch (policy) {
            case 0:
                errorTitleTextView.setText(R.string.f);
                errorBodyTextView.setVisibility(View.VISIBLE);
                errorBodyTextView.setText(R.string.e);
                break;
            case 1:
                errorTitleTextView.setText(R.string.g);
                positiveButtonView.setVisibility(View.VISIBLE);
                positiveButtonView.setText(R.string.d);
                positiveButtonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disableBriefly(v);
                        try {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse("market://details?id=jp.co.weltalin.android.yjotp"));
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // Reached when no activity handles the market URI; a short toast is
                            // shown and the error view stays up.
                            Toast.makeText(activity.getApplicationContext(), "Google Play\u30b9\u30c8\u30a2\u3092\u6709\u52b9\u5316\u3057\u3066\u304f\u3060\u3055\u3044\u3002", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            case 2:
                errorTitleTextView.setText(R.string.c);
                errorBodyTextView.setVisibility(View.VISIBLE);
                errorBodyTextView.setText(R.string.b);
                positiveButtonView.setVisibility(View.VISIBLE);
                positiveButtonView.setText(R.string.a);
                positiveButtonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disableBriefly(v);
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_DATE_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                });
                break;
            case 999:
                errorTitleTextView.setText(R.string.h);
                errorBodyTextView.setVisibility(View.VISIBLE);
                errorBodyTextView.setText(R.string.i);
                break;
        }
    }

    // If the WebView or the layout is missing, it fails with a null reason and returns before
    // anything is loaded.
    public void load(Uri uri, AuthorizationListener l) {
        listener = l;

        // Replacing the content view first is what makes the later findViewById calls see this
        // layout.
        activity.setContentView(R.layout.i);
        loginManager = YJLoginManager.getInstance();
        // Reset for each load so the callbacks handle navigations again.
        authFinished = false;
        Logger2.debug(LOG_TAG, "Authorization uri:" + uri.toString());
        webView = activity.findViewById(R.id.m);
        if (webView == null) {
            Logger2.error(LOG_TAG, "WebView is null");
            fail(null);
            return;
        }
        AppInfoUtil.configure(webView, true);
        layout = activity.findViewById(R.id.e);
        if (layout == null) {
            Logger2.error(LOG_TAG, "linearLayout is null");
            fail(null);
            return;
        }
        // After each callback from the layout, WebView timers are resumed 200 ms later on the main
        // looper, whatever the flag value.
        layout.setRotateListener(new LinearLayoutWithListener.a_2() {
            @Override
            public void a(boolean isRotatedNow) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webView.resumeTimers();
                    }
                }, 200L);
            }
        });
        AppInfoUtil.configure(webView, true);
        webView.resumeTimers();
        webView.requestFocus(View.FOCUS_DOWN);
        webView.getSettings().setUseWideViewPort(false);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL, so every navigation after
                // the flow ends is dropped.
                if (authFinished) {
                    return true;
                }
                boolean callSuperMethod = true;
                // When the prefix is null, no URL is taken as the redirect and only the other
                // branches apply.
                String uriScheme = loginManager.h();
                // The redirect URL, the prefix and the state saved in NonceStore go to
                // AuthorizationClient.s0; its result is reported as success, and an
                // AuthorizationException is reported as failure with e.a() as the reason.
                if (uriScheme != null && url.startsWith(uriScheme)) {
                    Logger2.debug(LOG_TAG, "URI is customUriScheme.");
                    authFinished = true;
                    try {
                        String savedState = NonceStore.INSTANCE.getState();
                        AuthorizationResult result =
                                AuthorizationClient.s0(Uri.parse(url),  uriScheme, savedState);
                        succeed(result);
                    } catch (AuthorizationException e) {
                        fail(e.a());
                    }
                    callSuperMethod = false;
                } else if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    try {
                        launchUri(url);
                        callSuperMethod = false;
                    } catch (ActivityNotFoundException e2) {
                        authFinished = true;
                        Logger2.warn(LOG_TAG, "OTP app is not installed.");
                        showError(1);
                    }
                } else {
                    // An http(s) URL for which IdTokenParser is not valid is opened externally, a
                    // valid one with a passport error fails the flow, and any other URL falls
                    // through to the WebView.
                    IdTokenParser idToken = new IdTokenParser(url);
                    if (!idToken.isValid()) {
                        launchUri(url);
                        callSuperMethod = false;
                    } else if (idToken.hasPassportError()) {
                        authFinished = true;
                        fail("passport_error");
                        callSuperMethod = false;
                    }
                }
                // The default WebViewClient implementation returns false, so the WebView loads the
                // URL itself.
                if (callSuperMethod) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    return true;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (authFinished) {
                    return;
                }
                // Policy 0 when NetworkStateUtil reports no connection, 999 when it reports one.
                int policy = 0;
                if (NetworkStateUtil.isConnected(activity.getApplicationContext())) {
                    policy = 999;
                }
                showError(policy);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (authFinished) {
                    return;
                }
                Integer errorCode = error.getErrorCode();
                Logger2.warn(LOG_TAG, "Received Error: errorCode=" + errorCode + " url=" + request.getUrl());
                // Failures of subresources are only logged; only a main-frame failure replaces the
                // page.
                if (!request.isForMainFrame()) {
                    return;
                }
                int policy = 0;
                if (NetworkStateUtil.isConnected(activity.getApplicationContext())) {
                    policy = 999;
                }
                showError(policy);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // When k_2.a(handler) is true, the method returns early and neither an error view
                // nor message 2 is sent.
                if (k_2.a(handler)) {
                    return;
                }
                // Error bit 4 is SslError.SSL_DATE_INVALID and maps to policy 2, whose button
                // opens the date settings; any other certificate error shows policy 0, the same
                // view used when there is no connection.
                if (error.hasError(4)) {
                    showError(2);
                } else {
                    showError(0);
                }
                // This is the same message that onProgressChanged sends at 100%.
                sendLoadDoneMessage();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Handles the redirect the same way as shouldOverrideUrlLoading, for loads that
                // start without that method claiming them; the authFinished check means whichever
                // callback sees the redirect first is the only one that reports it.
                String uriScheme = loginManager.h();
                if (uriScheme != null && url.startsWith(uriScheme) && !authFinished) {
                    authFinished = true;
                    try {
                        String savedState = NonceStore.INSTANCE.getState();
                        AuthorizationResult result =
                                AuthorizationClient.s0(Uri.parse(url),  uriScheme, savedState);
                        succeed(result);
                    } catch (AuthorizationException e) {
                        fail(e.a());
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // History is cleared after these two verification pages, so back navigation cannot
                // return to them.
                if (url.startsWith("https://login.weltalin.co.jp/config/login_verify2") ||
                        url.startsWith("https://carrier.login.weltalin.co.jp/softbank/confirmation/yid")) {
                    view.clearHistory();
                }
                if (url.startsWith("https://yjapp.auth.login.weltalin.co.jp/yconnect/v2/grant")) {
                    view.stopLoading();
                }
                // Any page that still finishes after the flow ended is stopped.
                if (authFinished) {
                    view.stopLoading();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Every progress change sends a message: 100 sends 2, and any lower value sends 1.
                if (newProgress == 100) {
                    sendLoadDoneMessage();
                } else {
                    sendLoadingMessage();
                }
            }
        });
        webView.getSettings().setUserAgentString(UserAgentBuilder.build(activity));
        webView.getSettings().setJavaScriptEnabled(true);
        // Passing true also deletes disk cache files, so the login page is fetched from the
        // network.
        webView.clearCache(true);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.getSettings().setUseWideViewPort(false);
        // Loading starts only after both clients are installed, so the first navigation already
        // passes through the handlers above.
        webView.loadUrl(uri.toString());
    }
}
