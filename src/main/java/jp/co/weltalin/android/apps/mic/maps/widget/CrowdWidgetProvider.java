/*
 * Logs widget lifecycle callbacks and starts or stops services in response. Each update calls a.a
 * with the fixed key "crowd_4x2" and the updated widget ids, then starts CrowdWidgetService.
 * Enabling the widget starts ScreenStateService and disabling it stops that service.
 */
package jp.co.weltalin.android.apps.mic.maps.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import jp.co.weltalin.android.apps.mic.maps.AppLog;
import jp.co.weltalin.android.apps.mic.maps.service.CrowdWidgetService;
import jp.co.weltalin.android.apps.mic.maps.service.ScreenStateService;
import jp.co.weltalin.android.yssens.a;

public class CrowdWidgetProvider extends AppWidgetProvider {

	/**
	 * Used as the log tag in every callback.
	 */
	public static final String TAG = CrowdWidgetProvider.class.getSimpleName();

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		AppLog.d(TAG, "onUpdate");

		super.onUpdate(context, appWidgetManager, appWidgetIds);

		//センサー連携
		a.a("crowd_4x2", appWidgetIds);

		//サービスを開始する
		context.startService(new Intent(context, CrowdWidgetService.class));
	}

	/**
	 * Android calls this when the first instance of this widget is placed, so ScreenStateService
	 * is started once rather than on each update.
	 */
	@Override
	public void onEnabled(Context context) {
		AppLog.d(TAG, "onEnabled");

		//画面ON/OFFを取得をサービス化
		context.startService(new Intent(context, ScreenStateService.class));

		super.onEnabled(context);
	}

	/**
	 * Android calls this when the last instance is removed, which pairs this stop with the start
	 * in onEnabled.
	 */
	@Override
	public void onDisabled(Context context) {
		AppLog.d(TAG, "onDisabled");

		//画面ON/OFFを取得をサービス化、サービス停止
		context.stopService(new Intent(context, ScreenStateService.class));
	}
}
