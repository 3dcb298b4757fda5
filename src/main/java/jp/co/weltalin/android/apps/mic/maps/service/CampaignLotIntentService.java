/*
 * Runs a campaign lot reminder in two alarm stages. scheduleNextAlarm checks that app info is
 * saved and that the campaign notice is active, then sets an RTC_WAKEUP alarm at a randomized time
 * after a stored crowd end time, or cancels that alarm. When the alarm fires, onHandleIntent
 * rechecks those conditions through canContinue2, which also checks whether a lot is already
 * granted. If every check passes, it sets a second alarm at the current time that starts
 * CampaignLotNotificationIntentService with the notification texts. Both paths call
 * AppSettings.load before reading notices, so isNoticeActive depends on that loaded shared state.
 */
package jp.co.weltalin.android.apps.mic.maps.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import jp.co.weltalin.android.apps.mic.maps.AppLog;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import jp.co.weltalin.android.apps.mic.maps.R;
import jp.co.weltalin.android.apps.mic.maps.common.AppInfoStore;
import jp.co.weltalin.android.apps.mic.maps.common.AppNotice;
import jp.co.weltalin.android.apps.mic.maps.common.AppSettings;
import jp.co.weltalin.android.apps.mic.maps.exception.YahooMapException;
import jp.co.weltalin.android.apps.mic.maps.notification.CampaignLotNotificationStyle;
import jp.co.weltalin.android.apps.mic.maps.view.CampaignLotInfo;

public class CampaignLotIntentService extends IntentService {

    private static final String TAG = CampaignLotIntentService.class.getSimpleName();
    /**
     * Used only to print the alarm time to the log. It formats in the default time zone, while the
     * parser in computeAlarmTime is pinned to Tokyo.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN);

    public CampaignLotIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AppLog.d(TAG, "#onHandleIntent");

        Context context = getApplicationContext();
        // canContinue2 repeats the scheduling checks and also checks the granted-lot state, which
        // scheduleNextAlarm does not.
        if (canContinue2(context)) {
            AppLog.d(TAG, "処理の継続が可能");
            CampaignLotNotificationStyle.NotificationData notificationData = createNotificationData(context);
            long nowTime = System.currentTimeMillis();
            // The notification alarm is set for the current time, so it fires right away. The same
            // timestamp goes into the "datetime" extra.
            makeNotificationAlarm(context, nowTime, notificationData, nowTime);
        } else {
            AppLog.i(TAG, "継続不可能なためなにもしない");
        }
    }

    /**
     * A null context or unsaved app info returns early and leaves any existing alarm in place. An
     * inactive campaign cancels the alarm instead.
     */
    public static void scheduleNextAlarm(Context context) {
        if (context == null) {
            AppLog.e(TAG, "contextがnullなので処理を継続しない");
            return;
        } else if (!AppInfoStore.isSaved(context)) {
            AppLog.e(TAG, "AppInfoが保存されていない");
            return;
        }

        // This must run before isNoticeActive, which reads AppSettings.getNotices().
        AppSettings.load();
        String campaignKey = context.getString(R.string.notice_kujicampaign);
        if (!isNoticeActive(campaignKey)) {
            AppLog.e(TAG, "通知アラームを設定期間外");
            cancelAlarm(context);
            AppLog.d(TAG, "キャンペーン期間外なのでAlarmをキャンセル");
        } else {
            // computeAlarmTime returns -1 when no time is stored or parsing fails, and setAlarm
            // turns that into a cancel.
            setAlarm(context, computeAlarmTime(context));
        }
    }

    /**
     * createPendingIntent always builds the same PendingIntent, so a new set replaces the earlier
     * alarm rather than adding a second one.
     */
    public static void setAlarm(Context context, long alarmTime) {
        if (alarmTime < 0) {
            cancelAlarm(context);
            AppLog.d(TAG, "アラームセットエラーでAlarmをキャンセル");
        } else {
            PendingIntent pendingIntent = createPendingIntent(context);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
        }
    }

    public static void cancelAlarm(Context context) {
        // Cancelling works because this rebuilds an intent for the same component with request
        // code 0, which matches the one given to set.
        PendingIntent pendingIntent = createPendingIntent(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        AppLog.d(TAG, "Cancel AlarmManager");
    }

    public static void cancelNotification(Context context) {
        NotificationManager mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        // This is the same notification id that CampaignLotNotificationIntentService posts with,
        // so this call removes that notification.
        mNotificationManager.cancel(2131165256);
        AppLog.d(TAG, "Cancel Notification");
    }

    protected static PendingIntent createPendingIntent(Context context) {
        // FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent rather than creating a new
        // one.
        return PendingIntent.getService(context, 0,
                new Intent(context, CampaignLotIntentService.class), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Returns milliseconds since the epoch, or -1 for an empty preference or any exception.
     */
    public static long computeAlarmTime(Context context) {
        long timeInMillis = -1;
        Calendar calendar = Calendar.getInstance();
        try {
            String crowdToTime = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("zubatoku_notice_crowd_to_time", "");
            if (crowdToTime.isEmpty()) {
                return timeInMillis;
            }
            // The stored value has minute precision and is read as Tokyo time whatever the device
            // zone is.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
            calendar.setTime(sdf.parse(crowdToTime));
            calendar.add(Calendar.MINUTE, 1);
            // nextInt(1740) adds 0 to 1739 seconds. A stored time of 12:00 therefore gives an
            // alarm between 12:01:00 and 12:29:59 Tokyo time, spreading alarms across devices over
            // about half an hour.
            calendar.add(Calendar.SECOND, new Random().nextInt(60 * 29));
            AppLog.d(TAG, "Alarm時刻： " + dateFormat.format(calendar.getTime()));
        } catch (Exception e) {
            // The failure is logged and -1 is returned, so setAlarm cancels the alarm.
            AppLog.logException(TAG, e.getMessage(), context, new YahooMapException(e));
            return timeInMillis;
        }
        timeInMillis = calendar.getTimeInMillis();
        return timeInMillis;
    }

    /**
     * Returns true only when the context is non-null, app info is saved, the campaign notice is
     * active, and no lot is recorded as granted for the current lot id.
     */
    public static boolean canContinue2(Context context) {
        final String METHOD_NAME = "#canContinue()";

        AppLog.i(TAG, METHOD_NAME);
        if (context == null) {
            AppLog.e(TAG, "Contextはnull.");
            return false;
        } else if (!AppInfoStore.isSaved(context)) {
            AppLog.e(TAG, "AppInfoが保存されていない");
            return false;
        }

        AppSettings.load();
        final String CAMPAIGN_KEY = context.getString(R.string.notice_kujicampaign);
        if (!isNoticeActive(CAMPAIGN_KEY)) {
            AppLog.e(TAG, "キャンペーン期間外");
            return false;
        }

        // The granted-lot check runs only when jp.co.weltalin.yconnect.a.a(context) is true and
        // o() yields non-null. Otherwise the method falls through to true.
        if (jp.co.weltalin.yconnect.a.a(context)) {
            jp.co.weltalin.yconnect.core.oidc.f YID = jp.co.weltalin.yconnect.a.a().o();
            if (YID != null && CampaignLotInfo.isLotGranted(context, YID.a(), CampaignLotInfo.getLotId(context))) {
                AppLog.e(TAG, "今日はすでにくじ件付与済みなので継続できない");
                return false;
            }
        }

        AppLog.i(TAG, "継続可能");
        return true;
    }

    /**
     * Only the first notice with a matching key decides, and later duplicates are ignored. A null
     * or empty list, or no match at all, gives false.
     */
    private static boolean isNoticeActive(String key) {
        List<AppNotice> noticeList = AppSettings.getNotices();
        if (noticeList == null || noticeList.size() == 0) {
            return false;
        }
        for (AppNotice notice : noticeList) {
            if (key.equals(notice.getKey())) {
                // A notice whose minimum version is above 230 counts as inactive.
                if (230 < notice.getMinVersion()) {
                    return false;
                }
                // The period must be present and valid, and MainActivity.isInPeriod must accept
                // its start and end.
                if (notice.getPeriod() == null) {
                    return false;
                }
                if (!notice.getPeriod().isValid())
                    return false;
                if (!MainActivity.isInPeriod(notice.getPeriod().getStart(), notice.getPeriod().getEnd())) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * The texts come from string resources. They travel as intent extras because the notification
     * itself is built in the other service.
     */
    public static CampaignLotNotificationStyle.NotificationData createNotificationData(Context context) {
        AppLog.d(TAG, "#createNotificationData");
        CampaignLotNotificationStyle.NotificationData data = new CampaignLotNotificationStyle.NotificationData();
        data.tickerText = context.getString(R.string.notice_ticker_text);
        data.contentTitle = context.getString(R.string.notice_content_title);
        data.contentText = context.getString(R.string.notice_content_text);
        return data;
    }

    /**
     * nextTriggerAt is the alarm time, and mDateTime is only the value stored in the "datetime"
     * extra. Null data sets no alarm.
     */
    public static void makeNotificationAlarm(Context context, long nextTriggerAt, CampaignLotNotificationStyle.NotificationData notificationData, long mDateTime) {
        AppLog.d(TAG, "#makeNotificationAlarm");

        if (notificationData == null) {
            return;
        }
        PendingIntent pendingIntent = createNotificationIntent(context, notificationData, mDateTime);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, nextTriggerAt, pendingIntent);
    }

    public static PendingIntent createNotificationIntent(Context context, CampaignLotNotificationStyle.NotificationData notificationData, long mDateTime) {
        // This targets a different service class from createPendingIntent. Both use request code
        // 0, but this PendingIntent neither matches nor replaces the campaign alarm.
        Intent intent = new Intent(context, CampaignLotNotificationIntentService.class);
        intent.putExtra("ticker_text", notificationData.tickerText);
        intent.putExtra("content_title", notificationData.contentTitle);
        intent.putExtra("content_text", notificationData.contentText);
        intent.putExtra("datetime", mDateTime);
        // With FLAG_UPDATE_CURRENT, a pending notification alarm takes the latest texts and
        // datetime as its extras.
        return PendingIntent.getService(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
