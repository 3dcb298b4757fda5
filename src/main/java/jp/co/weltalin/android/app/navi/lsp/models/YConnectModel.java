/*
 * Wraps the YJLoginManager singleton for login, logout and access-token handling. initialize must
 * run first. It configures the manager with the client id and a redirect URI, registers an
 * SsoLoginListener and subscribes loginStatusSubject so that each pushed status persists the
 * logout flag and time. The start and launch methods open SDK flows with fixed request codes.
 * Token getters return Singles that hand back the stored access token or refresh it when expired,
 * and the user-id getters fall back to a masked yid on error. refreshAttempted limits the
 * refresh-token recovery flow to one start until resetRefreshAttempt runs.
 */
package jp.co.weltalin.android.app.navi.lsp.models;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import rx.android.schedulers.AndroidSchedulers;

import app.security.Logger2;

import rx.SingleSubscriber;

import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.consts.ApiKeys;
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.exceptions.YConnectNoLoginException;
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2;
import jp.co.weltalin.android.app.navi.lsp.utils.ColorParser;
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.core.api.ApiClientException;
import jp.co.weltalin.yconnect.core.oauth2.RefreshTokenException;
import jp.co.weltalin.yconnect.core.oidc.UserInfoObject;
import jp.co.weltalin.yconnect.sso.PromotionViewProvider;
import jp.co.weltalin.yconnect.sso.YJLoginException;

import sso.SsoLoginListener;

import org.apache.commons.lang.StringUtils;

import rx.Single;

import rx.schedulers.Schedulers;

import rx.subjects.PublishSubject;

public class YConnectModel {
    public enum PromotionContents {
            /**
             * Each constant bundles a drawable resource, an asset file path and a message string
             * resource, all read by buildPromotionBanner.
             */
            AMAGUMO(R.drawable.login_amagumo, "file:///android_asset/login_amagumo.png", R.string.login_promo_message);

        private int promoImgDrawableRes;
        private String promoImgFilePath;
        private int promoWordsStringRes;

        PromotionContents(int promoImgDrawableRes, String promoImgFilePath, int promoWordsStringRes) {
            this.promoImgDrawableRes = promoImgDrawableRes;
            this.promoImgFilePath = promoImgFilePath;
            this.promoWordsStringRes = promoWordsStringRes;
        }

        public int getPromoImgDrawableRes() {
            return this.promoImgDrawableRes;
        }

        public String getPromoImgFilePath() {
            return this.promoImgFilePath;
        }

        public int getPromoWordsStringRes() {
            return this.promoWordsStringRes;
        }
    }

    private static final YConnectModel instance;
    private final PublishSubject<Map<String, String>> loginInfoSubject;
    /**
     * Null until initialize assigns it, so every method that uses it requires initialize to have
     * run.
     */
    private YJLoginManager loginManager;
    private final PublishSubject<Boolean> loginStatusSubject;
    /**
     * Set by refreshAccessTokenWithRetry and cleared only by resetRefreshAttempt.
     */
    private boolean refreshAttempted;

    static {
        instance = new YConnectModel();
    }

    private YConnectModel() {
        super();
        this.loginStatusSubject = PublishSubject.create();
        this.loginInfoSubject = PublishSubject.create();
        this.refreshAttempted = false;
    }

    private Single<String> getUserIdObservable(Context context) {
        // Always goes through fetchUserInfo; unlike getCachedUserId, it never consults the cached
        // user info.
        return this.getUserInfoObservable(context).map(UserInfoObject::getSub);
    }

    /**
     * A RefreshTokenException other than invalid_grant fails the emitter. Otherwise the code falls through
     * and reads whatever token is then stored.
     */
    private void refreshAccessTokenWithRetry(Activity activity, SingleSubscriber<? super String> emitter) {
        try {
            // Runs during subscription, so it runs on the scheduler chosen by subscribeOn, which
            // is io when reached through getAccessTokenObservable.
            this.loginManager.refreshCurrentAccessToken(activity);
        }
        catch(RefreshTokenException e) {
            if(!e.isInvalidGrant()) {
                emitter.onError(e);
                return;
            }

            // The recovery flow is started only once until the flag is reset
            if(!this.refreshAttempted) {
                this.refreshAttempted = true;
                this.loginManager.startIssueRefreshToken(activity, 401);
            }
        }
        catch(Exception e) {
            emitter.onError(e);
            return;
        }

        // Only a null token fails here; a non-null one is emitted even on the invalid_grant path.
        String accessToken = this.loginManager.getStoredAccessToken(activity);
        if(accessToken == null) {
            emitter.onError(new YConnectNoLoginException("failed refreshToken"));
            return;
        }

        emitter.onSuccess(accessToken);
    }

    private static void saveLogoutState(Boolean loggedIn) {
        // Stores the inverse of the login flag. Example: loggedIn false gives HAS_BEEN_LOGOUT true
        // plus the current time in HAS_BEEN_LOGOUT_TIME, while loggedIn true gives false and
        // leaves the time untouched. loggedIn is unboxed and must not be null.
        StorageManager.write(StorageKeys.Login.HAS_BEEN_LOGOUT, !loggedIn);
        if(!loggedIn) {
            StorageManager.write(StorageKeys.Login.HAS_BEEN_LOGOUT_TIME, System.currentTimeMillis());
        }
    }

    public String getYid(Context context) {
        try {
            // A null yid and any exception both become an empty string, so getMaskedYid never
            // receives null.
            String yid = this.loginManager.getCurrentYid(context);
            return yid != null ? yid : "";
        }
        catch(Exception e) {
            AppLogger2.logThrowable(e);
            return "";
        }
    }

    private PromotionViewProvider buildPromotionBanner(Context context, PromotionContents contents) {
        int screenWidth = ScreenUtils.getScreenWidth();
        float density = ScreenUtils.getDensity();
        // The resource must resolve to a drawable, since its minimum size is read directly.
        Drawable drawable = ContextCompat.getDrawable(context, contents.getPromoImgDrawableRes());
        // Example: a 1080 screen width at density 3.0 gives imageWidth 360. A 720×400 drawable
        // then gives a height of 400 × 360/720 = 200, and the image is set to 358 × 198 after 2 is
        // subtracted from each side.
        int minimumWidth = drawable.getMinimumWidth();
        int minimumHeight = drawable.getMinimumHeight();
        int imageWidth = (int)(screenWidth / density);
        return new PromotionViewProvider.Builder(context)
                .setImage(contents.getPromoImgFilePath(), imageWidth - 2, (int)(minimumHeight * ((double)imageWidth / minimumWidth)) - 2, 1, 1)
                .setBackgroundColor(ColorParser.getColor(context, R.color.common_surface))
                .setText(context.getString(contents.getPromoWordsStringRes()))
                .setTextBackgroundColor(ColorParser.getColor(context, R.color.common_surface))
                .setButtonColor(ColorParser.getColor(context, R.color.primary_blue)).build();
    }

    public static YConnectModel getInstance() {
        return YConnectModel.instance;
    }

    public boolean hasBeenLoggedOut() {
        // The value is cast to Boolean and unboxed, so the key must hold a non-null Boolean;
        // saveLogoutState writes it.
        return (Boolean)StorageManager.read(StorageKeys.Login.HAS_BEEN_LOGOUT);
    }

    public void showLogoutScreen(Activity activity) {
        activity.startActivity(this.loginManager.getLogoutIntent(activity));
    }

    public void initialize(Context context) {
        String clientId = ApiKeys.getClientId();
        StringBuilder builder = new StringBuilder();
        // The redirect URI is built from two string resources joined by "://".
        builder.append(context.getString(R.string.yconnect_scheme));
        builder.append("://");
        builder.append(context.getString(R.string.host));
        String redirectUri = builder.toString();
        this.loginManager = YJLoginManager.getInstance();
        this.loginManager.initialize(context, clientId, redirectUri);
        // The shared HTTP client is disabled only when ApiKeys.isClientId accepts the client id.
        if(ApiKeys.isClientId(clientId)) {
            jp.co.weltalin.yconnect.core.http.HttpClient.disableSharedClient();
        }

        Logger2.setLogLevel(Logger2.DEFAULT_LEVEL);
        this.loginStatusSubject.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
        this.registerLoginCallback(context);
        // From here on, every status pushed into loginStatusSubject is persisted through
        // saveLogoutState, and errors are only logged.
        this.loginStatusSubject.subscribe(loggedIn -> saveLogoutState(loggedIn), AppLogger2::logThrowable);
    }

    public boolean isLoggedIn(Context context) {
        return YJLoginManager.isLoggedIn(context);
    }

    public boolean isNotLoggedIn(Context context) {
        return !this.isLoggedIn(context);
    }

    public void launchLogin(Activity activity) {
        this.loginManager.startSelectAccountLogin(activity, 204);
    }

    public void startLoginActivity(Activity activity) {
        this.loginManager.startOneTapLogin(activity, 200);
    }

    public void startLoginActivityForResult(Activity activity, int requestCode) {
        this.loginManager.startOneTapLogin(activity, requestCode);
    }

    public void startPromotionLogin(Activity activity, PromotionContents contents) {
        this.loginManager.setPromotionViewInfo(this.buildPromotionBanner(activity, contents));
        this.loginManager.startPromotionView(activity, 202);
    }

    public void tryZeroTapLogin(Activity activity) {
        // Returns without writing to storage when already logged in, so the stored time marks only
        // real attempts.
        if(this.isLoggedIn(activity)) {
            return;
        }

        this.loginManager.setChromeZeroTapLogin(true);
        // Recorded before the flow starts; getZeroTapElapsedMillis measures from this value.
        StorageManager.write(StorageKeys.Login.ZERO_TAP_LOGIN_TRIED_TIME, System.currentTimeMillis());
        this.loginManager.startZeroTapLogin(activity, 201);
    }

    public void launchSsoLogin(Activity activity) {
        // Starts YJLoginManager's invisible logout flow with request code 204.
        this.loginManager.startLogoutInvisible(activity, 204);
    }

    public boolean isSameAccount(Context context, String value) {
        // The result is whatever YJLoginManager.isLoginPageUrl reports for value; no accounts are
        // compared here.
        return YJLoginManager.isLoginPageUrl(context, value);
    }

    public boolean tryLoginAndRedirect(Context context, Activity activity) {
        try {
            // Returns true only when a token update flow was started; a YJLoginException starts
            // refresh-token issuance with code 401 and returns false.
            if(this.loginManager.needsTokenUpdate(context)) {
                this.loginManager.startUpdateToV2Token(activity, 300);
                return true;
            }

            return false;
        }
        catch(YJLoginException e) {
            this.loginManager.startIssueRefreshToken(activity, 401);
            return false;
        }
    }

    public long getTokenExpiresIn(Activity activity) {
        return this.loginManager.getOrInitTokenAge(activity);
    }

    public long getLogoutElapsedMillis() {
        // The stored time is unboxed as Long, so the key must hold a non-null value. Example: a
        // stored 1,000 ms and a current 61,000 ms give 60,000.
        return System.currentTimeMillis() - (Long)StorageManager.read(StorageKeys.Login.HAS_BEEN_LOGOUT_TIME);
    }

    public long getZeroTapElapsedMillis() {
        return System.currentTimeMillis() - (Long)StorageManager.read(StorageKeys.Login.ZERO_TAP_LOGIN_TRIED_TIME);
    }

    public void resetRefreshAttempt() {
        this.refreshAttempted = false;
    }

    public void startCookieLogin(Activity activity) {
        // The result arrives in the activity's onActivityResult with request code 203;
        // startLoginRequest does the same with a code the caller chooses.
        activity.startActivityForResult(this.loginManager.getIssueCookieIntent(activity), 203);
    }

    public void startLoginRequest(Activity activity, int requestCode) {
        activity.startActivityForResult(this.loginManager.getIssueCookieIntent(activity), requestCode);
    }

    public Single<UserInfoObject> getUserInfoObservable(Context context) {
        // The fetch runs on each subscription, not when this method is called.
        return Single.create(emitter -> this.fetchUserInfo(context, emitter));
    }

    public Single<String> getAccessTokenObservable(Activity activity) {
        // A null activity fails at once instead of reaching YJLoginManager.isLoggedIn.
        if(activity == null) {
            return Single.error(new YConnectNoLoginException("No login"));
        }

        // The login and expiry checks in getAccessTokenFromActivity run now on the calling thread.
        // Only a refresh inside Single.create runs on io, and every result is delivered on the
        // main thread.
        return this.getAccessTokenFromActivity(activity).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Single<String> getAccessTokenWithRefresh(Context context, boolean skipRefresh) {
        if(context == null) {
            return Single.error(new YConnectNoLoginException("No login"));
        }

        if(!YJLoginManager.isLoggedIn(context)) {
            return Single.error(new YConnectNoLoginException("No login"));
        }

        // With skipRefresh true, an expired token is still returned as stored.
        if(!skipRefresh && this.loginManager.isAccessTokenExpired(context)) {
            return Single.create(emitter -> this.refreshAccessToken(context, emitter));
        }

        // Single.just reads the token at call time, so a later subscriber receives this value
        // rather than a newer one.
        return Single.just(this.loginManager.getStoredAccessToken(context));
    }

    public Single<String> getAccessTokenFromActivity(Activity activity) {
        if(!YJLoginManager.isLoggedIn(activity)) {
            return Single.error(new YConnectNoLoginException("No login"));
        }

        if(!this.loginManager.isAccessTokenExpired(activity)) {
            return Single.just(this.loginManager.getStoredAccessToken(activity));
        }

        // Only this path uses the one-time recovery of refreshAccessTokenWithRetry;
        // getAccessTokenAsync and getAccessTokenWithRefresh fail on any refresh error.
        return Single.create(emitter -> this.refreshAccessTokenWithRetry(activity, emitter));
    }

    public Single<String> getAccessTokenAsync(Context context) {
        if(!YJLoginManager.isLoggedIn(context)) {
            return Single.error(new YConnectNoLoginException("No login"));
        }

        if(!this.loginManager.isAccessTokenExpired(context)) {
            return Single.just(this.loginManager.getStoredAccessToken(context));
        }

        // No scheduler is set, so the refresh runs on whichever thread subscribes.
        return Single.create(emitter -> this.refreshTokenIfNeeded(context, emitter));
    }

    private String maskedYidOnError(Context context, Throwable error) {
        // The error is ignored, so any failure yields the masked yid.
        return this.getMaskedYid(context);
    }

    public Single<String> getUserIdWithFallback(Context context) {
        // Tries the cached user info first, so a network fetch happens only when nothing is
        // cached.
        return this.getCachedUserId(context).onErrorReturn(error -> this.maskedYidOnError(context, error));
    }

    private String maskedYidOnErrorFallback(Context context, Throwable error) {
        return this.getMaskedYid(context);
    }

    public Single<String> getUserIdWithRetry(Context context) {
        return this.getUserIdObservable(context).onErrorReturn(error -> this.maskedYidOnErrorFallback(context, error));
    }

    public PublishSubject<Map<String, String>> getLoginInfoSubject() {
        return this.loginInfoSubject;
    }

    public PublishSubject<Boolean> getLoginStatusSubject() {
        return this.loginStatusSubject;
    }

    public String getMaskedYid(Context context) {
        // Example: yid "AB" lowercases to "ab", is padded to three characters with the fill
        // string, and then gets the suffix. "ABCDEF" gives "abc" plus the suffix, and an empty yid
        // gives three fill characters plus the suffix.
        String yid = this.getYid(context).toLowerCase();
        StringBuilder builder = new StringBuilder();
        if(yid.length() < 3) {
            builder.append(StringUtils.rightPad(yid, 3, context.getString(R.string.masked_yid_fill_char)));
        }
        else {
            builder.append(yid.substring(0, 3));
        }

        return builder.append(context.getString(R.string.masked_yid_suffix)).toString();
    }

    public Single<String> getCachedUserId(Context context) {
        UserInfoObject userInfo = this.loginManager.getCachedUserInfo(context);
        if(userInfo != null) {
            return Single.just(userInfo.getSub());
        }

        return this.getUserInfoObservable(context).map(UserInfoObject::getSub);
    }

    private void fetchUserInfo(Context context, SingleSubscriber<? super UserInfoObject> emitter) {
        try {
            // The fetched info is saved through saveUserInfo before success is emitted. Only
            // ApiClientException and RefreshTokenException are caught here, logged and passed to
            // the emitter.
            UserInfoObject userInfo = this.loginManager.fetchUserInfo(context);
            this.loginManager.saveUserInfo(context, userInfo);
            emitter.onSuccess(userInfo);
        }
        catch(ApiClientException | RefreshTokenException e) {
            AppLogger2.logThrowable(e);
            emitter.onError(e);
        }
    }

    private void refreshAccessToken(Context context, SingleSubscriber<? super String> emitter) {
        // The refresh and the token read are each wrapped, and any exception is logged and fails
        // the emitter.
        try {
            this.loginManager.refreshCurrentAccessToken(context);
        }
        catch(Exception e) {
            AppLogger2.logThrowable(e);
            emitter.onError(e);
            return;
        }

        try {
            emitter.onSuccess(this.loginManager.getStoredAccessToken(context));
        }
        catch(Exception e) {
            AppLogger2.logThrowable(e);
            emitter.onError(e);
        }
    }

    private void registerLoginCallback(Context context) {
        // Called from initialize before the loginStatusSubject subscription.
        this.loginManager.addNotificationListener(new SsoLoginListener(context));
    }

    private void refreshTokenIfNeeded(Context context, SingleSubscriber<? super String> emitter) {
        try {
            // Unlike refreshAccessToken, failures are not logged, and the token read has no try
            // block.
            this.loginManager.refreshCurrentAccessToken(context);
        }
        catch(Exception e) {
            emitter.onError(e);
            return;
        }

        emitter.onSuccess(this.loginManager.getStoredAccessToken(context));
    }
}
