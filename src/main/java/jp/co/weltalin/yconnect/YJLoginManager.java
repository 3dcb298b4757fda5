/*
 * Central singleton of the login SDK. initialize replaces the client id and redirect scheme on
 * every call, but sets the default scope, flags, options and event reporter only on the first
 * call. On that first call it may also start a background thread that generates a key store key.
 * Most queries take a Context, switch to its application context, and read or write tokens, yids
 * and timestamps through the DataManager singleton or a LoginTimestampStore. Screens for login,
 * logout, registration and promotion are reached through Intent factories, each paired with a
 * start method that launches the screen for a result. refreshAccessTokenIfNeeded depends on the
 * clientId set by initialize, and addNotificationListener and getLiveData depend on the reporter
 * created there, so initialize must run before them.
 */
package jp.co.weltalin.yconnect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import data.DataManager;

import app.fido.LocalAuthenticationPromotionOptions;

import idtoken.IdTokenObject;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.yconnect.core.api.ApiClientException;
import jp.co.weltalin.yconnect.core.oauth2.RefreshTokenException;
import jp.co.weltalin.yconnect.core.oidc.UserInfoObject;
import jp.co.weltalin.yconnect.sso.CustomizeViewInfo;
import jp.co.weltalin.yconnect.sso.IssueCookieActivity;
import jp.co.weltalin.yconnect.sso.IssueRefreshTokenActivity;
import jp.co.weltalin.yconnect.sso.LoginTimestampStore;
import jp.co.weltalin.yconnect.sso.NotificationListener;
import jp.co.weltalin.yconnect.sso.OneTapLoginViewActivity;
import jp.co.weltalin.yconnect.sso.PromotionLoginActivity;
import jp.co.weltalin.yconnect.sso.PromotionViewProvider;
import jp.co.weltalin.yconnect.sso.RegisterNewAccountActivity;
import jp.co.weltalin.yconnect.sso.SSOEventReporter;
import jp.co.weltalin.yconnect.sso.SelectAccountLoginActivity;
import jp.co.weltalin.yconnect.sso.ShowPromotionViewActivity;
import jp.co.weltalin.yconnect.sso.TokenExpiryUtil;
import jp.co.weltalin.yconnect.sso.YJLoginException;
import jp.co.weltalin.yconnect.sso.ZeroTapLoginActivity;
import jp.co.weltalin.yconnect.sso.logout.LogoutInvisibleActivity;
import jp.co.weltalin.yconnect.sso.update.UpdateToV2TokenActivity;

import jwt.IdTokenParser;

import keystore.KeyStoreGenerator;

import logout.LogoutCallback;
import logout.LogoutHelper;

import oauth.Credential;
import oauth.TokenRefresher;

import report.ErrorReporter;

import tools.AppInfoUtil;
import tools.ListUtil;

import update.TokenUpdateChecker;

import userinfo.UserInfoClient;

import app.security.ExpirationParser;
import app.security.ListUtils;
import app.security.Logger2;
import app.security.SystemTime;

/**
 * Yahoo! JAPAN アカウントへのインタフェースを提供するSDK
 *
 */
public class YJLoginManager {
    /**
     * Log tag for every Logger2 call in this class; it is also embedded in the message of the
     * expired ID token exception.
     */
    private static final String TAG = "YJLoginManager";

    /**
     * Created lazily by getInstance under the class lock; the private constructor leaves every
     * field at its default until initialize runs.
     */
    private static YJLoginManager instance;

    /**
     * SDK version, returned by getVersion and sent with each token refresh request.
     */
    private static final String VERSION = "6.7.2";

    /**
     * Static flag for the one-time part of initialize. It is set to true only inside the
     * synchronized initialize and is never reset here.
     */
    private static Boolean sdkInitialized = false;

    /**
     * Sent with each token refresh and given to the error reporter; null until initialize has run.
     */
    private String clientId;
    /**
     * Scope values joined into one string by ListUtils.join; the first initialize sets openid and
     * profile.
     */
    private String scope;
    private CustomizeViewInfo selectYidViewInfo;
    /**
     * Set to (false, 0L) by the first initialize unless replaced through the setter afterwards.
     */
    private LocalAuthenticationPromotionOptions localAuthenticationPromotionOptions;
    /**
     * Created by the first initialize and never replaced afterwards; addNotificationListener,
     * getLiveData and getNotification all read it.
     */
    private SSOEventReporter notification;
    /**
     * Set by setPromotionViewInfo and attached to promotion view intents; it stays null if no
     * provider was given.
     */
    private CustomizeViewInfo promotionViewInfo;
    private boolean enableChromeZeroTapLogin;
    private boolean carrierLogin;
    private boolean notifyLogin;
    /**
     * Replaced on every initialize call, including repeat calls.
     */
    private String customUriScheme;

    /**
     * Yahoo! Connectを使用するためのclient_id, Redirect Schemeを設定します。
     *
     * @param context {@link android.content.Context}
     * @param clientId client_id
     * @param customUriScheme リダイレクトURI
     */
    public synchronized void initialize(final Context context, String clientId, String customUriScheme) {
        // Only the DataManager load uses the application context; the key generation thread below
        // still receives the caller's context.
        Context applicationContext = context.getApplicationContext();

        //set clientId, customUriScheme.
        setClientId(clientId);
        // Client id and scheme are assigned before the once-only guard, so a later initialize can
        // change them.
        setCustomUriScheme(customUriScheme);

        //initialize only once.
        if (sdkInitialized) {
            // Repeat calls stop here, so defaults below do not overwrite values changed through
            // setters after the first call.
            return;
        }

        // Default scope, replaceable later through setScope.
        setScope("openid", "profile");

        setNotifyLogin(true);
        setCarrierLogin(true);
        setChromeZeroTapLogin(false);
        setLocalAuthenticationPromotionOptions(new LocalAuthenticationPromotionOptions(false,0L));
        // Single reporter instance; listener registration and LiveData access go through it.
        notification = new SSOEventReporter();

        // The flag is set before key generation starts, so if the thread fails, a later initialize
        // does not retry the generation.
        sdkInitialized = true;

        DataManager dataManager = DataManager.getInstance();
        dataManager.load(applicationContext);
        // Key generation is started only when the data manager reports no secret key. It runs off
        // the calling thread, and initialize returns without waiting for it.
        if (!dataManager.hasSecretKey(context)) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // elapsedRealtime is monotonic, so the logged duration is not affected by
                    // wall-clock changes.
                    long t1 = SystemClock.elapsedRealtime();
                    // generate Java KeyStore key.
                    KeyStoreGenerator.generate(context);
                    long t2 = SystemClock.elapsedRealtime();
                    Logger2.debug(TAG, "Generate KeyStore key. Generate time is " + (t2 - t1) + "[ms]");

                    // This runs only after generate returns; if generate throws, the save is
                    // skipped and the handler below reports the error instead.
                    DataManager.getInstance().saveSecretKey(context);
                }
            });
            // A per-thread handler replaces the default uncaught-exception handling for this
            // thread, so an error during generation is reported with the current client id.
            thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable ex) {
                    ErrorReporter reporter = new ErrorReporter(context, getClientId());
                    reporter.report("YCSecure", "error:" + "encrypt SecretKey");
                }
            });
            thread.start();
        }
    }

    /**
     * シングルトンインスタンスを取得します。<br/>
     * 初期化＜ただし1回のみ）は{@link #initialize(Context, String, String)}を事前に実行してください。
     * @return インスタンス
     */
    public synchronized static YJLoginManager getInstance() {
        // Lazy creation under the class lock, so concurrent first calls share one instance; this
        // does not call initialize.
        if (instance == null) {
            instance = new YJLoginManager();
        }

        return instance;
    }

    /**
     * セッションがあるかどうかを判定します。
     *
     * @param context {@link android.content.Context}
     * @return セッションがあるかどうか
     */
    public static boolean hasValidSession(Context context){
        Context applicationContext = context.getApplicationContext();
        IdTokenObject idTokenObject = DataManager.getInstance().getIdTokenObject(applicationContext);
        long now = SystemTime.now();
        // A session needs a stored ID token object and a passing expiry check from TokenExpiryUtil
        // at SystemTime.now(). The token object is only null-checked here; the util judges expiry.
        return (idTokenObject != null) && !TokenExpiryUtil.isIdTokenExpired(applicationContext, now);
    }

    /**
     * ユーザが認証済みかを返す。
     *
     * @param context {@link android.content.Context}
     * @return ログイン状態。ログインしていればtrue。
     */
    public static boolean isLoggedIn(Context context) {
        Context applicationContext = context.getApplicationContext();
        // Logged in means a valid session plus isDeviceReady. hasLoginSession differs only by
        // skipping the device check.
        boolean isAuthenticated = hasValidSession(applicationContext) && isDeviceReady(applicationContext);
        if(isAuthenticated){
            Logger2.debug(TAG, "Status is Login.");
            return true;
        } else{
            Logger2.debug(TAG, "Status is Logout.");
            return false;
        }
    }

    /**
     * Whether url opens the web login page of the login service (the page an app's browser hands
     * to the SDK's own login instead of showing it).
     *
     * @param context {@link android.content.Context}
     * @param url     the URL a web view is about to load
     * @return true for the login page, with or without a query
     */
    public static boolean isLoginPageUrl(Context context, String url) {
        // A plain case-sensitive prefix match, so the same page with a query string also matches;
        // a null url returns false.
        return url != null && url.startsWith("https://login.provider.example/config/login");
    }

    public static boolean isDeviceReady(Context context){
        // Readiness is whatever AppInfoUtil.isAvailable reports; isLoggedIn and isTokenUsable both
        // depend on it.
        return AppInfoUtil.isAvailable(context);
    }

    /**
     * セッションがあるかどうかを判定します。
     *
     * @param context {@link android.content.Context}
     * @return ログイン状態。ログインしていればtrue。
     */
    public static boolean hasLoginSession(Context context){
        Context applicationContext = context.getApplicationContext();

        // Session check only, without the device readiness test that isLoggedIn adds.
        boolean isAuthenticated = hasValidSession(applicationContext);
        if(isAuthenticated){
            Logger2.debug(TAG, "Status is Login.");
            return true;
        } else{
            Logger2.debug(TAG, "Status is Logout.");
            return false;
        }
    }

    /**
     * 入力idTokenが有効かどうかを判定します。
     * @param idToken id_token
     * @return boolean
     */
    public static boolean isIdTokenValid(String idToken){
        // Parses the given string anew on each call; the validity rules belong to IdTokenParser.
        return new IdTokenParser(idToken).isValid();
    }

    /**
     * 入力idTokenが、利用可能な状態かどうかを判定します。
     * @param context {@link Context}
     * @param idToken id_token
     * @return boolean
     */
    public static boolean isTokenUsable(Context context, String idToken){
        Context applicationContext = context.getApplicationContext();

        // Invalid tokens are rejected before any expiry or claim check.
        if(!isIdTokenValid(idToken)){
            return false;
        }

        IdTokenParser idTokenParser = new IdTokenParser(idToken);

        // Usable means not expired and, when the device is ready, carrying the required claims.
        // Example: an unexpired token on a device that is not ready gives true whatever its
        // claims; an unexpired token on a ready device without the claims gives false.
        boolean isUsable = !idTokenParser.isExpired() &&
                (!isDeviceReady(applicationContext) || idTokenParser.hasRequiredClaims());

        return isUsable;
    }

    /**
     * リフレッシュトークンを含むログイン画面を表示するためのインテントを取得する。
     * 
     * <pre>
     * {@code
     * Intent intent = YJLoginManager.getInstance().getIssueRefreshTokenIntent(this);
     * startActivityForResult(intent, 0);
     * }
     * </pre>
     * 
     * @param context {@link android.content.Context}
     * @return ログイン画面用インテント
     */
    @Deprecated
    public Intent getIssueRefreshTokenIntent(Context context) {

        return IssueRefreshTokenActivity.createIntent(context, null, false, true, "", false);
    }

    /**
     * リフレッシュトークンを含むログイン画面の表示要求を出す。
     *
     * @param activity 呼び出し元{@link android.app.Activity}
     * @param requestCode リクエストコード
     *
     * @see #getIssueRefreshTokenIntent(Context)
     */
    @Deprecated
    public void startIssueRefreshToken(Activity activity, int requestCode) {
        activity.startActivityForResult(getIssueRefreshTokenIntent(activity), requestCode);
    }

    @Deprecated
    public Intent getLegacyIssueCookieIntent(Context context) {
        // Returns the same intent as getIssueCookieIntent.
        return getIssueCookieIntent(context);
    }

    /**
     * 利用者ログイン画面の表示インテントを取得する。
     *
     * @param context {@link android.content.Context}
     * @return ログイン画面用インテント
     */
    public Intent getIssueCookieIntent(Context context) {
        // Built through the activity's Kotlin companion factory with the context as passed, unlike
        // most intents here, which use the application context.
        return IssueCookieActivity.Companion.createIntent(context);
    }

    /**
     * 保存しているアクセストークンを取得する。<br>
     * アクセストークンの有効期限が切れていても取得できる。<br>
     *
     * @param context {@link android.content.Context}
     * @return アクセストークン
     *
     * @see #refreshCurrentAccessToken(Context)
     */
    public String getStoredAccessToken(Context context) {
        Context applicationContext = context.getApplicationContext();

        DataManager dataManager = DataManager.getInstance();
        // Reads the current account's credential with no expiry check and no refresh; a null
        // credential gives null.
        Credential credential = dataManager.getCurrentCredential(applicationContext);
        if (credential != null) {
            return credential.getAccessToken();
        }
        return null;
    }

    /**
     * YIDに対応するアクセストークンを取得する。<br>
     * アクセストークンの有効期限が切れていても取得できる。<br>
     *
     * @param context {@link android.content.Context}
     * @param yid ログインしているYID
     * @return アクセストークン
     *
     * @see #refreshAccessToken(Context, String)
     */
    public String getAccessTokenForYid(Context context, String yid) {
        Context applicationContext = context.getApplicationContext();

        DataManager dataManager = DataManager.getInstance();
        // Same lookup keyed by the given yid instead of the current one; unlike the refresh path,
        // the yid is not checked against the login list here.
        Credential credential = dataManager.getCredential(applicationContext, yid);
        if (credential != null) {
            return credential.getAccessToken();
        }
        return null;
    }

    /**
     * IDトークンを取得する。
     *
     * @param context {@link android.content.Context}
     * @return IDトークン文字列
     */
    public String getIdToken(Context context) {
        Context applicationContext = context.getApplicationContext();
        // Reads through DataManager with no network call here.
        return DataManager.getInstance().getIdToken(applicationContext);
    }

    /**
     * キャッシュしてある利用者情報を取得する。
     *
     * @param context {@link android.content.Context}
     * @return キャッシュされた利用者情報データ
     */
    public UserInfoObject getCachedUserInfo(Context context) {
        Context applicationContext = context.getApplicationContext();
        // Reads through DataManager; saveUserInfo below writes through the same DataManager.
        return DataManager.getInstance().getUserInfo(applicationContext);
    }

    /**
     * 現在利用中のYIDを取得する。
     *
     * @param context {@link android.content.Context}
     * @return YID
     */
    public String getCurrentYid(Context context) {
        Context applicationContext = context.getApplicationContext();
        // This is the yid DataManager holds, which the public yid field and setYid do not change.
        return DataManager.getInstance().getCurrentYid(applicationContext);
    }

    /**
     * ログイン済みYID選択画面を表示する要求を出す。<br>
     * 本メソッドは、ユーザのログイン状態に依存しない。
     *
     * <pre>
     * {@code
     * YJLoginManager.getInstance().startSelectAccountLogin(this, 0);
     * }
     * </pre>
     *
     * @param activity 呼び出し元{@link android.app.Activity}
     * @param requestCode リクエストコード
     *
     * @see #getSelectAccountLoginIntent(Context)
     * @see #startLogoutInvisible(Activity, int)
     */
    public void startSelectAccountLogin(Activity activity, int requestCode) {
        // The intent is built from the application context, but it is launched from the activity
        // so the result returns to it.
        activity.startActivityForResult(getSelectAccountLoginIntent(activity), requestCode);
    }

    /**
     * ログイン済みYID選択の表示インテントを取得する。<br>
     * 本メソッドは、ユーザのログイン状態に依存しない。
     *
     * <pre>
     * {@code
     * Intent intent = YJLoginManager.getInstance().getSelectAccountLoginIntent(this);
     * startActivityForResult(intent, 0);
     * }
     * </pre>
     *
     *
     * @param context {@link android.content.Context}
     * @return ログインアカウント選択画面用インテント
     *
     * @see #startSelectAccountLogin(Activity, int)
     */
    public Intent getSelectAccountLoginIntent(Context context) {
        // Built from the application context; it has to be launched through an Activity, as
        // startSelectAccountLogin does.
        return new Intent(context.getApplicationContext(), SelectAccountLoginActivity.class);
    }

    /**
     * ログアウトする画面の表示要求を出す。
     *
     * <pre>
     * {@code
     * YJLoginManager.getInstance().startLogoutInvisible(this, 0);
     * }
     * </pre>
     *
     * @param activity 呼び出し元{@link android.app.Activity}
     * @param requestCode リクエストコード
     *
     * @see #getLogoutIntent(Context)
     * @see #startSelectAccountLogin(Activity, int)
     * @see #getSelectAccountLoginIntent(Context)
     */
    public void startLogoutInvisible(Activity activity, int requestCode) {
        // Opens the logout screen for a result, with no yid argument, unlike logoutYid.
        activity.startActivityForResult(getLogoutIntent(activity), requestCode);
    }

    /**
     * ログアウトする要求を出す。
     *
     * @param context {@link android.content.Context}
     */
    public void logoutYid(Context context, final String yid, final LogoutCallback callback) {
        // The public path never forces logout; forceLogout true is reachable only through the
        // package-private logoutInternal.
        logoutInternal(context, yid, callback, false);
    }

    void logoutInternal(Context context, final String yid, final LogoutCallback callback, boolean forceLogout) {
        final Context applicationContext = context.getApplicationContext();

        final DataManager dataManager = DataManager.getInstance();
        final String currentYid = dataManager.getCurrentYid(applicationContext);
        // yid is dereferenced first, so a null yid throws NullPointerException. The match with the
        // current yid ignores case.
        if (yid.equalsIgnoreCase(currentYid)) {
            // For the current account, LogoutHelper runs first. Local tokens and the yid are
            // removed only in onSuccess, so a failed logout leaves the account stored locally.
            LogoutHelper.logout(applicationContext, new LogoutCallback() {
                @Override
                public void onSuccess() {
                    dataManager.deleteTokens(applicationContext, yid);
                    dataManager.deleteYid(applicationContext, yid);

                    // Records the logout time as a string of epoch milliseconds, using the
                    // caller's context rather than the application context.
                    LoginTimestampStore loginTimestampStore = new LoginTimestampStore(context);
                    loginTimestampStore.setLastLogoutTime(String.valueOf(System.currentTimeMillis()));

                    // A null callback is allowed; the result is then not reported anywhere.
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
                @Override
                public void onFailure() {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }, forceLogout);
        } else {
            // For another logged-in account, LogoutHelper is not called. Its tokens and yid are
            // deleted locally at once, and success is reported synchronously.
            List<String> yidList = dataManager.getLoginYidList(context);
            if (ListUtil.contains(yidList, yid)) {
                dataManager.deleteTokens(applicationContext, yid);
                dataManager.deleteYid(context, yid);
                if(callback != null){
                    callback.onSuccess();
                }
            } else {
                // A yid that is neither current nor in the login list deletes nothing and reports
                // failure.
                Logger2.error(TAG, "Target yid is not login yet.");
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }
    }

    /**
     * ログアウトするための表示インテントを取得する。
     *
     * <pre>
     * {@code
     * Intent intent = YJLoginManager.getInstance().getLogoutIntent(this);
     * startActivityForResult(intent, 0);
     * }
     * </pre>
     *
     *
     * @param context {@link android.content.Context}
     * @return ログアウト用インテント
     *
     * @see #startLogoutInvisible(Activity, int)
     * @see #startSelectAccountLogin(Activity, int)
     * @see #getSelectAccountLoginIntent(Context)
     */
    public Intent getLogoutIntent(Context context) {
        return new Intent(context.getApplicationContext(), LogoutInvisibleActivity.class);
    }

    /**
     * Yahoo! JAPAN IDへの新規登録とログインを促す画面を表示する。
     *
     * @param activity   呼び出し元{@link android.app.Activity}
     * @param requestCode リクエストコード
     */
    public void startPromotionLogin(Activity activity, int requestCode) {
        // Unlike most other intents here, this one is built from the activity itself rather than
        // its application context.
        Intent intent = new Intent(activity, PromotionLoginActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 現在利用中のYIDのアクセストークンを、必要に応じて更新して取得する。
     *
     * @param context {@link android.content.Context}
     * @return アクセストークン
     * @throws jp.co.weltalin.yconnect.core.oauth2.RefreshTokenException
     */
    public synchronized String refreshCurrentAccessToken(Context context) throws RefreshTokenException {
        Context applicationContext = context.getApplicationContext();

        DataManager dataManager = DataManager.getInstance();
        String currentYid = dataManager.getCurrentYid(applicationContext);
        // With no current yid, the method returns null instead of throwing, so callers must check
        // for null.
        if(currentYid == null){
            Logger2.error(TAG, "Failed to refresh AccessToken. Status is Logout.");
            return null;
        }
        
        // Synchronized methods here all lock this instance and re-enter it when nested, so a
        // refresh for one yid blocks refreshes for any other.
        return this.refreshAccessToken(applicationContext, currentYid);
    }

    /**
     * リフレッシュトークンを使用して、指定したYIDのアクセストークンを取得する。
     * <pre>
     *      多スレッドでの呼び出しは推奨しません。<br>
     *      スレッド内でのリフレッシュアクセストークン処理は同期されます。
     * </pre>
     *
     * @param context {@link android.content.Context}
     * @param targetYid 対象YID
     * @return アクセストークン
     * @throws jp.co.weltalin.yconnect.core.oauth2.RefreshTokenException
     */
    public synchronized String refreshAccessToken(Context context, String targetYid) throws RefreshTokenException {
        // With force false, a stored access token that has not expired is returned without any
        // network request.
        return refreshAccessTokenIfNeeded(context, targetYid, false);
    }

    /**
     * セーブしてあるリフレッシュトークンを使用して、指定したYIDのアクセストークンを取得する。
     * <pre>
     *      多スレッドでの呼び出しは推奨しません。<br>
     *      スレッド内でのリフレッシュアクセストークン処理は同期されます。
     * </pre>
     *
     * @param context {@link android.content.Context}
     * @param targetYid 対象YID
     * @param force trueの場合はアクセストークンの有効期限が切れていなくてもトークン更新を行う
     * @return アクセストークン
     * @throws jp.co.weltalin.yconnect.core.oauth2.RefreshTokenException
     */
    public synchronized String refreshAccessTokenIfNeeded(Context context, String targetYid, boolean force) throws RefreshTokenException {

        Context applicationContext = context.getApplicationContext();
        Logger2.debug(TAG, "Refreshing AccessToken and checking token expiration.");

        DataManager dataManager = DataManager.getInstance();

        // An empty or null yid, a yid absent from the login list, or a missing credential each
        // return null. Only the refresh path below can throw.
        if(TextUtils.isEmpty(targetYid)){
            Logger2.error(TAG, "Failed to refresh AccessToken. Target YID is empty.");
            return null;
        }
        List<String> yidList = dataManager.getLoginYidList(applicationContext);
        if(yidList == null || !yidList.contains(targetYid)){
            Logger2.error(TAG, "Failed to refresh AccessToken. Target YID is logout.");
            return null;
        }

        // 保存してあるトークンを取得
        Credential credential = dataManager.getCredential(applicationContext, targetYid);
        if (credential == null) {
            return null;
        }

        // Fast path: with force false and an unexpired access token, the stored token is returned
        // and nothing is saved.
        if(!force && !TokenExpiryUtil.isAccessTokenExpired(credential)){
            return credential.getAccessToken();
        }

        // リフレッシュトークンでアクセストークンを更新
        String refreshToken = credential.getRefreshToken();
        // The request carries the stored refresh token, the clientId from initialize and the SDK
        // version; clientId is null if initialize never ran.
        TokenRefresher refresher = new TokenRefresher(
                applicationContext,
                "https://yjapp.auth.login.weltalin.co.jp/yconnect/v2/token",
                refreshToken,
                clientId,
                YJLoginManager.getVersion());

        // A RefreshTokenException raised here is not caught: it propagates to the caller and
        // nothing is saved.
        refresher.refresh();
        // The server's time, not the device clock, is passed to the ID token expiry check below.
        long systemTime = refresher.getServerTime();
        Credential newCredential = refresher.getCredential();

        // The ID token checked is the stored one, since only the context and time are passed. If
        // it has expired, error code 702 is thrown and the new access token is not saved.
        if(TokenExpiryUtil.isIdTokenExpired(applicationContext, systemTime)){
            Logger2.debug(TAG, "error=expired_idToke, error_description=IdToken is expired.");
            throw new RefreshTokenException(
                    "expired_idToken",
                    "IdToken is expired. [be thrown by "+TAG+"]",
                    "702");
        }

        // 更新したトークンを保存
        long expirationTime = new ExpirationParser().parse(newCredential.getExpiration());
        credential = new Credential(newCredential.getAccessToken(), expirationTime);
        // The credential is saved under the target yid before the new token is returned, so later
        // reads of the stored token see the refreshed value.
        dataManager.saveCredential(applicationContext, targetYid, credential);
        return newCredential.getAccessToken();
    }

    /**
     * Yahoo! JAPAN IDの新規作成画面の表示要求を出す。<br>
     * <pre>
     * {@code
     * YJLoginManager.getInstance().startRegisterNewAccount(this, 0);
     * }
     * </pre>
     *
     * @param activity 呼び出し元{@link android.app.Activity}
     * @param requestCode リクエストコード
     *
     * @see #getRegisterNewAccountIntent(Context)
     */
    public void startRegisterNewAccount(Activity activity, int requestCode){
        // Launched from the activity so the result returns to it, with requestCode passed through
        // unchanged.
        activity.startActivityForResult(getRegisterNewAccountIntent(activity), requestCode);
    }

    /**
     * Yahoo! JAPAN IDの新規作成画面のインテントを返す。<br>
     * <pre>
     * {@code
     * Intent intent = YJLoginManager.getInstance().getRegisterNewAccountIntent(this);
     * startActivityForResult(intent, 0);
     * }
     * </pre>
     *
     * @param context {@link android.content.Context}
     * @return Yahoo! JAPAN IDの新規作成画面用インテント
     *
     * @see #startRegisterNewAccount(Activity, int)
     */
    public Intent getRegisterNewAccountIntent(Context context){
        // Built from the application context, like the other registration and login screens here.
        return new Intent(context.getApplicationContext(), RegisterNewAccountActivity.class);
    }

    /**
     * ワンタップログインのUIを開く起動要求を出す。 <br>
     * <pre>
     * {@code
     * YJLoginManager.getInstance().startOneTapLogin(this, 0);
     * }
     * </pre>
     *
     * @param activity 呼び出し元{@link android.app.Activity}
     * @param requestCode リクエストコード
     *
     * @see #getOneTapLoginIntent(Context)
     */
    public void startOneTapLogin(Activity activity, int requestCode) {
        // Launched from the activity with the given request code.
        activity.startActivityForResult(getOneTapLoginIntent(activity), requestCode);
    }

    /**
     * Yahoo! JAPAN IDでのワンタップログイン画面のインテントを返す。<br>
     * <pre>
     * {@code
     * Intent intent = YJLoginManager.getInstance().getOneTapLoginIntent(this);
     * startActivityForResult(intent, 0);
     * }
     * </pre>
     *
     * @param context {@link android.content.Context}
     * @return ワンタップログインのUIを開くインテント
     *
     * @see #startOneTapLogin(android.app.Activity, int)
     */
    public Intent getOneTapLoginIntent(Context context) {
        // Built from the application context; launch it through an Activity to receive a result.
        return new Intent(context.getApplicationContext(), OneTapLoginViewActivity.class);
    }

    /**
     * 利用者の基本属性を取得する。
     *
     * @param context {@link android.content.Context}コンテキスト
     * @return {@link UserInfoObject} 利用者属性
     *
     * @throws jp.co.weltalin.yconnect.core.api.ApiClientException
     * @throws jp.co.weltalin.yconnect.core.oauth2.RefreshTokenException
     */
    public UserInfoObject fetchUserInfo(Context context) throws ApiClientException, RefreshTokenException {
        Context applicationContext = context.getApplicationContext();

        // Unlike the deprecated variant, the client gets the application context and a null second
        // argument, and both declared exceptions propagate.
        UserInfoClient client = new UserInfoClient(applicationContext, null);
        client.fetch("https://userinfo.yahooapis.jp/yconnect/v2/attribute");
        // The result is returned without being passed to saveUserInfo.
        return client.getUserInfoObject();
    }

    /**
     * 利用者の基本属性を取得する。
     *
     * アクセストークンを使用して基本属性を取得。
     *
     * @param accessToken アクセストークン
     * @return {@link jp.co.weltalin.yconnect.core.oidc.UserInfoObject} 利用者属性
     * @throws jp.co.weltalin.yconnect.core.api.ApiClientException
     * @see jp.co.weltalin.yconnect.YJLoginManager#fetchUserInfo(Context)
     */
    @Deprecated
    public UserInfoObject fetchUserInfoByToken(String accessToken) throws ApiClientException {
        UserInfoClient client = new UserInfoClient(accessToken);
        // A RefreshTokenException from fetch is caught and ignored; an ApiClientException still
        // propagates.
        try {
            client.fetch("https://userinfo.yahooapis.jp/yconnect/v2/attribute");
        } catch (RefreshTokenException e) {
            //処理なし
        }
        // After an ignored refresh failure, this returns whatever the client holds at that point.
        return client.getUserInfoObject();
    }

    /**
     * 利用者情報をDataManagerに保存します。
     * @param context {@link Context}
     * @param userInfoObject {@link UserInfoObject}
     */
    public void saveUserInfo(Context context, UserInfoObject userInfoObject){
        Context applicationContext = context.getApplicationContext();

        DataManager.getInstance().saveUserInfo(applicationContext, userInfoObject);
    }

    public void setCarrierLogin(boolean isCarrierLogin){
        // The first initialize sets this to true; isCarrierLogin reads it back.
        this.carrierLogin = isCarrierLogin;
    }

    /**
     * YIDを設定する。
     *
     * @param yid YID
     */
    public void setYid(String yid){
        // Sets only this in-memory public field; the current yid held by DataManager is unchanged.
        this.yid = yid;
    }

    /**
     * SSO通知のリスナーを登録する。
     * @param listener リスナー
     */
    public void addNotificationListener(NotificationListener listener){
        // Passes the one listener to setListener. notification is null before the first
        // initialize, so calling this earlier throws NullPointerException.
        notification.setListener(listener);
    }

    /**
     * ローカル認証のプロモーション表示オプションを設定します。
     * @param localAuthenticationPromotionOptions {@link LocalAuthenticationPromotionOptions}
     */

    public void setLocalAuthenticationPromotionOptions(LocalAuthenticationPromotionOptions localAuthenticationPromotionOptions){
        // The first initialize overwrites a value set before it; later calls to initialize leave
        // it alone.
        this.localAuthenticationPromotionOptions = localAuthenticationPromotionOptions;
    }

    /**
     * 保存したログイン時刻から、トークンの生存経過時間を秒数で返します。<br>
     * ログイン時刻が未登録の場合、{@link #getTokenAgeSeconds(Context)}の値を戻り値とし、
     * その値が0ならログイン時刻を現在時刻で初期化します。
     * @param context {@link Context}
     * @return 生存経過時間（秒）
     */
    public long getOrInitTokenAge(Context context){
        Context applicationContext = context.getApplicationContext();

        LoginTimestampStore loginTimestampStore = new LoginTimestampStore(applicationContext);

        // A stored login time takes priority over the token creation time.
        String tokenAgeString = loginTimestampStore.getLoginTime();
        if(tokenAgeString == null || tokenAgeString.trim().length() == 0){
            // 登録されていないのでトークン生成からの経過秒数を利用
            long tokenAge = getTokenAgeSeconds(applicationContext);
            // Zero also results from a token created less than a second ago, not only from an
            // unset creation time; in either case the login time is set to now. Example: with
            // neither time stored, this returns 0 and stores the current millis, so the next call
            // computes from that.
            if(tokenAge == 0){
                // 現在時刻で初期化
                loginTimestampStore.setLoginTime(String.valueOf(System.currentTimeMillis()));
            }
            return tokenAge;
        }

        // The stored value must be decimal milliseconds, or parseLong throws
        // NumberFormatException.
        long tokenGenerationTime = Long.parseLong(tokenAgeString);
        long now = System.currentTimeMillis();
        // Integer division truncates. Example: stored 1000000 and now 1090500 give 90500 / 1000 =
        // 90 seconds. A stored time in the future gives a negative age.
        return (now - tokenGenerationTime) / 1000;
    }

    /**
     * 明示ログイン後のSSOによるログイン通知の実施可否を決定します。初期値は true (SSO通知を実施）
     * @param notifyLogin （true：有効 false：無効)
     */
    public void setNotifyLogin(boolean notifyLogin) {
        // The first initialize sets this to true; isNotifyLogin reads it.
        this.notifyLogin = notifyLogin;
    }

    /**
     * 保存したトークン生成時刻から、トークンの生存経過時間を秒数で返します。<br>
     * 未登録の場合は0を返します。
     *
     * @param context {@link Context}
     * @return 生存経過時間（秒）
     */
    public long getTokenAgeSeconds(Context context) {
        Context applicationContext = context.getApplicationContext();

        LoginTimestampStore loginTimestampStore = new LoginTimestampStore(applicationContext);
        String tokenAgeString = loginTimestampStore.getTokenCreatedTime();
        // A null, empty or whitespace-only value counts as unset.
        if(tokenAgeString == null || tokenAgeString.trim().length() == 0){
            //登録されていないので0秒
            return 0;
        }

        long tokenGenerationTime = Long.parseLong(tokenAgeString);
        long now = System.currentTimeMillis();
        // Same millisecond arithmetic as getOrInitTokenAge. Example: a token created 2500 ms ago
        // gives 2.
        return (now - tokenGenerationTime) / 1000;
    }

    /**
     * ワンタップログインのプロモーション画面の表示デザインを設定します。<br>
     * @param promotionViewProvider {@link PromotionViewProvider}
     */
    public void setPromotionViewInfo(PromotionViewProvider promotionViewProvider){
        // The provider must be non-null. It is queried once here, and getPromotionViewIntent
        // attaches the stored result.
        this.promotionViewInfo = promotionViewProvider.getCustomizeViewInfo();
    }

    /**
     * Chromeを利用したゼロタップログインの有効/無効を設定します。<br>
     * @param isChromeZeroTapLogin （true:有効, false:無効）
     */
    public void setChromeZeroTapLogin(boolean isChromeZeroTapLogin) {
        // The first initialize sets this to false.
        this.enableChromeZeroTapLogin = isChromeZeroTapLogin;
    }

    public void setScope(String... scopeArray) {
        // Varargs let callers pass any number of scope values; they are stored as one joined
        // string.
        this.scope = ListUtils.join(scopeArray);
    }

    public boolean isCarrierLogin(){
        return carrierLogin;
    }

    public void setAccessToken(String accessToken){
        // Sets only the public in-memory field; the stored credentials read by
        // getStoredAccessToken are unchanged.
        this.accessToken = accessToken;
    }

    public String getClientId(){
        // Null until initialize runs; token refresh and the key error reporter both read it.
        return this.clientId;
    }

    private void setClientId(String clientId){
        // Called from initialize on every call, before the once-only guard.
        this.clientId = clientId;
    }

    private void setCustomUriScheme(String customUriScheme) {
        this.customUriScheme = customUriScheme;
    }

    public String getYid(){
        // Returns the value from setYid or the public field, not DataManager's current yid.
        return this.yid;
    }

    private void setPromotionView(Intent intent){
        // Attaches the info under the key customViewInfo; it is null when no provider was set.
        intent.putExtra("customViewInfo", promotionViewInfo);
    }

    /**
     * トークン更新が必要かどうかを返します。
     * @param context {@link android.content.Context}
     * @return trueでトークン更新が必要、falseでトークン更新が不要。
     * @throws YJLoginException DataManagerの更新に失敗した場合
     */
    public boolean needsTokenUpdate(Context context) throws YJLoginException {
        Context applicationContext = context.getApplicationContext();

        DataManager dataManager = DataManager.getInstance();
        // A persisted updated flag skips every later check.
        if (dataManager.isTokenUpdated(applicationContext)) {
            // 更新済み
            return false;
        }

        // A saved data version older than the current one clears all data, resets the DataManager
        // instance and throws, so the caller gets an exception instead of true.
        if (dataManager.getSavedVersion(applicationContext) < dataManager.getCurrentVersion(applicationContext)) {
            dataManager.clearData(context);
            dataManager.resetInstance();
            throw new YJLoginException("update_error", "failed to update DataManager.");
        }

        // Checks every logged-in yid. When all are updated, the flag is persisted so later calls
        // take the first return.
        List<String> list = dataManager.getLoginYidList(context);
        if (TokenUpdateChecker.isAllUpdated(applicationContext, list)) {
            // すべてのトークンが更新済み
            Logger2.info(TAG, "all tokens already updated.");
            dataManager.setTokenUpdated(applicationContext, true);
            return false;
        }

        // まだ更新していない
        return true;
    }

    /**
     * SSO通知のLiveDataを取得する。
     * @return LiveData
     */
    public LiveData<Map<String,Object>> getLiveData(){
        // notification is null before the first initialize, so this throws NullPointerException if
        // called earlier.
        return notification.getEventLiveData();
    }

    public String getCustomUriScheme(){
        // Holds the scheme from the most recent initialize call.
        return this.customUriScheme;
    }

    /**
     * プロモーション画面の表示要求を出す。
     *
     * @param activity 呼び出し元{@link android.app.Activity}
     * @param requestCode リクエストコード
     *
     * @see #getPromotionViewIntent(Context)
     */
    public void startPromotionView(Activity activity, int requestCode) {
        // Launched from the activity; the intent carries the promotion view info extra.
        activity.startActivityForResult(getPromotionViewIntent(activity), requestCode);
    }

    /**
     * プロモーション画面を表示するためのインテントを取得する。
     * <pre>
     * {@code
     * Intent intent = YJLoginManager.getInstance().getPromotionViewIntent(this);
     * startActivityForResult(intent, 0);
     * }
     * </pre>

     *
     * @param context {@link android.content.Context}
     * @return プロモーション画面を表示するためのインテント
     *
     * @see #startPromotionView(Activity, int)
     */
    public Intent getPromotionViewIntent(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), ShowPromotionViewActivity.class);
        // The extra is added here so both getPromotionViewIntent and startPromotionView deliver
        // it.
        this.setPromotionView(intent);
        return intent;
    }

    public boolean isChromeZeroTapLogin() {
        return this.enableChromeZeroTapLogin;
    }

    /**
     * Yahoo! JAPANのアクセストークンの有効期限を確認する。<br>
     *
     * @param context {@link android.content.Context}
     * @return 期限切れはtrue、有効期限が残る場合はfalse
     */
    public boolean isAccessTokenExpired(Context context) {
        // Delegates the stored-credential expiry check to the util; no refresh happens.
        return TokenExpiryUtil.isStoredAccessTokenExpired(context.getApplicationContext());
    }

    /**
     * ローカル認証のプロモーション表示オプションを取得します。
     * @return {@link LocalAuthenticationPromotionOptions}
     */
    public LocalAuthenticationPromotionOptions getLocalAuthenticationPromotionOptions() {
        // Null if read before the first initialize, unless a setter call supplied a value.
        return localAuthenticationPromotionOptions;
    }

    /**
     * V2トークンへの更新画面を表示します。<br>
     * @param activity 呼び出し元{@link android.app.Activity}
     * @param requestCode リクエストコード
     */
    public void startUpdateToV2Token(Activity activity, int requestCode) {
        // Launched from the activity with the given request code.
        activity.startActivityForResult(getUpdateToV2TokenIntent(activity), requestCode);
    }

    public SSOEventReporter getNotification() {
        // Null before the first initialize.
        return notification;
    }

    public Intent getUpdateToV2TokenIntent(Context context) {
        // Built from the context as passed rather than its application context.
        return new Intent(context, UpdateToV2TokenActivity.class);
    }

    public boolean isNotifyLogin(){
        // Defaults to true after the first initialize.
        return notifyLogin;
    }

    /**
     * ゼロタップログイン画面の表示要求を出す。<br>
     * @param activity 呼び出し元{@link android.app.Activity}
     * @param requestCode リクエストコード
     *
     * @see #getZeroTapLoginIntent(Context context)
     */
    public void startZeroTapLogin(Activity activity, int requestCode) {
        // Launched from the activity so the result returns to it.
        activity.startActivityForResult(getZeroTapLoginIntent(activity), requestCode);
    }

    /**
     * ゼロタップログイン画面のインテントを返す。<br>
     * @param context {@link android.content.Context}
     * @return ゼロタップログイン画面用インテント
     *
     * @see #startZeroTapLogin(android.app.Activity, int)
     */
    public Intent getZeroTapLoginIntent(Context context) {
        // Built from the application context.
        return new Intent(context.getApplicationContext(), ZeroTapLoginActivity.class);
    }

    public String getScope() {
        // Null before the first initialize unless setScope was called.
        return this.scope;
    }

    public String getAccessToken(){
        // Returns the public field set by setAccessToken, not the stored credential.
        return this.accessToken;
    }

    public CustomizeViewInfo getSelectYidViewInfo(){
        return this.selectYidViewInfo;
    }

    /**
     * Public mutable fields, writable directly or through setAccessToken and setYid; they are kept
     * apart from DataManager storage.
     */
    public String accessToken;
    public String yid;

    public static String getVersion() {
        // Static, so it is readable before initialize; refreshAccessTokenIfNeeded sends it with
        // each refresh.
        return VERSION;
    }

    private boolean isRefreshTokenRunning;
    private final List<Object> refreshTokenListenerList = new LinkedList<>();
    private final Object mLockObj = new Object();

    /**
     * ログイン回数のインクリメント。
     *
     * @param context {@link Context}
     */
    public void incrementLoginCounter(Context context) {
        Context applicationContext = context.getApplicationContext();

        LoginTimestampStore loginTimestampStore = new LoginTimestampStore(applicationContext);

        // The counter starts at 0 when nothing is stored, so the first call stores 1.
        int loginCount = 0;
        String storedLoginCount = loginTimestampStore.getLoginCount();

        if(storedLoginCount != null && storedLoginCount.trim().length() != 0){
            // A non-numeric stored value throws NumberFormatException.
            loginCount = Integer.parseInt(storedLoginCount);
        }

        // Example: a stored value of 4 becomes 5. Past Integer.MAX_VALUE the int wraps to a
        // negative value.
        loginCount++;

        // Stored back as a decimal string, the format the parse above expects.
        loginTimestampStore.setLoginCount(String.valueOf(loginCount));
    }

    /**
     * Reachable only through getInstance; fields keep their defaults until initialize runs.
     */
    private YJLoginManager(){

    }

    /**
     * Regular expression for a '#' followed by exactly eight hexadecimal digits in either case.
     */
    private final String COLOR_CHECK = "#[0-9A-Fa-f]{8}";

    private static final String NON_LOGIN_PROFILE_PICTURE_URL = "http://i.yimg.jp/images/account/sp/img/display_name/user/512/00.png";
    /**
     * Public constant equal to Context.MODE_PRIVATE, Android's mode that makes created files
     * accessible only to the calling app.
     */
    public static final int DEFAULT_MODE = Context.MODE_PRIVATE;
}
