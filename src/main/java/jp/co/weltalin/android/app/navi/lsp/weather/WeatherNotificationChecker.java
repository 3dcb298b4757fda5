/*
 * Decides whether a rain notification should be sent and gathers the data to show in it. The
 * constructor derives the rain flag once from the weather info and location. shouldNotify combines
 * that flag with the stored settings and the last-notification record, and saveNotificationState
 * writes the outcome back. fetchNotificationInfo chains a reverse-geocode lookup for the city name
 * into a static rain map with a centred location pointer, turning failures of either step into an
 * empty name or a missing map.
 */
package jp.co.weltalin.android.app.navi.lsp.weather;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.view.Display;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.co.weltalin.android.app.navi.lsp.extension.LocationKt;
import jp.co.weltalin.android.app.navi.lsp.models.ReverseGeocoderModel;
import jp.co.weltalin.android.app.navi.lsp.models.StaticMapModel;
import jp.co.weltalin.android.app.navi.lsp.models.entities.reverseGeoCoder.AddressElementEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.reverseGeoCoder.FeatureEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.reverseGeoCoder.ReverseGeoCoderEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.weather.WeatherInfoEntity;
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager;
import jp.co.weltalin.android.apps.map.R;

import rx.Observable;

public class WeatherNotificationChecker {
    /** 前回の通知から次の通知までに空ける期間(30分) */
    private static final long notifyIntervalMillis = TimeUnit.MINUTES.toMillis(30);

    private final Context context;
    private WeatherNotificationSetting setting;
    private final Location location;
    private WeatherInfoEntity weatherInfo;
    /**
     * Stays null when either the weather info or the location is null, which makes shouldNotify
     * return false.
     */
    private String rainFlag;

    /**
     * コンストラクタ。
     *
     * @param context 呼び出し元のContext
     * @param setting 通知設定
     * @param weatherInfo 天気情報
     */
    public WeatherNotificationChecker(
            Context context, WeatherNotificationSetting setting,
            Location location, WeatherInfoEntity weatherInfo) {
        this.context = context;
        this.setting = setting;
        this.location = location;
        this.weatherInfo = weatherInfo;
        if (weatherInfo != null && location != null) {
            this.rainFlag = weatherInfo.getRainFlag(location);
        }
    }

    /**
     * Caps the width at the display width and then takes 20 pixels off, so 450 becomes 430 on a
     * 1080-pixel display and 380 on a 400-pixel display. The height is untouched, and the passed
     * Point is changed in place.
     */
    private Point clampToDisplayWidth(Point size, float scaleFactor) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point displaySize = new Point();
        display.getSize(displaySize);
        if (displaySize.x < size.x) {
            size.x = displaySize.x;
        }
        size.x -= 20;
        return size;
    }

    private Observable<String> fetchCityName() {
        if (location == null) {
            return Observable.error(new IllegalStateException("location must not be null"));
        }

        // A failed lookup becomes an empty city name, so the chain still goes on to the map step.
        return fetchReverseGeocode(location)
                .map(WeatherNotificationChecker::extractCityName)
                .onErrorReturn(WeatherNotificationChecker::errorCityName);
    }

    private Point getMapImageSize() {
        float denseValue = context.getResources().getDisplayMetrics().density;
        Point size = new Point(450, 192);
        return clampToDisplayWidth(size, denseValue);
    }

    private Observable<Bitmap> fetchMapBitmap() {
        if (location == null) {
            return Observable.error(new IllegalStateException("location must not be null"));
        }

        // Zoom level 10 is passed to the rain map request, and each fetched bitmap gets the
        // pointer drawn over its centre.
        return fetchStaticMap(location, getMapImageSize(), 10).map(this::overlayLocationPointer);
    }

    /**
     * Takes only the first feature and returns the name of its first address element at level
     * "city", or "" when there are no features or no city element.
     */
    private static String extractCityName(ReverseGeoCoderEntity reverseGeoCoderEntity) {
        List<FeatureEntity> features = reverseGeoCoderEntity.getFeature();
        if (!features.isEmpty()) {
            FeatureEntity entity = features.get(0);
            for (AddressElementEntity ele : entity.getProperty().getAddressElement()) {
                if ("city".equals(ele.getLevel())) {
                    return ele.getName();
                }
            }
        }
        return "";
    }

    private WeatherNotificationEntity createInfo(String cityName, Bitmap staticMap) {
        return new WeatherNotificationEntity(location, cityName, staticMap);
    }

    private WeatherNotificationEntity createErrorInfo(String cityName, Throwable throwable) {
        return new WeatherNotificationEntity(location, cityName, null);
    }

    /**
     * Any map failure still yields an entity, with a null map, so the notification falls back to
     * the plain text layout.
     */
    private Observable fetchInfo(String cityName) {
        return fetchMapBitmap()
                .map(staticMap -> createInfo(cityName, staticMap))
                .onErrorReturn(throwable -> createErrorInfo(cityName, throwable));
    }

    private Bitmap overlayLocationPointer(Bitmap staticMap) {
        Resources resources = context.getResources();
        Bitmap pointerImage = BitmapFactory.decodeResource(resources,
                R.drawable.map_comn_prts_locationpointer_on, new BitmapFactory.Options())
                .copy(Bitmap.Config.ARGB_8888, true);
        // The offsets centre the pointer and are worked out in whole pixels; for a 430x192 map and
        // a 40x40 pointer they are 195 and 76.
        float left = (staticMap.getWidth() - pointerImage.getWidth()) / 2;
        float top = (staticMap.getHeight() - pointerImage.getHeight()) / 2;
        // The copy is taken before recycle, since a recycled bitmap can no longer be read, and the
        // input bitmap must not be used after this call.
        Bitmap result = staticMap.copy(Bitmap.Config.ARGB_8888, true);
        staticMap.recycle();
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(pointerImage, left, top, null);
        return result;
    }

    void logRainPushEvent() {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("type", "post");
        CustomLoggerManager.getTownMapCustomLogger().logEvent("rainpsh", param, false);
    }

    Observable<Bitmap> fetchStaticMap(Location location, Point imageSize, int zoom) {
        return new StaticMapModel().getRainMap(LocationKt.toCoordinates(location), imageSize, zoom).toObservable();
    }

    public WeatherNotificationSetting getSetting() {
        return setting;
    }

    public WeatherInfoEntity getWeatherInfo() {
        return weatherInfo;
    }

    Observable<WeatherNotificationEntity> fetchNotificationInfo() {
        if (location == null) {
            return Observable.error(new IllegalStateException("location must not be null"));
        }

        // The city name is fetched first and then fed into the map request, so the two requests
        // run one after the other.
        return fetchCityName().flatMap(this::fetchInfo);
    }

    Observable<ReverseGeoCoderEntity> fetchReverseGeocode(Location location) {
        return new ReverseGeocoderModel().reverseGeoCoder(location).toObservable();
    }

    void saveNotificationState(boolean notify) {
        // Rain is recorded as true only when weather notifications are enabled and the flag is
        // "1".
        boolean isRain = setting.isWeatherNotificationEnabled() && "1".equals(rainFlag);
        // 保存
        setting.saveLastNotification(notify, isRain);
    }

    /**
     * 通知を送信するかどうかを判定します。
     *
     * @return 通知可能：true 通知不可：false
     */
    boolean shouldNotify() {
        // 通知可否確認
        if (!setting.isWeatherNotificationEnabled()) {
            return false;
        }
        // Only the rain flag value "1" allows a notification, and a null flag fails here.
        if (!"1".equals(rainFlag)) {
            return false;
        }
        // Blocks a repeat while the last record says a notification was sent or rain was seen,
        // during the stop time, and within 30 minutes of the last send. With a send at 10:00, a
        // check at 10:20 gives 1,200,000 ms, which is below 1,800,000, so it returns false.
        return !setting.isNotifyEnabled() && !setting.isRainNotified() && setting.isOutsideStopTime()
                && System.currentTimeMillis() - setting.getLastNotificationTime() >= notifyIntervalMillis;
    }

    private static String errorCityName(Throwable throwable) {
        return "";
    }
}
