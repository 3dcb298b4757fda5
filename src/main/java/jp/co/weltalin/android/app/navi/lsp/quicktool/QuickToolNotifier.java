/*
 * Wraps the quick tool RemoteViews in a notification on the quick tool channel. buildNotification
 * has NotificationViewBuilder render the views, and its callback runs postNotification, which
 * builds the Notification and hands it to the caller's listener. All inputs are fixed at
 * construction, and this class does not post the notification itself.
 */
package jp.co.weltalin.android.app.navi.lsp.quicktool;

import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import jp.co.weltalin.android.app.navi.lsp.consts.NotificationChannels;
import jp.co.weltalin.android.app.navi.lsp.consts.QuickToolConst;
import jp.co.weltalin.android.app.navi.lsp.notification.NotificationUtil;
import jp.co.weltalin.android.apps.map.R;

public class QuickToolNotifier {
    /**
     * Receives the built notification; the listener decides how to post it.
     */
    interface NotificationListener {
        void accept(Notification notification);
    }

    private final Context context;
    private final QuickToolConst.MapStatus mapStatus;
    private final QuickToolConst.RainStatus rainStatus;
    private final boolean mapBadge;
    private final boolean rainBadge;
    private final boolean ongoing;

    QuickToolNotifier(Context context, QuickToolConst.MapStatus mapStatus, QuickToolConst.RainStatus rainStatus, boolean mapBadge, boolean rainBadge, boolean ongoing) {
        this.context = context;
        this.mapStatus = mapStatus;
        this.rainStatus = rainStatus;
        this.mapBadge = mapBadge;
        this.rainBadge = rainBadge;
        this.ongoing = ongoing;
    }

    private void postNotification(NotificationListener listener, RemoteViews remoteViews) {
        NotificationCompat.Builder builder = NotificationUtil.createBuilder(context, NotificationChannels.quickToolChannel);

        // On API 31 and later the same views serve as both the collapsed and the expanded custom
        // content. Older versions use setContent.
        if (Build.VERSION.SDK_INT >= 31) {
            builder.setCustomContentView(remoteViews).setCustomBigContentView(remoteViews);
        } else {
            builder.setContent(remoteViews);
        }

        // Either badge flag switches to the badge icon. setWhen still gets the current time, but
        // setShowWhen(false) keeps it from being displayed.
        builder.setSmallIcon((rainBadge || mapBadge) ? R.drawable.quick_tool_notic_icn_badge : R.drawable.quick_tool_notic_icn)
                .setOngoing(ongoing)
                .setShowWhen(false)
                .setWhen(System.currentTimeMillis())
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_MAX)
        ;

        listener.accept(builder.build());
    }

    public void buildNotification(NotificationListener listener) {
        // The chain is synchronous, so the listener has run by the time this returns.
        new NotificationViewBuilder(context, R.layout.quick_tool, mapStatus, rainStatus, mapBadge, rainBadge).build((remoteViews -> postNotification(listener, remoteViews)));
    }
}
