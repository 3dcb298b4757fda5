/*
 * Static helpers for the map's raster layers, keyed by an int type where 0, 1, 2 and 3 get special
 * handling and -1 is rejected. isRasterLayerEnabled and toggleRestrictedRasterLayer gate types 1,
 * 2 and 3 on event periods, read from AppSettings notices through getEventInfo or from
 * MainActivity. toggleRasterLayer then shows, switches or removes the layer through MainActivity
 * and its MapLayerView and reports the outcome as a State. saveLayerPreference stores a per-type
 * visibility flag and redraws DefaultFragment, and createRasterLayer builds a layer and records
 * its type as last selected.
 */
package jp.co.weltalin.android.apps.mic.maps.rasterlayer;

import android.content.SharedPreferences;

import jp.co.weltalin.android.apps.mic.maps.AppLog;
import jp.co.weltalin.android.apps.mic.maps.FragmentHelper;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import jp.co.weltalin.android.apps.mic.maps.R;
import jp.co.weltalin.android.apps.mic.maps.common.AppNotice;
import jp.co.weltalin.android.apps.mic.maps.common.AppSettings;
import jp.co.weltalin.android.apps.mic.maps.common.EventPeriod;
import jp.co.weltalin.android.apps.mic.maps.common.PreferenceKeys;
import jp.co.weltalin.android.apps.mic.maps.fragment.DefaultFragment;
import jp.co.weltalin.android.apps.mic.maps.view.MapLayerView;

public class RasterLayerManager {

    /**
     * 透過度を返却する(Default 0.5)
     *
     * @param rasterType
     * @return 透過度
     */
    public static float getAlpha(int rasterType) {
        // Type 0 gives 0.6 and type 1 gives 0.7; every other value, such as 2, 3 or -1, keeps the
        // 0.5 default.
        float alpha = 0.5f;

        if (0 == rasterType) {
            alpha = 0.6f;
        } else if (1 == rasterType) {
            alpha = 0.7f;
        }

        AppLog.d("RaterLayerManager", "alpha: " + alpha);

        return alpha;
    }

    /**
     * レイヤーの表示可否を返却
     *
     * @param rasterType
     * @param initializeTimeMillis 判定する時刻
     * @return true：レイヤー表示可能/false:レイヤー表示不可
     */
    public static boolean isRasterLayerEnabled(int rasterType, long initializeTimeMillis,
            MainActivity activity) {
        switch (rasterType) {
            case -1:
                // 不正
                return false;
            case 0:
                // 雨雲レーダー
                return true;
            case 3:
                // 混雑
                EventInfo eventInfo = getEventInfo(activity.getString(R.string.event_notification_earthquake_id));
                // Type 3 needs both a valid period and initializeTimeMillis inside it; this is the
                // only case that reads activity.
                if (eventInfo.isValidPeriod() && eventInfo.isInPeriod(initializeTimeMillis)) {
                    return true;
                } else {
                    return false;
                }
            default:
                // 雪情報は期間内のみ表示可能
                if (RasterLayerManager.isWeatherType(rasterType)) {
                    // eventInfo here is the variable declared under case 3, since all cases of a
                    // switch share one scope. Only isInPeriod is checked, not isValidPeriod as for
                    // type 3.
                    eventInfo = getEventInfo("menu_snow2015");
                    if (eventInfo.isInPeriod(initializeTimeMillis)) {
                        return true;
                    }
                }
        }

        // Reached by types 1 and 2 outside the snow period and by any type not named in the
        // switch, such as 4 or -2.
        return false;
    }

    /**
     * WeatherTypeか判断する
     *
     * @param rasterType
     * @return true：WeatherType/false：それ以外
     */
    public static boolean isWeatherType(int rasterType) {
        if ((1 == rasterType) || (2 == rasterType)) {
            return true;
        }

        return false;
    }

    /**
     * イベントIDを元にEvent情報を取得
     *
     * @param eventId イベントID
     * @return イベント情報
     */
    public static EventInfo getEventInfo(String eventId) {
        AppLog.log("RaterLayerManager", "#getEventInfo");

        EventInfo eventInfo = new EventInfo();
        AppSettings.refresh();
        for (AppNotice appNotification : AppSettings.getNotices()) {
            String itemEventId = appNotification.getEventId();
            // equals is called on eventId, so it must be non-null. The loop does not stop at a
            // match, so if several notices share the ID, the last one's name and period win.
            if (eventId.equals(itemEventId)) {
                AppLog.log("RaterLayerManager", "Find EventID: " + itemEventId);
                eventInfo.setName(appNotification.getName());

                EventPeriod eventPeriod = appNotification.getPeriod();
                String openDate = null;
                String closeDate = null;
                boolean validPeriod = false;
                // A matching notice without a period leaves both dates null and validPeriod false.
                if (null != eventPeriod) {
                    openDate = eventPeriod.getOpenDate();
                    closeDate = eventPeriod.getCloseDate();
                    validPeriod = eventPeriod.isValid();

                    AppLog.log("RaterLayerManager", "OpenDate: " + openDate + " CloseDate: "
                            + closeDate);
                }

                eventInfo.setOpenDate(openDate);
                eventInfo.setCloseDate(closeDate);
                eventInfo.setValidPeriod(validPeriod);

                AppLog.log("RaterLayerManager", "EventInfo: " + eventInfo.toString());
            }
        }

        // If no notice matches, the EventInfo is returned just as constructed, with no setter
        // called.
        return eventInfo;
    }

    /**
     * レイヤーの表示状態を記憶
     *
     * @param rasterType
     * @param isShow
     * @param activity
     */
    public static void saveLayerPreference(int rasterType, boolean isShow, MainActivity activity) {
        // A null activity skips both the save and the redraw.
        if (null != activity) {
            SharedPreferences preferences = activity.preferences;
            if (null != preferences) {
                String preferenceName = getPreferenceKey(rasterType);
                // Only types 0, 1 and 2 have a key; for other types, or null preferences, nothing
                // is stored but DefaultFragment is still refreshed.
                if (null != preferenceName) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean(preferenceName, isShow);
                    // commit writes synchronously and returns a success flag, which is ignored
                    // here.
                    editor.commit();
                }
            }

            // DefaultFragmentを再描画
            refreshDefaultFragment(activity);
        }
    }

    /**
     * DefaultFragmentの表示更新
     *
     * @param activity
     */
    private static void refreshDefaultFragment(MainActivity activity) {
        FragmentHelper fragmentHelper = activity.getFragmentHelper();

        // If the lookup yields null or a fragment of another class, the resulting exception is
        // logged and swallowed along with any thrown by refresh, so the stored preference stands.
        try {
            ((DefaultFragment) fragmentHelper.findFragmentByTag("tag_DefaultFragment")).refresh(false);
        } catch (Exception e) {
            AppLog.logException("RaterLayerManager", e.getMessage(), e);
        }
    }

    /**
     * プリファレンスキーを取得する
     *
     * @param rasterType
     * @return PreferenceKey
     */
    private static String getPreferenceKey(int rasterType) {
        if (0 == rasterType) {
            return PreferenceKeys.RAIN_CLOUD_LAYER;
        } else if (1 == rasterType) {
            return PreferenceKeys.SNOW_LAYER_1;
        } else if (2 == rasterType) {
            return PreferenceKeys.SNOW_LAYER_2;
        }

        // Type 3 and every other value map to no key, so saveLayerPreference never persists their
        // visibility.
        return null;
    }

    /**
     * ユーザのアクションによりレイヤーの表示制御を行う(期間の制約があるレイヤーもチェック)
     *
     * @param rasterType
     * @return レイヤーの操作状態
     */
    public static RasterLayerManager$State toggleRestrictedRasterLayer(int rasterType, MainActivity activity) {
        AppLog.log("RaterLayerManager", "toggleRasterLayerRestrict");
        // Stays None when the type is outside 0 to 3 or its period check fails, and nothing is
        // toggled then.
        RasterLayerManager$State state = RasterLayerManager$State.None;
        if (0 == rasterType) {
            AppLog.log("RaterLayerManager", "雨雲レーダーなので期間判定の必要なし");
            state = toggleRasterLayer(rasterType, activity);
        } else if (3 == rasterType) {
            AppLog.log("RaterLayerManager", "混雑レーダー");

            // Type 3 asks MainActivity for the period, while isRasterLayerEnabled checks the same
            // event through getEventInfo.
            if (activity.isInEventPeriod(activity.getString(R.string.event_notification_earthquake_id))) {
                AppLog.log("RaterLayerManager", "期間内なので処理を継続");
                state = toggleRasterLayer(rasterType, activity);
            }
        } else if (1 == rasterType || 2 == rasterType) {
            AppLog.log("RaterLayerManager", "雪情報関係の気象情報");

            EventInfo eventInfo = getEventInfo("menu_snow2015");
            // Uses the current clock rather than a caller-supplied time as isRasterLayerEnabled
            // does.
            if (eventInfo.isInPeriod(System.currentTimeMillis())) {
                AppLog.log("RaterLayerManager", "期間内なので処理を継続");
                state = toggleRasterLayer(rasterType, activity);
            }
        }

        return state;
    }

    /**
     * ユーザのアクションによりレイヤーの表示切替制御を行う(表示切替を行う)
     *
     * @param rasterType ユーザ選択レイヤーのタイプ
     * @return レイヤーの操作状態
     */
    public static RasterLayerManager$State toggleRasterLayer(int rasterType, MainActivity activity) {
        AppLog.log("RaterLayerManager", "#toggleRasterLayer");
        RasterLayerManager$State state = RasterLayerManager$State.None;

        if (null != activity) {

            int currentType = activity.getCurrentRasterType();
            MapLayerView mapLayerView = getRasterLayerView(activity);

            if (activity.isRasterLayerShown()) {
                AppLog.log("RaterLayerManager", "情報レイヤー表示中");
                AppLog.log("RaterLayerManager", "current: " + currentType + " rasterType: "
                        + rasterType);

                // Example: with type 0 shown, passing 0 removes it (Remove) and passing 1 switches
                // to it (Change); with nothing shown, passing 1 gives Start.
                if (currentType == rasterType) {
                    AppLog.log("RaterLayerManager", "表示中と同じなのでレイヤーを非表示にする");
                    activity.removeRasterLayer();
                    state = RasterLayerManager$State.Remove;
                } else {
                    AppLog.log("RaterLayerManager", "情報レイヤーを切り替える rasterType: " + rasterType);
                    mapLayerView.showRasterLayer(rasterType);
                    state = RasterLayerManager$State.Change;
                }
            } else {
                AppLog.log("RaterLayerManager", "情報レイヤー非表示なのでレイヤー表示。type: " + rasterType);

                // Without a MapLayerView nothing is shown and the state stays None.
                if (null != mapLayerView) {
                    // 指定されたレイヤーを表示する
                    mapLayerView.showRasterLayer(rasterType);
                    state = RasterLayerManager$State.Start;
                }
            }
        }

        AppLog.log("RaterLayerManager", "return state: " + state);
        return state;
    }

    /**
     * MapLayerViewを取得
     *
     * @param activity
     * @return MapLayerView
     */
    private static MapLayerView getRasterLayerView(MainActivity activity) {
        // Returns null if the activity or its FragmentHelper is null.
        MapLayerView mapLayerView = null;

        if (null != activity) {
            FragmentHelper fragmentHelper = activity.getFragmentHelper();
            if (null != fragmentHelper) {
                mapLayerView = fragmentHelper.mapLayerView;
            }
        }

        return mapLayerView;
    }

    /**
     * ラスタ形式の表示を生成
     *
     * @param rasterType
     * @return RasterLayer
     */
    public static RasterLayer createRasterLayer(MainActivity activity, int rasterType) {
        AppLog.log("RaterLayerManager", "#getInstance rasterType: " + rasterType);

        // The layer is created and typed even when activity is null; only recording the last
        // selected type is skipped.
        RasterLayer rasterLayer = new RasterLayer(activity);
        rasterLayer.setRasterType(rasterType);

        if (null != activity) {
            // 最後に表示したレイヤー種別を設定
            AppLog.log("RaterLayerManager", "setLastSelectedRasterType: " + rasterType);
            activity.setLastSelectedRasterType(rasterType);
        }

        return rasterLayer;
    }
}
