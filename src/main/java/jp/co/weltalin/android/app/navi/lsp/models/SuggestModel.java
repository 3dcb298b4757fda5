/*
 * Queries the suggest API through a single eagerly created instance. getSuggest formats the user's
 * coordinates and the map's default center to three decimals and captures the EI cookie. It then
 * waits for the first app-info value to build the endpoint URL, runs the request on the IO
 * scheduler and delivers the result on the Android main thread.
 */
package jp.co.weltalin.android.app.navi.lsp.models;

import com.mapbox.geojson.Point;

import rx.android.schedulers.AndroidSchedulers;

import api.service.SuggestService;

import appinfo.AppInfoUtilsKt;

import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication;
import jp.co.weltalin.android.app.navi.lsp.consts.ApiKeys;
import jp.co.weltalin.android.app.navi.lsp.consts.WebApi;
import jp.co.weltalin.android.app.navi.lsp.models.api.ApiRequestor;
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates;
import jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.AppInfoEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.suggest.SuggestEntity;
import jp.co.weltalin.android.maps.mapcore.MapViewHolder;

import rx.Single;

import rx.schedulers.Schedulers;

public class SuggestModel extends BaseModel {
    private static final SuggestModel instance;

    static {
        instance = new SuggestModel();
    }

    private SuggestModel() {
        super();
    }

    // Rounds to three decimal places
    private String formatCoordinate(double value) {
        // Math.round returns a long, and dividing by a float literal yields a float. Example:
        // 35.68149 becomes 35681.49, rounds to 35681 and prints as "35.681".
        return String.valueOf(Math.round(value * 1000.0) / 1000.0F);
    }

    private String getSuggestUrl(AppInfoEntity appInfo) {
        return AppInfoUtilsKt.getAppInfoUrl(appInfo, WebApi.AppInfo.SUGGEST);
    }

    public static SuggestModel getInstance() {
        return SuggestModel.instance;
    }

    private Single<SuggestEntity> requestSuggest(String src, String query, String eiCookie, String latitude, String longitude, String centerLatitude, String centerLongitude, String option, AppInfoEntity appInfo) {
        // A null option is sent as an empty string; the two remaining arguments are fixed at 20
        // and 1.
        return ApiRequestor.createServiceWithGson(SuggestService.class)
                .suggest(this.getSuggestUrl(appInfo), ApiKeys.getClientId(), src, query, eiCookie, latitude, longitude, centerLatitude, centerLongitude, 20,
                option != null ? option : "", 1);
    }

    public Single<SuggestEntity> getSuggest(String src, String query, Coordinates coordinates, String option) {
        Point center = MapViewHolder.getDefaultCenter();
        String centerLatitude = this.formatCoordinate(center.latitude());
        String centerLongitude = this.formatCoordinate(center.longitude());
        // Without coordinates, latitude and longitude are sent as null, while the center is always
        // sent.
        String latitude = coordinates != null ? this.formatCoordinate(coordinates.latitude) : null;
        String longitude = coordinates != null ? this.formatCoordinate(coordinates.longitude) : null;
        // The cookie and the center are read on the calling thread when getSuggest runs, not when
        // the Single is subscribed.
        String eiCookie = MainApplication.getInstance().getEiCookie();
        // first() keeps only the earliest app-info value, so later app-info updates do not trigger
        // further requests.
        return this.appInfo().first().toSingle().subscribeOn(Schedulers.io()).flatMap(appInfo -> this.requestSuggest(src, query, eiCookie, latitude, longitude, centerLatitude, centerLongitude, option, appInfo)).observeOn(AndroidSchedulers.mainThread());
    }
}
