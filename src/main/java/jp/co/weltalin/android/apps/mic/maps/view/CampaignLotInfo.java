/*
 * Decides whether the current user should receive today's campaign lot, then either calls the
 * grant API or opens the campaign page. startCampaignLot checks the session and token,
 * shouldGrantLot applies the campaign term, session, user id and once-per-day rules, and grantLot
 * sends the request with a GrantLotCallback while a progress dialog is shown. All state is static
 * and shared between calls: the in-flight API reference blocks a second request, the progress and
 * error dialogs are held here, and showDialogMode is read by the startup and zero-tap paths. The
 * day key is AppInfoStore's current time formatted as a Tokyo date, and the last granted
 * user-plus-day key is kept in shared preferences.
 */
package jp.co.weltalin.android.apps.mic.maps.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import jp.co.weltalin.android.apps.mic.maps.AppLog;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import jp.co.weltalin.android.apps.mic.maps.R;
import jp.co.weltalin.android.apps.mic.maps.api.CampaignGrantLotApi;
import jp.co.weltalin.android.apps.mic.maps.api.TaxiOrderApi;
import jp.co.weltalin.android.apps.mic.maps.common.AccessTokenTask;
import jp.co.weltalin.android.apps.mic.maps.common.AppInfoStore;
import jp.co.weltalin.android.apps.mic.maps.common.YidUtil;
import jp.co.weltalin.android.apps.mic.maps.exception.YahooMapException;
import jp.co.weltalin.android.apps.mic.maps.exception.YahooMapHandlingException;
import jp.co.weltalin.android.apps.mic.maps.fragment.ProgressDialogFragment;
import jp.co.weltalin.android.apps.mic.maps.fragment.dialog.CampaignLotDialogFragment;
import jp.co.weltalin.android.apps.mic.maps.fragment.dialog.ErrorDialogFragment;
import jp.co.weltalin.android.apps.mic.maps.service.CampaignLotIntentService;

/**
 * くじ関連の情報
 */
public class CampaignLotInfo {
    static final String logTag = CampaignLotInfo.class.getSimpleName();
    /**
     * Set from outside through setZeroTapLoggingIn; when true, startupCampaignLot shows no dialog
     * and shouldGrantLot only logs a different message.
     */
    private static boolean zeroTapLoggingIn = false;
    /**
     * Only one progress dialog is tracked; showProgress dismisses any previous one before
     * replacing this reference.
     */
    private static ProgressDialogFragment progressDialog; // プログレスダイアログ
    private static ErrorDialogFragment errorDialog; // エラーダイアログ
    /**
     * ダイアログ表示フラグ
     */
    public static ShowDialogMode showDialogMode = ShowDialogMode.SHOW;
    /**
     * くじ付与API
     */
    static CampaignGrantLotApi campaignGrantLotApi;

    /**
     * ロト権利付与呼び出し
     * @param activity MainActivity
     */
    public static void startCampaignLot(MainActivity activity) {
        try {
            // A null activity or a false a(activity) check returns here without opening any dialog
            // or page.
            if (activity == null || !jp.co.weltalin.yconnect.a.a(activity)) {
                AppLog.debug(logTag, "\u672a\u30ed\u30b0\u30a4\u30f3");
                return;
            }
            final jp.co.weltalin.yconnect.a session = jp.co.weltalin.yconnect.a.a();
            String accessToken = session.f(activity);
            // When f returns a null or empty token, or e(activity) is false, an AccessTokenTask is
            // started instead and AccessTokenCallback takes over; nothing is granted in this call.
            if (accessToken == null || accessToken.isEmpty() || !session.e(activity)) {
                AppLog.debug(logTag, "\u30a2\u30af\u30bb\u30b9\u30c8\u30fc\u30af\u30f3\u30fb\u30ea\u30d5\u30ec\u30c3\u30b7\u30e5\u30c8\u30fc\u30af\u30f3\u306e\u518d\u767a\u884c");
                final AccessTokenTask accessTokenTask = new AccessTokenTask(activity);
                accessTokenTask.setCallback(new AccessTokenCallback(activity));
                accessTokenTask.execute("Request Access Token.");
                return;
            }

            // yid stays empty when o() returns null, and shouldGrantLot then falls back to
            // YidUtil.getYid.
            String yid = "";
            final jp.co.weltalin.yconnect.core.oidc.f info = session.o();
            if (info != null) {
                yid = info.a();
            }
            // Any failed condition, including a day already granted, sends the user to the
            // campaign page instead of just returning.
            if (!shouldGrantLot(activity, yid)) {
                // くじ付与条件を満たしていない
                openCampaignUrl(activity);
                return;
            }
            // くじ付与API呼び出し
            grantLot(activity, accessToken);

        } catch (Exception e) {
            // Exceptions are logged and not rethrown, so a failure never reaches the caller.
            AppLog.error(logTag, e.getMessage(), activity, new YahooMapException(e));
        }
    }

    /**
     * ロト権利付与（くじ付与API）
     * @param activity MainActivity
     * @param accessToken access_token
     */
    static void grantLot(final MainActivity activity, final String accessToken) {

        try {
            // A null activity or a null or empty token returns without showing a progress or error
            // dialog.
            if (activity == null || accessToken == null || accessToken.isEmpty()) {
                AppLog.debug(logTag, "\u30a2\u30af\u30bb\u30b9\u30c8\u30fc\u30af\u30f3\u306a\u3057");
                return;
            }

            final Map<String, String> body = new HashMap<String, String>();
            final String campaignId = activity.getString(R.string.conf_lot_campaign_id);
            body.put("campaign_id", campaignId);

            // getLotId returns an empty id while AppInfoStore's time is 0, and then no request is
            // sent.
            final String lotId = CampaignLotInfo.getLotId(activity);
            if (lotId == null || lotId.isEmpty()) {
                AppLog.debug(logTag, "AppInfo\u304b\u3089\u6642\u9593\u304c\u53d6\u308c\u3066\u3044\u306a\u3044");
                return;
            }

            body.put("lot_id", lotId);

            // Each request asks for exactly one lot.
            final String lotCount = "1";
            body.put("lot_count", lotCount);

            // A non-null field means a request was started and not cleared; a second call then
            // returns here before any dialog is shown.
            if (campaignGrantLotApi != null) {
                AppLog.debug(logTag, "\u304f\u3058\u4ed8\u4e0eAPI\u304c\u3059\u3067\u306b\u8d70\u3063\u3066\u3044\u308b");
                return;
            }

            // The dialog is shown before the API is created, so an exception from the constructor
            // or start reaches the catch with the dialog open, and the catch dismisses it.
            showProgress(activity);

            campaignGrantLotApi = new CampaignGrantLotApi(accessToken, body);
            AppLog.debug(logTag, "CampaignGrantLotApi start");

            // The callback receives the same lotId that was put in the request body.
            campaignGrantLotApi.start(new GrantLotCallback(activity, lotId));
        } catch (Exception e) {
            AppLog.error(logTag, e.getMessage(), activity, new YahooMapException(e));
            // APIが動いていないフラグ
            campaignGrantLotApi = null;
            dismissProgress();
            showErrorDialog(activity);
        }
    }

    /**
     * くじ付与すべきか
     * @param activity MainActivity
     * @param yid YID
     * @return true：付与すべき、false：付与すべきでない
     */
    public static boolean shouldGrantLot(final MainActivity activity, String yid) {
        // Checks run in a fixed order and the first failure returns false: activity and
        // preferences, campaign term, the a(activity) check, user id, day key, then the stored
        // record.
        if (activity == null || activity.preferences == null) {
            return false;
        }

        // 期間内か
        if (!activity.isCampaignActive(activity.getString(R.string.conf_lot_campaign_term))) {
            AppLog.debug(logTag, "\u30ad\u30e3\u30f3\u30da\u30fc\u30f3\u671f\u9593\u5916");
            return false;
        }

        // zeroTapLoggingIn only chooses the log message here; the result is false either way.
        if (!jp.co.weltalin.yconnect.a.a(activity)) {
            if (zeroTapLoggingIn) {
                AppLog.debug(logTag, "\u30bc\u30ed\u30bf\u30c3\u30d7\u30ed\u30b0\u30a4\u30f3\u4e2d");
            } else {
                AppLog.debug(logTag, "\u672a\u30ed\u30b0\u30a4\u30f3");
            }
            return false;
        }

        // YIDが渡されていなければ取得する
        if (yid == null || yid.isEmpty()) {
            yid = YidUtil.getYid(activity);
        }
        // The fallback value is checked again because getYid can also yield null or empty.
        if (yid == null || yid.isEmpty()) {
            AppLog.debug(logTag, "YID\u53d6\u5f97\u5931\u6557");
            return false;
        }

        final String lotId = CampaignLotInfo.getLotId(activity);
        if (lotId == null || lotId.isEmpty()) {
            AppLog.debug(logTag, "AppInfo\u304b\u3089\u6642\u9593\u304c\u53d6\u308c\u3066\u3044\u306a\u3044");
            return false;
        }

        // 当日に要求済みか
        if (isLotGranted(activity, yid, lotId)) {
            AppLog.debug(logTag, "\u5f53\u65e5\u8981\u6c42\u6e08\u307f");
            return false;
        } else {
            AppLog.debug(logTag, "\u304f\u3058\u6a29\u4ed8\u4e0e\u3078\u9032\u3080");
            return true;
        }
    }

    /**
     * 起動時のキャンペーンくじ呼び出し
     * @param activity MainActivity
     */
    public static void startupCampaignLot(final MainActivity activity) {
        AppLog.debug(logTag, "#startupCampaignLot:showDialogMode=" + showDialogMode);

        // The notification is cancelled before any check, so it is cleared even outside the
        // campaign term.
        CampaignLotIntentService.cancelNotification(activity);

        // 期間内か
        if (!activity.isCampaignActive(activity.getString(R.string.conf_lot_campaign_term))) {
            AppLog.debug(logTag, "\u30ad\u30e3\u30f3\u30da\u30fc\u30f3\u671f\u9593\u5916");
            // Every exit resets showDialogMode to SHOW, so a HIDE or FORCED_SHOW set through
            // setShowDialogMode applies to one call only.
            showDialogMode = ShowDialogMode.SHOW;
            return;
        }
        if (zeroTapLoggingIn) {
            AppLog.debug(logTag, "0\u30bf\u30c3\u30d7\u30ed\u30b0\u30a4\u30f3\u4e2d");
            showDialogMode = ShowDialogMode.SHOW;
            return;
        }
        final String lotId = CampaignLotInfo.getLotId(activity);
        // lotId may be empty when AppInfoStore's time is 0; it is passed to the dialog as is.
        CampaignLotDialogFragment.showDialog(activity, lotId, showDialogMode);
        showDialogMode = ShowDialogMode.SHOW;
    }

    /**
     * ゼロタップログイン時のキャンペーンくじ呼び出し
     * @param activity MainActivity
     */
    public static void zeroTapLoginCampaignLot(final MainActivity activity) {
        AppLog.debug(logTag, "#zerotaploginCampaignLot");

        // 期間内か
        if (!activity.isCampaignActive(activity.getString(R.string.conf_lot_campaign_term))) {
            showDialogMode = ShowDialogMode.SHOW;
            AppLog.debug(logTag, "\u30ad\u30e3\u30f3\u30da\u30fc\u30f3\u671f\u9593\u5916");
            return;
        }
        // Unlike startupCampaignLot, this path checks a(activity) rather than zeroTapLoggingIn.
        if (!jp.co.weltalin.yconnect.a.a(activity)) {
            showDialogMode = ShowDialogMode.SHOW;
            AppLog.debug(logTag, "\u672a\u30ed\u30b0\u30a4\u30f3");
            return;
        }
        final String lotId = CampaignLotInfo.getLotId(activity);
        CampaignLotDialogFragment.showDialog(activity, lotId, showDialogMode);
        showDialogMode = ShowDialogMode.SHOW;
    }

    /**
     * くじ付与ロジック呼び出し
     * @param activity MainActivity
     */
    public static void loginCampaignLot(final MainActivity activity) {
        AppLog.debug(logTag, "#loginCampaignLot");
        final jp.co.weltalin.yconnect.a session = jp.co.weltalin.yconnect.a.a();
        final boolean authorized = jp.co.weltalin.yconnect.a.a(activity);
        if (!authorized) {
            AppLog.debug(logTag, "\u672a\u30ed\u30b0\u30a4\u30f3");
            return;
        }

        // The token from f is passed to TaxiOrderApi without an empty check, and UserInfoCallback
        // handles the result while the progress dialog is up.
        final String accessToken = session.f(activity);
        final TaxiOrderApi taxiOrderApi = new TaxiOrderApi(accessToken);
        taxiOrderApi.setCallback(new UserInfoCallback(activity));
        showProgress(activity);
        taxiOrderApi.execute("Request UserInfo.");
    }

    /**
     * ズバトクの条件を満たさなかった場合にズバトクページに遷移させる
     * @param activity MainActivity
     */
    public static void openCampaignUrl(final MainActivity activity) {
        final Uri uri = Uri.parse(activity.getString(R.string.conf_lot_zubatoku_url));
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // If no app can handle the intent, startActivity throws; when called from startCampaignLot
        // that is caught and logged there.
        activity.startActivity(intent);
    }

    /**
     * プログレスダイアログを表示する
     * @param activity メインアクティビティ
     */
    private static void showProgress(final MainActivity activity) {
        // Any previous dialog is dismissed first so two progress dialogs never stack.
        dismissProgress();
        progressDialog = ProgressDialogFragment.newInstance(activity.getString(R.string.common_processing),
                false);
        // Nothing is shown while the activity is finishing, but the new instance stays in
        // progressDialog so dismissProgress can still clear it.
        if (activity != null && !activity.isFinishing()) {
            progressDialog.showDialog(activity.getSupportFragmentManager(), "tag_Progress");
        }
    }

    /**
     * プログレスダイアログを破棄する
     */
    static void dismissProgress() {
        if (progressDialog != null) {
            // dismissAllowingStateLoss avoids the exception a plain dismiss throws after the
            // activity has saved its state.
            progressDialog.dismissAllowingStateLoss();
        }
        progressDialog = null;
    }

    /**
     * エラーダイアログを表示する
     * @param activity メインアクティビティ
     */
    static void showErrorDialog(final MainActivity activity) {
        // The instance is created once and dismissed only if already added; the dialog shown comes
        // from the static ErrorDialogFragment.showDialog with an empty first text and the
        // error_api_status string.
        if (errorDialog == null) {
            errorDialog = new ErrorDialogFragment();
        }
        if (errorDialog.isAdded()) {
            errorDialog.dismissAllowingStateLoss();
        }
        if (activity != null && !activity.isFinishing()) {
            ErrorDialogFragment.showDialog(activity, "", activity.getString(R.string.error_api_status));
        }
    }

    /**
     * lotidを、現在の日付から作成して返す
     * @param context コンテキスト
     * @return lotid
     */
    public static String getLotId(final Context context) {
        String lotId = "";
        // A time of 0 yields an empty id, which grantLot and shouldGrantLot treat as a reason to
        // stop.
        if (AppInfoStore.getCurrentTime() == 0) {
            return lotId;
        }
        // The stored time is in seconds, hence the factor 1000; for example 54000 s is 15:00 UTC
        // on the epoch day but already midnight of the next day in Tokyo (UTC+9), so the key moves
        // to that next day.
        final Date currentDate = new Date(AppInfoStore.getCurrentTime() * 1000);
        // Eight-digit day key. The day is decided in Asia/Tokyo, not the device time zone.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        lotId = sdf.format(currentDate);

        AppLog.debug(logTag, "lotid=" + lotId);
        return lotId;
    }

    /**
     * 指定されたlotidに対しくじ実行済みかを判定する
     * @param context コンテキスト
     * @param yid YID
     * @param lotId ロトID
     * @return 実行済みであればtrue それ以外はfalse
     */
    public static boolean isLotGranted(final Context context, final String yid,
        final String lotId) {
        final SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        // Only one record is kept, the user id and day key written by saveGrantRecord; a missing
        // record gives an empty string and returns false.
        final String lotIds = preference.getString("zubatoku_grant_lotids", "");

        if (lotIds.isEmpty()) {
            return false;
        }

        // An exact string match is required, so yesterday's record or another user's record counts
        // as not granted.
        if (lotIds.equals(yid + lotId)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * くじ付与記録を保存
     * @param activity MainActivity
     * @param yid YID
     * @param lotId ロトID
     */
    static void saveGrantRecord(final MainActivity activity, final String yid, final String lotId) {
        // Nothing is written unless the activity, its preferences, the user id and the day key are
        // all present and non-empty.
        if (activity == null || activity.preferences == null || yid == null || yid.isEmpty()
                || lotId == null || lotId.isEmpty()) {
            return;
        }

        final String id = yid + lotId;

        // Written through activity.preferences while isLotGranted reads PreferenceManager's
        // default preferences; the two agree only while activity.preferences is that default
        // instance.
        final SharedPreferences preference = activity.preferences;
        SharedPreferences.Editor editor = preference.edit();
        // Overwrites the previous record, so only the latest user and day are remembered.
        editor.putString("zubatoku_grant_lotids", id);
        // commit writes synchronously, so the record is stored before this method returns.
        editor.commit();

        AppLog.debug(logTag, "\u4ed8\u4e0e\u8a18\u9332 " + yid + lotId);
    }

    /**
     * Stays set until changed here; read by shouldGrantLot and startupCampaignLot.
     */
    public static void setZeroTapLoggingIn(boolean zeroTapLoggingIn) {
        CampaignLotInfo.zeroTapLoggingIn = zeroTapLoggingIn;
    }

    /**
     * Read by the next startupCampaignLot or zeroTapLoginCampaignLot call, each of which resets it
     * to SHOW on every exit.
     */
    public static void setShowDialogMode(ShowDialogMode showDialogMode) {
        CampaignLotInfo.showDialogMode = showDialogMode;
        AppLog.debug(logTag, "\u30c0\u30a4\u30a2\u30ed\u30b0\u8868\u793a\u30e2\u30fc\u30c9=" + CampaignLotInfo.showDialogMode);
    }

    /**
     * 通知からの起動フラグがtrueの時、
     * 現在時刻がcrowd_to_timeを超えていなければtrue
     * @param activity MainActivity
     * @return true 有効 false 無効
     */
    public static boolean isCrowdNoticeValid(final MainActivity activity) {
        boolean valid = false;
        final SharedPreferences preference = activity.preferences;
        // Both values must be present, a true flag and a non-empty time, or the method returns
        // false without parsing.
        final boolean wakeFlag = preference.getBoolean("zubatoku_notice_boot_flag", false);
        final String crowdToTime = preference.getString("zubatoku_notice_crowd_to_time", "");
        if (wakeFlag && !crowdToTime.isEmpty()) {
            try {
                AppLog.debug(logTag, "crowd_to_time=" + crowdToTime);
                // The limit is twelve digits from year to minute, read as Tokyo time; a string
                // that fails to parse is logged and the result stays false.
                final SimpleDateFormat crowdToSimpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
                crowdToSimpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
                final Date crowdToDate = crowdToSimpleDateFormat.parse(crowdToTime);

                final long currentTime = AppInfoStore.getCurrentTime();
                final Date currentDate = new Date(currentTime * 1000);
                AppLog.debug(logTag, "currentdate=" + currentDate.toString());

                final Date terminalDate = new java.util.Date();
                AppLog.debug(logTag, "terminaldate=" + terminalDate.toString());

                // Both clocks must be strictly before the limit, so reaching the limit minute
                // already counts as expired; when AppInfoStore's time is 0 it is the epoch, and
                // only the device clock decides.
                if (currentDate.before(crowdToDate) && terminalDate.before(crowdToDate)) {
                    valid = true;
                }
            } catch (ParseException e) {
                AppLog.error(logTag, e.getMessage(), activity.getApplicationContext(), new YahooMapHandlingException(e));
            }
        }
        return valid;
    }

    /**
     * ロトのダイアログ表示モード
     */
    public enum ShowDialogMode {
        /**
         * ダイアログ非表示
         */
        HIDE,
        /**
         * ダイアログ表示
         */
        SHOW,
        /**
         * 強制的ダイアログ表示
         */
        FORCED_SHOW
    }
}
