/*
 * Builds the rain-radar weather notification from one WeatherNotificationEntity. buildNotification
 * picks the content text by whether an area name is present. It attaches a tap intent that opens
 * MainActivity with a geo URI made from the entity's location. When a static map bitmap is
 * present, it wraps the builder in a big-picture style so the map shows on expansion.
 */
package jp.co.weltalin.android.app.navi.lsp.weather;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import jp.co.weltalin.android.app.navi.lsp.consts.NotificationChannels;
import jp.co.weltalin.android.app.navi.lsp.notification.NotificationUtil;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

public class WeatherNotificationBuilder {
    private final Context context;
    private final WeatherNotificationEntity info;

    /**
     * コンストラクタ
     *
     * @param context 呼び出し元のContext
     * @param info 通知に表示する情報
     */
    public WeatherNotificationBuilder(Context context, WeatherNotificationEntity info) {
        this.context = context;
        this.info = info;
    }

    /**
     * Puts the coordinates both in the geo path and in the query parameters; for latitude 35.5 and
     * longitude 139.25 the result is geo:35.5,139.25?action=weather&lat=35.5&lon=139.25. Requires
     * the entity's location to be non-null.
     */
    private String buildGeoUri() {
        Location location = info.getLocation();
        // URI用フォーマット
        double lat = location.getLatitude();
        double lon = location.getLongitude();
        return "geo:" + lat + "," + lon + "?action=weather&lat=" + lat + "&lon=" + lon;
    }

    private PendingIntent createPendingIntent() {
        // 押下処理構築
        Intent notificationIntent = new Intent(context, MainActivity.class);
        Uri intentUri = Uri.parse(buildGeoUri());
        notificationIntent.setData(intentUri);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and refreshes
        // it, and FLAG_IMMUTABLE sets the mutability that newer Android versions demand.
        return PendingIntent.getActivity(context, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 通知を作成して返します。
     *
     * @return Notification　作成された通知
     */
    public Notification buildNotification() {
        Resources resource = context.getResources();

        // タイトル
        CharSequence title = resource.getString(R.string.weather_notification_title);

        // ステータスバーに表示するテキスト（小さい文字）
        CharSequence ticker = resource.getString(R.string.weather_notification_ticker);

        // 通知に表示する内容を生成
        CharSequence contentText;
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the generic text
        // without an area.
        if (TextUtils.isEmpty(info.getAreaName())) {
            contentText = resource.getString(R.string.weather_notification_content);
        } else {
            contentText = resource.getString(R.string.weather_notification_content_with_area, info.getAreaName());
        }

        PendingIntent pendingIntent = createPendingIntent();
        NotificationCompat.Builder builder = NotificationUtil.createBuilder(context, NotificationChannels.remoteChannel)
                .setColor(ContextCompat.getColor(context, R.color.android_notification_icon))
                .setSmallIcon(R.mipmap.n_maps)
                .setLargeIcon(BitmapFactory.decodeResource(resource, R.drawable.weathermaps))
                .setContentTitle(title)
                .setContentText(contentText)
                .setContentIntent(pendingIntent)
                .setTicker(ticker);

        // Auto-cancel removes the notification on tap, and visibility 1 and priority 2 are
        // NotificationCompat's public visibility and maximum priority.
        builder.setAutoCancel(true)
                .setVisibility(1)
                .setPriority(2);

        // Both branches build from the same builder; the summary text repeats the content text
        // because the expanded big-picture view shows the summary line in its place.
        if (info.getStaticMap() != null) {
            // 展開時に地図画像を表示させる
            return new NotificationCompat.BigPictureStyle(builder)
                    .bigPicture(info.getStaticMap())
                    .setSummaryText(contentText)
                    .build();
        } else {
            return builder.build();
        }
    }
}
