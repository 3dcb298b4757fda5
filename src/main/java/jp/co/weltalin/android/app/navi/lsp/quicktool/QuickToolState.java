/*
 * Decides what the quick tool shows and whether its map and rain slots are highlighted. Statuses
 * come from fresh area and weather data, or from storage when that data is null. The constructor
 * then derives notify and badge flags from stored push and badge-tap timestamps, using a six-hour
 * interval. saveState writes back the statuses and, for each due badge, the push time, which the
 * next instance reads; resetStorage returns all these keys to their starting values.
 */
package jp.co.weltalin.android.app.navi.lsp.quicktool;

import android.location.Location;

import api.jsonp.AreaResponse;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import jp.co.weltalin.android.app.navi.lsp.consts.QuickToolConst;
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.models.entities.weather.WeatherInfoEntity;
import jp.co.weltalin.android.app.navi.lsp.notification.NotificationUtil;
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;
import jp.co.weltalin.android.app.navi.lsp.weather.WeatherNotificationSetting;

public class QuickToolState {
    /**
     * Null for stored state, which makes isEnabled false.
     */
    private final Location location;
    private boolean mapNotify;
    private boolean rainNotify;

    // Badgeを表示するかどうか
    private boolean mapBadge;
    private boolean rainBadge;

    private QuickToolConst.MapStatus mapStatus;
    private QuickToolConst.RainStatus rainStatus;

    // チェック間隔
    private static final long PUSH_INTERVAL_MILLIS = TimeUnit.HOURS.toMillis(6);

    public QuickToolState(Location location, AreaResponse areaResponse, WeatherInfoEntity weatherInfoEntity, WeatherNotificationSetting weatherNotificationSetting) {
        // Statuses are resolved first, because the private constructor needs them to compute the
        // flags.
        this(location, mapStatusOf(areaResponse), rainStatusOf(location, weatherInfoEntity, weatherNotificationSetting));
    }

    private QuickToolState(Location location, QuickToolConst.MapStatus mapStatus, QuickToolConst.RainStatus rainStatus) {
        this.location = location;
        this.mapStatus = mapStatus;
        this.rainStatus = rainStatus;

        long now = System.currentTimeMillis();

        // Notify flags must come before badge flags, because isMapBadgeDue and isRainBadgeDue read
        // mapNotify and rainNotify. All four share one now.
        this.mapNotify = shouldNotifyMap(now);
        this.rainNotify = shouldNotifyRain(now);
        this.mapBadge = isMapBadgeDue(now);
        this.rainBadge = isRainBadgeDue(now);
    }

    /**
     * The comparison is strictly greater. With the 21,600,000 ms interval, exactly that much
     * elapsed is not expired, while one ms more is; a stored time of 0 always counts as expired.
     */
    private boolean isExpired(long lastTimeMillis, long currentTimeMillis, long expiresMillis) {
        return currentTimeMillis - lastTimeMillis > expiresMillis;
    }

    private static QuickToolConst.MapStatus mapStatusOf(AreaResponse areaResponse) {
        // レスポンスが無い場合は保存済みの状態を使う
        if (areaResponse == null) {
            return loadMapStatus();
        }

        // Any area in the response marks the position as indoor; an empty list means normal.
        if (areaResponse.getAreas().size() > 0) {
            return QuickToolConst.MapStatus.INDOOR;
        } else {
            return QuickToolConst.MapStatus.NORMAL;
        }
    }

    private boolean isMapBadgeDue(long now) {
        long lastPushTime = (long) StorageManager.read(StorageKeys.QuickTool.LAST_MAP_PUSH_TIME);
        // A badge needs six hours since the last push. Notify can also be true just because the
        // push is newer than the last tap, but that case shows no badge.
        return mapNotify && isExpired(lastPushTime, now, PUSH_INTERVAL_MILLIS);
    }

    private boolean isRainBadgeDue(long now) {
        long lastPushTime = (long) StorageManager.read(StorageKeys.QuickTool.LAST_RAIN_PUSH_TIME);

        return rainNotify && isExpired(lastPushTime, now, PUSH_INTERVAL_MILLIS);
    }

    private boolean shouldNotifyMap(long now) {
        if (NotificationUtil.isAllNotificationEnabled() == false) {
            return false;
        }
        if (mapStatus != QuickToolConst.MapStatus.INDOOR) {
            return false;
        }
        long lastPushTimeMillis = (long) StorageManager.read(StorageKeys.QuickTool.LAST_MAP_PUSH_TIME);
        // No push for six hours, or none ever (time 0), highlights the slot again.
        if (isExpired(lastPushTimeMillis, now, PUSH_INTERVAL_MILLIS)) {
            return true;
        }
        long lastBadgeTapTimeMillis = (long) StorageManager.read(StorageKeys.QuickTool.LAST_MAP_BADGE_TAP_TIME);
        // Within the interval the slot stays highlighted until tapped. For example, push at t and
        // tap at t−1h gives true; a tap at t+1h gives false until more than t+6h has passed.
        if (lastPushTimeMillis > lastBadgeTapTimeMillis) {
            return true;
        }
        return false;
    }

    private boolean shouldNotifyRain(long now) {
        if (NotificationUtil.isAllNotificationEnabled() == false) {
            return false;
        }
        // Only NEAR rain can be notified; the remaining checks mirror shouldNotifyMap with the
        // rain keys.
        if (rainStatus != QuickToolConst.RainStatus.NEAR) {
            return false;
        }
        long lastPushTimeMillis = (long) StorageManager.read(StorageKeys.QuickTool.LAST_RAIN_PUSH_TIME);
        if (isExpired(lastPushTimeMillis, now, PUSH_INTERVAL_MILLIS)) {
            return true;
        }
        long lastBadgeTapTimeMillis = (long) StorageManager.read(StorageKeys.QuickTool.LAST_RAIN_BADGE_TAP_TIME);
        if (lastPushTimeMillis > lastBadgeTapTimeMillis) {
            return true;
        }
        return false;
    }

    private static QuickToolConst.RainStatus rainStatusOf(Location location, WeatherInfoEntity weatherInfoEntity, WeatherNotificationSetting weatherNotificationSetting) {
        if (weatherInfoEntity == null) {
            return loadRainStatus();
        }

        // Without a location the rain flag is not checked, so status is NORMAL even when weather
        // data exists.
        if (location != null && "1".equals(weatherInfoEntity.getRainFlag(location))){
            // Rain flag "1" yields NEAR only when isOutsideStopTime is true; otherwise it yields
            // NORMAL.
            if (!weatherNotificationSetting.isOutsideStopTime()) {
                return QuickToolConst.RainStatus.NORMAL;
            } else {
                return QuickToolConst.RainStatus.NEAR;
            }
        } else {
            return QuickToolConst.RainStatus.NORMAL;
        }
    }

    public static void resetStorage() {
        StorageManager.write(StorageKeys.QuickTool.LAST_MAP_STATUS, StorageKeys.QuickTool.LAST_MAP_STATUS.getDefaultValue());
        // Zero times make the next interval check count as expired.
        StorageManager.write(StorageKeys.QuickTool.LAST_MAP_PUSH_TIME, 0L);
        StorageManager.write(StorageKeys.QuickTool.LAST_MAP_BADGE_TAP_TIME, 0L);

        StorageManager.write(StorageKeys.QuickTool.LAST_RAIN_STATUS, StorageKeys.QuickTool.LAST_RAIN_STATUS.getDefaultValue());
        StorageManager.write(StorageKeys.QuickTool.LAST_RAIN_PUSH_TIME, 0L);
        StorageManager.write(StorageKeys.QuickTool.LAST_RAIN_BADGE_TAP_TIME, 0L);
    }

    public static QuickToolState loadState() {
        // Loaded state has no location, so isEnabled and shouldShow return false for it.
        return new QuickToolState(null, loadMapStatus(), loadRainStatus());
    }

    private static QuickToolConst.MapStatus loadMapStatus() {
        try {
            // A stored name that matches no constant falls back to NORMAL.
            return Enum.valueOf(QuickToolConst.MapStatus.class, (String) StorageManager.read(StorageKeys.QuickTool.LAST_MAP_STATUS));
        } catch (IllegalArgumentException e) {
            return QuickToolConst.MapStatus.NORMAL;
        }
    }

    private static QuickToolConst.RainStatus loadRainStatus() {
        try {
            return Enum.valueOf(QuickToolConst.RainStatus.class, (String) StorageManager.read(StorageKeys.QuickTool.LAST_RAIN_STATUS));
        } catch (IllegalArgumentException e) {
            return QuickToolConst.RainStatus.NORMAL;
        }
    }

    boolean isAvailable() {
        return true;
    }

    boolean isEnabled() {
        if (location == null) {
            return false;
        }
        // Requires both a location and the stored QUICK_TOOL setting.
        return (Boolean)StorageManager.read(StorageKeys.Setting.QUICK_TOOL);
    }

    QuickToolConst.MapStatus getMapStatus() {
        return mapStatus;
    }

    public QuickToolConst.RainStatus getRainStatus() {
        return rainStatus;
    }

    boolean isMapNotify() {
        return mapNotify;
    }

    boolean isRainNotify() {
        return rainNotify;
    }

    void saveState() {
        long now = System.currentTimeMillis();
        // Push times advance only when a badge was due, so each six-hour window starts from the
        // last badge shown.
        if (mapBadge) {
            StorageManager.write(StorageKeys.QuickTool.LAST_MAP_PUSH_TIME, now);
        }
        if (rainBadge) {
            StorageManager.write(StorageKeys.QuickTool.LAST_RAIN_PUSH_TIME, now);
        }
        // Statuses are stored by enum name, the form loadMapStatus and loadRainStatus read back.
        StorageManager.write(StorageKeys.QuickTool.LAST_MAP_STATUS, mapStatus.name());
        StorageManager.write(StorageKeys.QuickTool.LAST_RAIN_STATUS, rainStatus.name());
    }

    void logEvents() {
        HashMap<String, String> attr = new HashMap<>();
        // One setup event is always logged, then one badge event for each due badge, each with its
        // own attribute map.
        attr.put("type", "setup");
        CustomLoggerManager.getTownMapCustomLogger().logEvent("quicktool", attr, false);

        if (mapBadge) {
            attr = new HashMap<>();
            attr.put("type", "badge");
            attr.put("badge", "map");
            CustomLoggerManager.getTownMapCustomLogger().logEvent("quicktool", attr, false);
        }

        if (rainBadge) {
            attr = new HashMap<>();
            attr.put("type", "badge");
            attr.put("badge", "rain");
            CustomLoggerManager.getTownMapCustomLogger().logEvent("quicktool", attr, false);
        }
    }

    boolean shouldShow() {
        // isAvailable always returns true, so this gives the same result as isEnabled.
        return isEnabled() && isAvailable();
    }
}
