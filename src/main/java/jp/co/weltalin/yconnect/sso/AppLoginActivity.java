/*
 * Drives the Yahoo! JAPAN ID login screen through a chain of asynchronous steps that share state
 * in the YConnectSession singleton. onCreate marks the login type, starts the Ult tag and shows
 * loading. onPostCreate either ends at once on a pre-check error or fetches shared data, which
 * arrives in onSharedDataReady. That step runs SLogin for one-tap, zero-tap and promotion routes;
 * otherwise it goes straight to authorization. Authorization uses AppAuthorizer when the prompt is
 * "none", else a WebView. A returned code is exchanged on loader 0, and the token is then
 * published. Most failure paths end in finishWithFallback.
 */
package jp.co.weltalin.yconnect.sso;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import jp.co.weltalin.yconnect.YConnectSession;
import jp.co.weltalin.yconnect.core.util.Log2;
import jp.co.weltalin.yconnect.core.util.StringUtils;
import jp.co.weltalin.yconnect.core.ult.UltLogger;
import jp.co.weltalin.yconnect.data.SessionStorage;
import jp.co.weltalin.yconnect.sdk.R;
import jp.co.weltalin.yconnect.sdk.SharedData;
import jp.co.weltalin.yconnect.sso.shared.ErrorRecovery;
import jp.co.weltalin.yconnect.sso.shared.SharedDataFetcher;
import jp.co.weltalin.yconnect.sso.shared.SharedDataListener;
import jp.co.weltalin.yconnect.sso.shared.TokenPublisher;
import jp.co.weltalin.yconnect.sso.task.authorization.AppAuthorizer;
import jp.co.weltalin.yconnect.sso.task.authorization.AuthorizationListener;
import jp.co.weltalin.yconnect.sso.task.authorization.WebAuthorizer;
import jp.co.weltalin.yconnect.sso.task.slogin.SLoginListener;
import jp.co.weltalin.yconnect.sso.task.slogin.SLoginTask;
import jp.co.weltalin.yconnect.sso.task.token.TokenLoaderCallbacks;
import jp.co.weltalin.yconnect.sso.task.token.TokenPublishListener;
import jp.co.weltalin.yconnect.sso.cookie.SsoCookieManager;

/**
 * 「Yahoo! JAPAN IDログイン」画面に対応したActivityクラスです。<br />
 * ユーザーがYahoo! JAPAN IDでログインする際に使用します。
 *
 */
public class AppLoginActivity extends FragmentActivity
implements SharedDataListener, AuthorizationListener, TokenPublishListener, SLoginListener {

    /**
     * ログ出力のファイル名指定用
     */
    private static final String LOG_TAG = AppLoginActivity.class.getSimpleName();

    /**
     * セッション管理用オブジェクト
     */
    private YConnectSession yConnectSession;

    /**
     * 画面制御用ハンドラー
     */
    private AppInfoCreator uiHandler = new AppInfoCreator();

    /**
     * SLogin処理用タスク
     */
    private SLoginTask sLoginTask;

    /**
     * AppSso用認可タスク
     */
    private AppAuthorizer appAuthorizer;

    /**
     * 認可コードリクエストURI（呼び出し元アプリより取得）
     */
    private String authUri;

    /**
     * ログイン失敗時のスキップ判定
     */
    private boolean zeroTapFailSkip;

    /**
     * AppSso WebView認証タスク
     */
    private WebAuthorizer webAuthorizer;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log2.info(LOG_TAG, "onCreate AppLoginActivity");

        yConnectSession = YConnectSession.getInstance();
        // The login type must be set before SLoginTask is built, because it is passed into that
        // task.
        yConnectSession.loginType = "suggest";

        setContentView(R.layout.appsso_webview_app_login);

        // Ult計測タグの設定
        UltLogger.logStart(yConnectSession.ultInfo
                , YConnectSession.getUltParam(this)
                , yConnectSession.loginRoute);

        // zeroTapスキップの状態を取得
        zeroTapFailSkip = this.getIntent().getBooleanExtra("zeroTapFailSkip", false);

        // ローディング表示
        showLoadingMessage();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        Log2.debug(LOG_TAG, "onPostCreate");

        // The flag defaults to false. When true, shared data is never fetched and the activity
        // ends at once.
        if (this.getIntent().getBooleanExtra("preCheckError", false)) {

            Log2.error(LOG_TAG, "pre-check error");

            // PreCheck時にエラーが発生している場合、リカバリ処理をせずスキップ
            finishWithFallback();
        } else {
            // 共有xml読み出し
            SharedDataFetcher sharedDataFetcher = new SharedDataFetcher(getApplicationContext());
            // This activity is the listener, so the flow continues in onSharedDataReady.
            sharedDataFetcher.fetch(this);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSharedDataReady(final SharedData sharedData) {

        // リクエストURIの読込み
        authUri = getIntent().getStringExtra("authUri");

        // A caller-supplied authUri takes priority: SLogin is skipped, the prompt is left
        // unchanged, and shared cookies are only copied into the session.
        if (!StringUtils.isEmpty(authUri)) {
            // ZeroTap遷移時は遷移先URLが存在。
            Log2.debug(LOG_TAG, "request uri" + authUri);
            openAuthorization(sharedData);
        } else {
            // promptモードチェック
            if (sharedData != null && !StringUtils.isEmpty(sharedData.getAccount())
                    && !StringUtils.isEmpty(sharedData.getCookies())) {
                // Only these three routes run SLogin. Any other route with a shared account and
                // cookies falls through to the zero-tap check below.
                switch (yConnectSession.loginRoute) {
                    case "app_onetap":
                    case "app_zerotap":
                    case "app_promotion":
                        // prompt更新
                        if (yConnectSession.customPrompt) {
                            // With customPrompt set, applyCustomPrompt decides the prompt, and so
                            // decides which authorizer requestAuthorization picks.
                            yConnectSession.applyCustomPrompt();
                        } else {
                            // A prompt of "none" makes requestAuthorization use AppAuthorizer
                            // without showing a WebView.
                            String[] loginState = new String[1];
                            loginState[0] = "none";
                            yConnectSession.setPrompt(loginState);
                        }
                        // SLogin実行
                        startSLogin(sharedData.getAccount(), sharedData.getCookies());
                        // Returning skips the zero-tap check. Authorization continues from
                        // onSloginSuccess or from the failure handling.
                        return;
                    default:
                        break;
                }
            }
            // For example, route app_zerotap with zeroTapFailSkip true ends here, while
            // app_zerotap with false, or any other route, opens authorization.
            if ("app_zerotap".equals(yConnectSession.loginRoute)
                    && zeroTapFailSkip) {
                // zeroTap失敗時はリカバリ処理をせずスキップ
                Log2.debug(LOG_TAG, "zero tap fail skip");
                finishWithFallback();
            } else {
                // ZeroTap以外はAuthorization
                Log2.debug(LOG_TAG, "open Authorization by webview");
                openAuthorization(sharedData);
            }
        }
    }

    /**
     * SLogin処理
     * @param spAccount SP共有XMLに保存されたアカウント情報
     * @param spCookies SP共有XMLに保存されたCookie情報
     */
    private void startSLogin(final String spAccount, final String spCookies) {
        Log2.info(LOG_TAG, "call sLogin.");
        sLoginTask = new SLoginTask
                (spAccount, spCookies, yConnectSession.loginType, yConnectSession.clientId
               , yConnectSession.getVersion(), yConnectSession.loginRoute, this);

        // The result arrives through onSloginSuccess or onSloginFailure, and each stops the task
        // before continuing.
        sLoginTask.start(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSloginSuccess() {
        Log2.info(LOG_TAG, "slogin success.");
        sLoginTask.stop();
        // On this path authUri is empty, because SLogin only starts when no authUri was given.
        requestAuthorization();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSloginFailure(final String errorCode) {
        Log2.error(LOG_TAG, "slogin failed. errorCode:" + errorCode);
        sLoginTask.stop();

        // 11000未満の場合は復帰を試みる
        if (errorCode != null && Integer.parseInt(errorCode) < 11000) {
            // SP連携ログイン失敗時の復帰を試みる
            ErrorRecovery errorRecovery = new ErrorRecovery(getApplicationContext());
            // Error code "10500" is below 11000 and tries recovery through the callback. A code of
            // "11000", or a null code, goes straight to handleLoginFailure.
            errorRecovery.recover(new LoginFailureCallback(this));

        } else {
            handleLoginFailure();
        }
    }

    /**
     * ログイン失敗ハンドリング
     */
    final void handleLoginFailure() {
        // In skip mode there is no toast and no retry with a recognize prompt.
        if (zeroTapFailSkip) {
            // zeroTap失敗時はリカバリ処理をせずスキップ
            finishWithFallback();
        } else {
            if ("app_onetap".equals(yConnectSession.loginRoute)) {
                // The toast is shown only on the one-tap route; other routes switch to the account
                // chooser silently.
                Toast.makeText(this,
                        "ログインできませんでした",
                        Toast.LENGTH_LONG).show();
            }
            // 「SSOでログイン可能なアカウント」選択画面を表示
            String[] loginState = new String[1];
            // "recognize" is not "none", so requestAuthorization will hide the loading message and
            // use WebAuthorizer.
            loginState[0] = "recognize";
            yConnectSession.setPrompt(loginState);
            requestAuthorization();
        }
    }

    /**
     * Authorizationが必要な場合の処理
     * @param sharedData 共有xml
     */
    private void openAuthorization(final SharedData sharedData) {
        // Cookie情報の保存
        if (sharedData != null && !StringUtils.isEmpty(sharedData.getCookies())) {
            // Keeping the cookies in the session lets onTokenLoaderFinished build SharedData with
            // them for TokenPublisher.
            yConnectSession.cookies = sharedData.getCookies();
        }

        requestAuthorization();
    }

    /**
     * 認可TASK命令
     */
    private void requestAuthorization() {
        try {
            Log2.info(LOG_TAG, "Request authorization.");
            // With prompt "none" no page is shown and loading stays visible. Otherwise the loading
            // message is hidden before the WebView opens.
            if (yConnectSession.hasPrompt("none")) {
                appAuthorizer = new AppAuthorizer(this);
                appAuthorizer.authorize(this, authUri);
            } else {
                hideLoadingMessage();
                webAuthorizer = new WebAuthorizer(this);
                webAuthorizer.authorize(authUri, this);
            }
        } catch (Exception e) {
            // Any exception from either authorizer ends the activity through fallback instead of
            // leaving it open.
            Log2.error(LOG_TAG, "error=" + e.getMessage());
            e.printStackTrace();
            finishWithFallback();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAuthorizationSuccess(final String code) {
        Log2.info(LOG_TAG, "Authorization success.");
        // Loading is shown again only on the WebView path, which hid it before opening the page.
        if (!yConnectSession.hasPrompt("none")) {
            showLoadingMessage();
        }

        // appAuthorizer stays null on the WebView path, so only the app authorizer is closed here.
        if (appAuthorizer != null) {
            appAuthorizer.close();
        }

        publishToken(code);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAuthorizationFailure(final String description) {
        Log2.info(LOG_TAG, "Authorization failed.");

        if (appAuthorizer != null) {
            appAuthorizer.close();
        }

        // The description is compared literally. The ultInfo null check guards the skip mark,
        // which is then sent by logEnd in finishWithFallback.
        if ("login_skiped".equals(description) && yConnectSession.ultInfo != null) {

            // ultログの設定
            yConnectSession.ultInfo.setLoginSkipped();
        }

        finishWithFallback();
    }

    /***
     * トークン発行
     * @param code Code
     */
    private void publishToken(final String code) {
        Log2.info(LOG_TAG, "call PublishToken.");

        // nonce取得
        String nonce;
        try {
            // The storage is initialised with the application context before the nonce is read.
            // Any exception, including one from init, ends the flow before a loader starts.
            SessionStorage storage = SessionStorage.getInstance();
            storage.init(getApplicationContext());
            nonce = storage.getNonce();
        } catch (Exception e) {
            Log2.error(LOG_TAG, "load nonce.");
            finishWithFallback();
            return;
        }

        // These four keys are the loader arguments: the authorization code and nonce, plus the
        // session's clientId and redirectUri.
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putString("nonce", nonce);
        bundle.putString("clientId", yConnectSession.clientId);
        bundle.putString("redirectUri", yConnectSession.redirectUri);

        TokenLoaderCallbacks loaderCallbacks = new TokenLoaderCallbacks(getApplicationContext(), this);
        // Id 0 matches destroyLoader(0) in onTokenLoaderFinished. initLoader reuses an existing
        // loader with the same id, so the loader is destroyed after each result.
        this.getSupportLoaderManager().initLoader(0, bundle, loaderCallbacks);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTokenLoaderFinished(final Boolean result) {
        Log2.verbose(LOG_TAG, "onGetTokenLoaderFinished.");

        // 前処理
        this.getSupportLoaderManager().destroyLoader(0);

        // False means the token exchange failed, and the activity ends with fallback.
        if (!result) {
            Log2.info(LOG_TAG, "Token publish faild.");
            finishWithFallback();
        } else {
            // Built from the session's account and the cookies held in the session, which may have
            // been copied from shared data in openAuthorization.
            SharedData sharedData = new SharedData
                    (yConnectSession.getAccount(), yConnectSession.cookies);

            TokenPublisher tokenPublisher = new TokenPublisher(getApplicationContext());
            // Completion continues in TokenPublishCallback, which is given this activity.
            tokenPublisher.publish(sharedData, new TokenPublishCallback(this));
        }
    }

    /**
     * フォールバックしてFinishする。
     */
    final void finishWithFallback() {
        // The loading message is hidden first so it never stays on screen as the activity closes.
        hideLoadingMessage();

        // SSOセッションを削除
        if (YConnectSession.hasSession(getApplicationContext())) {
            // Cookies and the session are removed only when a session exists; either way the Ult
            // end tag is sent and the activity finishes.
            SsoCookieManager.deleteCookies(getApplicationContext());
            yConnectSession.deleteSession(this);
        }

        // Ult計測タグの送信
        UltLogger.logEnd(yConnectSession.ultInfo
                , YConnectSession.getUltParam(this)
                , yConnectSession.loginRoute);

        // The activity finishes only after the Ult end tag has been sent.
        finish();
    }

    /**
     * ローディングメッセージを表示する。
     */
    private void showLoadingMessage() {
        // The displaySyncMsg extra chooses the sync wording; without it, the generic loading text
        // is shown.
        String message = getIntent().getBooleanExtra("displaySyncMsg", false)
                ? "Yahoo! JAPAN ID\nログイン情報の同期中"
                        : "読み込み中...";
        // 1: 表示
        uiHandler.sendMessage(uiHandler.obtainMessage(1
                , message));
    }

    /**
     * ローディングメッセージを非表示にする。
     */
    private void hideLoadingMessage() {
        // 2: 非表示
        uiHandler.sendMessage(uiHandler.obtainMessage
                (2));
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();

        Log2.verbose(LOG_TAG, "onResume");

        // ハンドラーにActivityを設定して再開
        uiHandler.setActivity(this);
        // Paired with pause() in onPause and setActivity(null) in onDestroy.
        // show/hideLoadingMessage post their messages through this handler.
        uiHandler.resume();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        super.onPause();

        Log2.verbose(LOG_TAG, "onPause");

        uiHandler.pause();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log2.verbose(LOG_TAG, "onDestroy");

        // ハンドラーからActivityの参照を外す
        uiHandler.setActivity(null);

        // WebView回収
        if (webAuthorizer != null) {

            // The WebView is detached from its parent, its cache, form data and history are
            // cleared, and its clients are unset before destroy, so it keeps no clients set by the
            // authorizer.
            WebView webView = webAuthorizer.getWebView();

            if (webView != null) {
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) {
                    parent.removeView(webView);
                }

                if (webView != null) {
                    webView.stopLoading();
                    webView.clearCache(true);
                    webView.clearFormData();
                    webView.clearHistory();
                    webView.setWebChromeClient(null);
                    webView.setWebViewClient(null);
                    webView.destroy();
                }

            }
        }
    }

    /**
     * デバイスのBackキー押下時に呼び出されます。<br />
     * <br />
     * AppSSO-WebView画面にエラーページが表示されている場合は、
     * AppLoginActivityをFinishさせます。
     * <p>{@inheritDoc}</p>
     */
    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        boolean isReturn = false;
        // Only the back key is handled here; every other key goes to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (webAuthorizer != null) {
                    WebView webView = webAuthorizer.getWebView();

                    // When the WebView has history, the key is consumed: a visible network-error
                    // view finishes the activity, otherwise the page goes back one step.
                    if (webView.canGoBack()) {

                        /** エラーページが表示されている場合は、バックキーでFinish */
                        View networkErrorView = findViewById
                                (R.id.appsso_webview_network_error);

                        if (networkErrorView != null
                                && networkErrorView.getVisibility() == View.VISIBLE) {
                            finish();
                        } else {
                            webView.goBack();
                        }
                        return true;
                    }

                    // With no WebView history, default back handling applies.
                    isReturn = super.onKeyUp(keyCode, event);
                }
                break;
            default:
                isReturn = super.onKeyUp(keyCode, event);
                break;
        }
        return isReturn;
    }
}
