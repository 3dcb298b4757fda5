/*
 * Posts a notification built from the incoming intent's extras, but only while
 * HeatSyndromeAPIIntentService.isNotificationEnabled returns true for the application context.
 * onHandleIntent runs on the IntentService worker thread and hands the intent to showNotification.
 * showNotification copies the extras into a NotificationData and gives it to a style object from
 * HeatSyndromeNotificationStyleFactory, which builds the Notification. The result is posted under
 * the single id R.id.notification_heat_syndrome.
 */
package jp.co.weltalin.android.apps.mic.maps.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import jp.co.weltalin.android.apps.mic.maps.R;
import jp.co.weltalin.android.apps.mic.maps.notification.HeatSyndromeNotificationStyle;
import jp.co.weltalin.android.apps.mic.maps.notification.HeatSyndromeNotificationStyle.NotificationData;
import jp.co.weltalin.android.apps.mic.maps.notification.HeatSyndromeNotificationStyleFactory;
import jp.co.weltalin.android.apps.mic.maps.AppLog;

public class HeatSyndromeIntentService extends IntentService {

  public HeatSyndromeIntentService() {
    super("HeatSyndromeIntentService");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    AppLog.debug("HeatSyndrome", "HeatSyndromeIntentService#onHandleIntent");

    // The setting is checked again for each delivered intent, so a change takes effect on the next
    // intent and no state is kept between runs.
    if(HeatSyndromeAPIIntentService.isNotificationEnabled(getApplicationContext())) {
      AppLog.info("HeatSyndrome", "通知設定はON");
      // 通知処理
      showNotification(intent);
    } else {
      AppLog.info("HeatSyndrome", "通知設定がOFFなので通知を出さない");
      // 通知処理しない
    }
  }

  public void showNotification(Intent intent) {
    AppLog.debug("HeatSyndrome", "#showNotification");
    Context context = getApplicationContext();

    // 通知データ作成
    String tickerText = intent.getStringExtra("ticker_text");
    String contentTitle = intent.getStringExtra("content_title");
    String contentText = intent.getStringExtra("content_text");
    // Missing coordinates default to 0, so an intent without "lat"/"lon" yields 0.0/0.0 rather
    // than failing.
    double lat = intent.getDoubleExtra("lat", 0);
    double lon = intent.getDoubleExtra("lon", 0);
    long time = intent.getLongExtra("datetime", 0);
    String areaId = intent.getStringExtra("area_id");

    // A missing "datetime" extra and an explicit 0 are treated the same way: either becomes the
    // current time in milliseconds.
    if (0 == time) {
      AppLog.error("HeatSyndrome", "日時設定の指定がないので現在日時を使う");
      time = System.currentTimeMillis();
    }

    NotificationData data = new NotificationData();
    data.tickerText = tickerText;
    data.contentTitle = contentTitle;
    data.contentText = contentText;
    data.lat = lat;
    data.lon = lon;
    data.time = time;
    data.areaId = areaId;

    // 通知オブジェクトのビルド
    HeatSyndromeNotificationStyle notificationStyle = (new HeatSyndromeNotificationStyleFactory()).create(getApplicationContext());
    // The data must be set before buildNotification, because the style builds from whatever data
    // it holds at that moment.
    notificationStyle.setNotificationData(data);
    AppLog.debug("HeatSyndrome", "----- Notification Build -----");
    Notification notification = notificationStyle.buildNotification();
    if (notification == null) {
      AppLog.error("HeatSyndrome", "Notification Is Null");
    }

    // 通知
    NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // Cancelling and then notifying under the same id keeps at most one such notification visible,
    // and each new intent replaces the previous one.
    nm.cancel(R.id.notification_heat_syndrome);
    nm.notify(R.id.notification_heat_syndrome, notification);

  }

}
