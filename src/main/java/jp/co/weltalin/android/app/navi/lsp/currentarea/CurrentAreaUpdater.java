/*
 * Runs one current-area refresh: it builds a quick-tool runner and a weather notification
 * scheduler from the shared dependencies and starts both, the quick tool first.
 */
package jp.co.weltalin.android.app.navi.lsp.currentarea;

import android.content.Context;

import jp.co.weltalin.android.app.navi.lsp.quicktool.QuickToolRunner;
import jp.co.weltalin.android.app.navi.lsp.weather.WeatherNotificationScheduler;

class CurrentAreaUpdater {
    private final Context appContext;
    private final CurrentAreaDependencies dependencies;

    CurrentAreaUpdater(Context context, CurrentAreaDependencies dependencies) {
        this.dependencies = dependencies;
        this.appContext = context.getApplicationContext();
    }

    void refresh() {
        // New runner and scheduler objects, with fresh state and a new setting, are created on
        // each refresh, so nothing carries over between calls.
        new QuickToolRunner(appContext, dependencies.createQuickToolRefresher()).execute();
        new WeatherNotificationScheduler(appContext, dependencies.createWeatherFetcher()).checkAndNotify();
    }
}
