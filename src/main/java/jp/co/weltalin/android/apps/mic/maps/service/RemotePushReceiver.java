/*
 * Receives push broadcasts from the pushpf library and sends a YssensClient analytics event for
 * each of receive, dismiss and open. On receive and on open the same intent is redirected to
 * RemotePushService, which decides whether to show a notification or only logs the open. On open
 * it also builds a geo: URI from the collapse_key topic, stores crowd_to_time in the default
 * SharedPreferences, and starts the launch activity. The static helpers that turn a push bundle
 * into topic_id and prod_id parameters are also used by RemotePushService.
 */
package jp.co.weltalin.android.apps.mic.maps.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import java.util.Date;
import java.util.HashMap;

import jp.co.weltalin.android.apps.mic.maps.AppLog;
import jp.co.weltalin.android.apps.mic.maps.BaseActivity;
import jp.co.weltalin.android.apps.mic.maps.common.PushSettings;
import jp.co.weltalin.android.apps.mic.maps.common.Utils;
import jp.co.weltalin.android.yssens.YssensClient;
import jp.co.weltalin.pushpf.PushManager;
import jp.co.weltalin.pushpf.receiver.PushReceiver;

/**
 * プッシュ通知の受信を行う。
 */
public class RemotePushReceiver extends PushReceiver {

    private static final String logTag = RemotePushReceiver.class.getSimpleName();

    private static int requestCounter = 0;

    /**
     * Set in onReceive before the base class handles the intent, and read by onPushOpen to send
     * push_open with the fixed space id. The other events use sendBeacon, which builds its own
     * client.
     */
    private YssensClient analytics = null;
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        AppLog.debug(logTag, "onReceive");
        // A new client is made for each broadcast and assigned before super.onReceive, so
        // callbacks run during that call see a non-null client.
        analytics = new YssensClient(context, "", "YOUR_SPACE_ID");
        super.onReceive(context, intent);
    }

    /**
     * [YSSAnalytics]プッシュ通知の配信数をカウントする。
     */
    @Override
    protected void onPushReceive(final Context context, final Intent intent) {
        AppLog.debug(logTag, "onPushReceive");
        // RemotePushServiceを起動する。
        Intent remotePushIntent = intent.setComponent(new ComponentName(context.getPackageName(), RemotePushService.class.getName()));
        startPushService(context, remotePushIntent);

        // [YSSAnalytics]プッシュ通知の配信数をカウントする。
        this.sendBeacon(context, intent, "pushrecv");

    }

    /**
     * [YSSAnalytics]プッシュ通知の削除数をカウントする。
     */
    @Override
    protected void onPushDismiss(final Context context, final Intent intent) {
        AppLog.debug(logTag, "onPushDismiss");
        // The base handling runs first, then the dismiss count is sent. If the dismissed intent
        // has no extras, buildTopicParams gets null and the event is sent with an empty map.
        super.onPushDismiss(context, intent);

        // [YSSAnalytics]プッシュ通知の削除数をカウントする。
        this.sendBeacon(context, intent, "pushdsms");

    }

    /**
     * 通知に応じた画面を開く。
     * [YSSAnalytics]プッシュ通知の開封数をカウントする。
     */
    @Override
    protected void onPushOpen(final Context context, final Intent fromIntent) {
        AppLog.debug(logTag, "onPushOpen");

        Bundle bundle = fromIntent.getExtras();
        String scenario_id = bundle.getString("_scenario_id");

        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("service", "pushpf");
        paramMap.put("opttype", "smartphone");
        paramMap.put("prod_id", PushManager.getInstance().getConfig().productId);
        // instanceof is false for null, so a missing _scenario_id is sent as "" rather than null.
        // The same pattern guards uid_type and curi.
        paramMap.put("scenario", (scenario_id instanceof String) ? scenario_id : "");
        paramMap.put("uid_type", PushManager.getInstance().getUid() instanceof String ? PushManager.getInstance().getUid() : "");
        paramMap.put("did_type", "telvevel");
        paramMap.put("curi", PushManager.getInstance().getCuri() instanceof String ? PushManager.getInstance().getCuri() : "");
        // mt[String]       : イベント発生時間
        paramMap.put("mt", DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date()).toString());
        // プッシュ通知の開封数をカウントする。
        this.analytics.sendEvent("push_open", paramMap);

        // The topic chooses the screen below. Any key that is neither "oshirase…" nor the
        // crowdburst topic leaves the intent without data.
        String collapseKey = bundle.getString("collapse_key", "");

        // The intent keeps its original action. If that is the pushpf OPEN action,
        // RemotePushService only logs it and completes it.
        startPushService(context, fromIntent.setComponent(new ComponentName(context.getPackageName(), RemotePushService.class.getName())));

        Intent intent = new Intent(context, this.getLaunchActivityClass(context, fromIntent));
        intent.setAction("jp.co.weltalin.pushpf.OPEN");
        // NEW_TASK is needed because a BroadcastReceiver context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // トピックIDを指定して表示
        if (collapseKey.startsWith("oshirase")) {
            // お知らせ
            AppLog.debug(logTag, "お知らせ 開封");
            // With noticeid 42 this becomes "geo:0,0?action=action_oshirase&noticeid=42". A
            // missing id leaves "&noticeid=" empty.
            String requestStr = "geo:0,0?action=action_oshirase";

            String messageId = bundle.getString("noticeid", "");

            requestStr += 
                    "&noticeid=" + messageId;

            Uri requestUri = Uri.parse(requestStr);
            intent.setData(requestUri);


        } else if (collapseKey.equals(PushSettings.crowdburstTopicId)) {
            // 混雑ランキングの場合はバーストを表示
            AppLog.debug(logTag, "混雑ランキング 開封");
            String requestStr = "geo:0,0?action=action_burst";

            // scenario_idがある場合のみ付加する
            if ((null != scenario_id) && (!scenario_id.isEmpty())) {
                requestStr = "geo:0,0?action=action_burst&scenario=" + scenario_id;
            }

            // バーストのgeoHashを含めて渡す。
            if (bundle.containsKey("burst")) {
                requestStr += 
                    "&geohash=" + bundle.getString("burst",  "");
            }
            AppLog.debug(logTag, requestStr);
            Uri requestUri = Uri.parse(requestStr);
            intent.setData(requestUri);

        }

        // crowd_to_timeを保存しておく。
        String crowdToTime = bundle.getString("crowd_to_time", "");
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("zubatoku_notice_crowd_to_time", crowdToTime);
        // commit writes synchronously, so the value is saved before the activity below starts.
        editor.commit();

        context.startActivity(intent);

    }

    /**
     * トピックIDの短縮表記を返却する。
     * 
     * @param topic トピックID
     * @return 短縮Topicを文字列で返却する。
     */
    protected static String toShortTopicId(final String topic) {
        // Exact, case-sensitive match. Any other topic, including "", maps to "".
        String topicId = "";
        if ("oshirase".equals(topic)) {
            topicId = "osira";
        } else if ("oshiraseA".equals(topic)) {
            topicId = "osira_a";
        } else if ("oshiraseB".equals(topic)) {
            topicId = "osira_b";
        } else if ("crowdburst".equals(topic)) {
            topicId = "crwd";
        } else if ("crowdburst_dev".equals(topic)) {
            topicId = "crwd_dev";
        }
        return topicId;
    }

    /**
     * [YSSAnalytics]プッシュ通知のイベントログ送信に係るパラメータを設定する。
     * 
     * @param bundle プッシュ通知のバンドル
     * @return イベントログ送信に係るパラメータ
     */
    protected static HashMap<String, String> buildTopicParams(final Bundle bundle) {
        // Returns an empty map when the bundle or PushManager instance is null. Otherwise it
        // returns exactly topic_id and prod_id, with prod_id passed through Utils.truncateString
        // with 8.
        HashMap<String, String> paramMap = new HashMap<String, String>();

        if (bundle != null) {
            // トピックID
            String topic = bundle.getString("collapse_key", "");

            PushManager man = PushManager.getInstance();
            if (man != null) {
                // プロダクトID
                String productId = man.getConfig().productId;

                paramMap.put("topic_id", toShortTopicId(topic));
                paramMap.put("prod_id", Utils.truncateString(productId, 8));
            }
        }
        return paramMap;
    }

    /**
     * [YSSAnalytics]イベントログ送信を行う。
     * 
     * @param context コンテキスト
     * @param intent 当intent
     * @param serviceCode イベントコード
     */
    private void sendBeacon(final Context context, final Intent intent, final String serviceCode) {
        // Uses the cid from BaseActivity, not the fixed space id of the analytics field. A fresh
        // client is made for each call.
        if (context != null) {
            Bundle bundle = intent.getExtras();
            HashMap<String, String> paramMap = buildTopicParams(bundle);
            String cid = BaseActivity.getBeaconCid();
            YssensClient analytics = new YssensClient(context, "", cid);
            analytics.sendEvent(serviceCode, paramMap);
            AppLog.debug(logTag, "sendBueacon: " + paramMap);
        }
    }
}
