/*
 * Assembles the quick tool's RemoteViews. Four fixed buttons (crime, genre search, voice search
 * and notification settings) each open a deep-link URI. The map and rain slots take their label,
 * badge visibility and target button from NotificationViewParams, built once in the constructor
 * from the given statuses and badge flags. build creates a fresh RemoteViews on each call and
 * hands it to the caller's ViewUpdater instead of returning it.
 */
package jp.co.weltalin.android.app.navi.lsp.quicktool;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import androidx.annotation.LayoutRes;

import jp.co.weltalin.android.app.navi.lsp.consts.QuickToolConst;
import jp.co.weltalin.android.apps.map.R;
import notification.NotificationViewParams;
import notification.NotificationViewParamsFactory;

public class NotificationViewBuilder {
    private final Context context;
    private final int layoutId;

    private final NotificationViewParams mapView;
    private final NotificationViewParams rainView;

    /**
     * Receives the finished RemoteViews; build calls it once, synchronously, as its last step.
     */
    interface ViewUpdater {
        void apply(RemoteViews remoteViews);
    }

    /**
     * Each button holds a deep-link URI, parsed once when the enum loads. The map and rain
     * variants differ only in their client parameter.
     */
    public enum QuickToolButton {
        MAP_NORMAL("yjmap://maps/?current=on&zoom=18&client=QuickT_map_normal"),
        MAP_INDOOR("yjmap://maps/?current=on&zoom=18&client=QuickT_map_indoor"),
        MAP_INDOOR_BADGE("yjmap://maps/?current=on&zoom=18&client=QuickT_map_indoor_badge"),
        RAIN_NORMAL("yjmap://mode/?modetype=rain&current=on&client=QuickT_rain_normal"),
        RAIN_NEAR("yjmap://mode/?modetype=rain&current=on&client=QuickT_rain_near"),
        RAIN_NEAR_BADGE("yjmap://mode/?modetype=rain&current=on&client=QuickT_rain_near_badge"),
        NEARME_GENRE("yjmap://nearmegenre/?client=QuickT_search"),
        CRIME("yjmap://mode/?modetype=crime&zoom=15&client=QuickT_crime"),
        VOICE_SEARCH("yjmap://voicesearch/?client=QuickT_VoiceS"),
        NOTIFICATION_CONFIG("yjmap://config?type=notification&client=QuickT_setting");

        private final Uri uri;

        QuickToolButton(String url) {
            uri = Uri.parse(url);
        }

        public Uri getUri() {
            return uri;
        }
    }

    /**
     * Statuses and badge flags are turned into view params here, so each build call renders the
     * same map and rain content.
     */
    NotificationViewBuilder(Context context, @LayoutRes int layoutId, QuickToolConst.MapStatus mapStatus, QuickToolConst.RainStatus rainStatus, boolean mapBadge, boolean rainBadge) {
        this.context = context;
        this.layoutId = layoutId;

        this.mapView = NotificationViewParamsFactory.createMapParams(context, mapStatus, mapBadge);
        this.rainView = NotificationViewParamsFactory.createRainParams(context, rainStatus, rainBadge);
    }

    private void bindButton(RemoteViews remoteViews, QuickToolButton button) {
        Intent intent = new Intent(Intent.ACTION_VIEW, button.getUri());
        // Every button uses request code 0, so PendingIntents stay distinct only through their
        // URIs, which Intent.filterEquals compares. FLAG_CANCEL_CURRENT replaces an earlier
        // PendingIntent for the same URI, and FLAG_IMMUTABLE is required when targeting Android 12
        // or later.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(getButtonViewId(button), pendingIntent);
    }

    /**
     * The three rain variants share the rain view. The default branch sends MAP_NORMAL, MAP_INDOOR
     * and MAP_INDOOR_BADGE to the map view.
     */
    private int getButtonViewId(QuickToolButton button) {
        switch (button) {
            case RAIN_NORMAL:
            case RAIN_NEAR:
            case RAIN_NEAR_BADGE:
                return R.id.QuickToolRain;
            case CRIME:
                return R.id.QuickToolCrime;
            case NEARME_GENRE:
                return R.id.QuickToolSearch;
            case VOICE_SEARCH:
                return R.id.QuickToolVoiceSearch;
            case NOTIFICATION_CONFIG:
                return R.id.QuickToolSetting;
            default:
                return R.id.QuickToolMap;
        }
    }

    public void build(ViewUpdater viewUpdater) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);

        bindButton(remoteViews, QuickToolButton.CRIME);
        bindButton(remoteViews, QuickToolButton.NEARME_GENRE);
        bindButton(remoteViews, QuickToolButton.VOICE_SEARCH);
        bindButton(remoteViews, QuickToolButton.NOTIFICATION_CONFIG);

        remoteViews.setTextViewText(R.id.TextQuickToolMap, mapView.getText());
        remoteViews.setViewVisibility(R.id.ImageQuickToolMapBadge, mapView.getBadgeVisibility());
        // The click target is whichever button mapView chose; getButtonViewId routes any map
        // variant to the same map view.
        bindButton(remoteViews, mapView.getButton());

        remoteViews.setTextViewText(R.id.TextQuickToolRain, rainView.getText());
        remoteViews.setViewVisibility(R.id.ImageQuickToolRainBadge, rainView.getBadgeVisibility());
        bindButton(remoteViews, rainView.getButton());

        // The caller decides how the views are used; QuickToolNotifier wraps them in a
        // notification.
        viewUpdater.apply(remoteViews);
    }
}
