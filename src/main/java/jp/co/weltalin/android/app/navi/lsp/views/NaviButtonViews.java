package jp.co.weltalin.android.app.navi.lsp.views;

import android.content.Context;
import android.widget.TextView;

import jp.co.weltalin.android.apps.map.R;

/**
 * Shows the navi button of a detail screen as walk navi or car navi. The flag enables the button
 * only when a route of that kind can be started.
 */
public final class NaviButtonViews {

    private NaviButtonViews() {
    }

    public static void showWalk(final TextView button, final boolean enabled, final Context context) {
        show(button, enabled, context, R.string.navi_button_walk);
    }

    public static void showCar(final TextView button, final boolean enabled, final Context context) {
        show(button, enabled, context, R.string.search_poi_card_car_navi_text);
    }

    private static void show(final TextView button, final boolean enabled, final Context context, final int label) {
        if (button == null || context == null) {
            return;
        }
        button.setText(context.getString(label));
        button.setEnabled(enabled);
    }
}
