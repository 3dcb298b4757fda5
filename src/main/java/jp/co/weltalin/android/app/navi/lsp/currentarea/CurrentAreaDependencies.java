/*
 * Builds the two workers a current-area refresh needs from one CurrentAreaEntity. The first is a
 * QuickToolState built from the entity's location, map layer and weather info. The second is a
 * WeatherNotificationChecker built from its location and weather info. Each factory call creates
 * its own new WeatherNotificationSetting.
 */
package jp.co.weltalin.android.app.navi.lsp.currentarea;

import android.content.Context;

import jp.co.weltalin.android.app.navi.lsp.quicktool.QuickToolState;
import jp.co.weltalin.android.app.navi.lsp.weather.WeatherNotificationChecker;
import jp.co.weltalin.android.app.navi.lsp.weather.WeatherNotificationSetting;

class CurrentAreaDependencies {
    private final Context appContext;
    private final CurrentAreaEntity currentAreaSource;

    CurrentAreaDependencies(Context context, CurrentAreaEntity currentAreaSource) {
        // Only the application context is kept, so this holder does not retain the caller's
        // Activity or other short-lived context.
        this.appContext = context.getApplicationContext();
        this.currentAreaSource = currentAreaSource;
    }

    QuickToolState createQuickToolRefresher() {
        return new QuickToolState(currentAreaSource.getLocation(),
                currentAreaSource.getMapLayer(),
                currentAreaSource.getWeatherInfo(),
                new WeatherNotificationSetting());
    }

    WeatherNotificationChecker createWeatherFetcher() {
        return new WeatherNotificationChecker(appContext, new WeatherNotificationSetting(), currentAreaSource.getLocation(), currentAreaSource.getWeatherInfo());
    }
}
