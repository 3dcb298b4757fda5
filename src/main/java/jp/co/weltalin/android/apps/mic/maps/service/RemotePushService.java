/*
 * Runs in the background, started by RemotePushReceiver with the pushpf RECEIVE or OPEN intent.
 * For RECEIVE it checks collapse_key against a fixed topic list and the user's per-topic
 * preference, and only then builds and posts a notification. For OPEN it only logs. Each topic
 * group uses one fixed notification id, which buildNotification cancels and sendNotification then
 * reuses, so a new push of a group replaces the previous one. The completion call runs for every
 * action.
 */
package jp.co.weltalin.android.apps.mic.maps.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import java.util.Arrays;
import java.util.HashMap;

import jp.co.weltalin.android.apps.mic.maps.AppLog;
import jp.co.weltalin.android.apps.mic.maps.BaseActivity;
import jp.co.weltalin.android.apps.mic.maps.R;
import jp.co.weltalin.android.apps.mic.maps.common.PushSettings;
import jp.co.weltalin.android.apps.mic.maps.exception.YahooMapHandlingException;
import jp.co.weltalin.android.yssens.YssensClient;
import jp.co.weltalin.pushpf.receiver.PushIntentService;
import jp.co.weltalin.pushpf.receiver.PushReceiver;
import jp.co.weltalin.pushpf.util.Logger;
import jp.co.weltalin.pushpf.util.PushUtil;

public class RemotePushService extends PushIntentService {

    private static final String logTag = RemotePushService.class.getSimpleName();
    /**
     * Static, so it lives for the process. Each notification gets a new request code, so
     * FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier notification's content
     * intent.
     */
    private static int requestCounter = 0;

    @Override
    protected void onHandleIntent(Intent intent) {
        AppLog.debug(logTag, "onHandleIntent");
        String action = intent.getAction();
        Logger.debug(logTag, "Action: " + action + ",body:" + intent.getExtras().toString());

        if ("jp.co.weltalin.pushpf.RECEIVE".equals(action)) {

            // プッシュ通知表示可否チェック
            Logger.debug(logTag, "push receive service");

            // 通知設定を確認し、通知するかどうかを判定する。
            if (this.checkNotificationSetting(this.getBaseContext(), intent.getExtras())) {
                AppLog.info(logTag, "OK Valid topicId");
                // 不正な値ではない場合は、通知する。
                sendNotification(intent);
            }

        } else if ("jp.co.weltalin.pushpf.OPEN".equals(action)) {

            Logger.debug(logTag, "push open service");
        }

        // Called after handling for every action, including unrecognised ones.
        PushReceiver.completePushIntent(intent);
    }

    /**
     * プッシュ通知表示可否チェックを行う。
     * 通知しない場合はその旨をイベントログで送信する。
     * @param context コンテキスト
     * @param bundle プッシュ通知バンドル
     * @return 通知する場合はtrue、しない場合はfalse
     */
    public boolean checkNotificationSetting(final Context context, final Bundle bundle) {
        // Returns true only when the bundle is non-null, the topic is in the valid list, and its
        // preference is true (an unset preference counts as true). Every thrown exception,
        // including the two thrown here, is caught and logged and gives false. For example,
        // "oshiraseB" passes validation, matches startsWith("oshirase") and reads
        // push_setting_setting_oshirase.
        AppLog.debug(logTag, "----- start checkNotificationSetting -----");
        boolean result = true;
        String topic = "";
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            // ログを記録する。
            PushSettings.recordSettings(pref, logTag + "#checkNotificationSetting()");

            if (bundle != null) {

                topic = bundle.getString("collapse_key", "");

                // 不正な値でないことを確認する。
                if (!this.isValidCollapseKey(topic)) {
                    throw new YahooMapHandlingException("Invalid collapse_key: " + topic);
                }

                // 混雑ランキング
                String settingKey = "";
                // The valid list also accepts "crowdburst" and "crowdburst_dev". If one of them is
                // not equal to PushSettings.crowdburstTopicId and does not start with "oshirase",
                // it falls to the else branch, throws, and is not shown.
                if (PushSettings.crowdburstTopicId.equals(topic)) {
                    AppLog.debug(logTag, "topicId is PUSHPF_TOPICID_CROWDBURST");
                    settingKey = "push_setting_setting_crowdburst";

                    // お知らせ(A/Bパターン含む)
                } else if (topic.startsWith("oshirase")) {
                    AppLog.debug(logTag, "topicId is PUSHPF_TOPICID_OSHIRASE");
                    settingKey = "push_setting_setting_oshirase";
                } else {
                    AppLog.warn(logTag, "Invalid topicId: " + topic);
                    throw new YahooMapHandlingException("UnKnown collapse_key: " + topic);
                }

                // 設定値を取得し、通知可否を判定する。
                if (pref.getBoolean(settingKey, true)) {
                    AppLog.info(logTag, "Notification Enable.");
                    return result;
                } else {
                    AppLog.warn(logTag, "Setting Value is false, Notification Disable.");

                    // 通知設定により通知しなかったことを送信する。
                    HashMap<String, String> paramMap = RemotePushReceiver.buildTopicParams(bundle);
                    String cid = BaseActivity.getBeaconCid();
                    YssensClient analytics = new YssensClient(context, "", cid);
                    analytics.sendEvent("pushabrt", paramMap);
                }
            }

        } catch (Exception e) {
            AppLog.exception(logTag, e.getMessage(), e);
        }
        return false;
    }

    /**
     * 不正なトピックIDでないか判定する。
     * 
     * @param collapseKey キーとなるcollapse_key
     * @return 一致するのでtrue 一致しないのでfalse
     * 
     */
    protected static boolean isValidCollapseKey(final String collapseKey) {
        String[] topics = { PushSettings.crowdburstTopicId, "crowdburst", "crowdburst_dev",
                "oshirase", "oshiraseA", "oshiraseB" };

        // Exact, case-sensitive membership. Null is rejected before the list lookup.
        return (null != collapseKey) && Arrays.asList(topics).contains(collapseKey);
    }

    /**
     * 通知を行う。
     * 
     * @param intent
     */
    private void sendNotification(final Intent intent) {
        AppLog.debug(logTag, "sendNotification");


        // 生成
        Context context = this.getApplicationContext();
        Notification notification = this.buildNotification(context, intent);
        if (notification == null) {
            Logger.debug(logTag, "Notification object is null.");
        } else {
            // This topic-to-id mapping must match the one in buildNotification. Otherwise the
            // cancel there targets a different id than the one posted here.
            String collapseKey = intent.getExtras().getString("collapse_key", "");
            // 新しいIDをセットする。
            int notificationId;
            if (collapseKey.equals(PushSettings.crowdburstTopicId)) {
                // 混雑ランキング
                notificationId = 2131165350;
            } else if (collapseKey.startsWith("oshirase")) {
                // お知らせ
                notificationId = 2131165349;
            } else {                   // それ以外
                notificationId = 2131165348;
            }
            // 通知を発行
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(notificationId, notification);
        }
    }

    /**
     * 通知オブジェクトを生成して返却する。
     * 
     * @param context AppContext
     * @param intent Intent
     * @return 通知用オブジェクト
     */
    protected Notification buildNotification(final Context context, final Intent intent) {
        AppLog.debug(logTag, "getNotification");

        // Carries every extra of the push, under the pushpf OPEN action. It is sent as a broadcast
        // when the user taps the notification.
        Intent originalIntent = new Intent("jp.co.weltalin.pushpf.OPEN");
        originalIntent.putExtras(intent);

        Bundle bundle = intent.getExtras();

        String collapseKey = bundle.getString("collapse_key", "");

        // 新しいIDをセットする。
        int notificationId;
        if (collapseKey.equals(PushSettings.crowdburstTopicId)) {
            // 混雑ランキング
            notificationId = 2131165350;
        } else if (collapseKey.startsWith("oshirase")) {
            // お知らせ（A/Bパターン含む）
            notificationId = 2131165349;
        } else {
            // それ以外
            notificationId = 2131165348;
        }

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // 前回と同一のtopicIDの通知があった場合もキャンセルを行う
        notificationManager.cancel(notificationId);
        AppLog.debug(logTag, "残っている同一トピックID通知を削除");

        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.notification_default_menseki);
        // 混雑ランキング
        if (collapseKey.equals(PushSettings.crowdburstTopicId)) {
            largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_burst);
        }

        // The title falls back to the app label, the ticker falls back to the title, and the
        // message falls back to "".
        String title = PushUtil.getAppLabel(context);
        if (bundle.containsKey("title")) {
            title = bundle.getString("title");
        }
        String ticker = title;
        if (bundle.containsKey("ticker")) {
            ticker = bundle.getString("ticker");
        }
        String msg = "";
        if (bundle.containsKey("message")) {
            msg = bundle.getString("message");
        }

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context)
                        .setLargeIcon(largeIcon)
                        .setSmallIcon(R.drawable.notification)
                        .setContentIntent(PendingIntent.getBroadcast(context, ++requestCounter, originalIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT))
                        .setDeleteIntent(PendingIntent.getBroadcast(context, requestCounter, new Intent(
                                "jp.co.weltalin.pushpf.DELETE"), PendingIntent.FLAG_UPDATE_CURRENT))
                        .setContentTitle(title)
                        .setContentText(msg)
                        .setTicker(ticker)
                        .setAutoCancel(true)
                        .setExtras(bundle)
                        .setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);

        Notification result = builder.build();

        // On API 16 and above the result is rebuilt through BigTextStyle from the same builder, so
        // the full message shows when expanded. Below 16 the plain build is kept.
        if (Build.VERSION.SDK_INT >= 16) {
            NotificationCompat.BigTextStyle style =
                    new NotificationCompat.BigTextStyle(builder);
            style.bigText(msg);
            result = style.build();
        }

        return result;
    }

}
