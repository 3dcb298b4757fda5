/*
 * Single shared source of fused device locations from Google Play services. connect() stores the
 * application context, then builds and connects a GoogleApiClient. When the connection succeeds
 * and location permission is granted, it caches the last known location and starts updates every
 * five seconds on the main looper. Each update is cached and forwarded to one external listener,
 * and any permission check that fails notifies the fallback callback. startUpdates and stopUpdates
 * alternate through a flag, so updates are requested at most once between stops.
 */
package app.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2;

/**
 * Google Play Service Location API を利用して端末の位置情報を取得する。
 */
class LocationProvider2 implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    /**
     * Google API Client派生クラスのインスタンス（このクラス側で接続制御）
     */
    private GoogleApiClient googleApiClient;

    /**
     * 位置情報の更新を受ける場合に更新間隔などの条件を指定する
     */
    private LocationRequest locationRequest;

    /**
     * Google Play Services提供のFusedLocationApi 位置情報を取得するためのエントリーポイント
     */
    private FusedLocationProviderApi fusedLocationApi;

    /**
     * Application context set by connect(); permission checks need it, so connect must run before
     * them.
     */
    private Context context;

    /**
     * 直前に取得した位置情報
     */
    private Location lastLocation;

    /**
     * 位置情報の更新を受け取るためのリスナー
     */
    private LocationListener externalListener;

    /**
     * RuntimePermission未許可などの理由でGPSが利用できなかった場合のフォールバック上位モジュールへの要求事項
     */
    private FallbackCallback fallbackCallback;

    /**
     * 接続処理が開始されたことを示すフラグ
     */
    private static boolean connecting = false;

    /**
     * 位置情報の更新要求を開始できる状態かどうか
     */
    private boolean updatesRequested = true;

    /**
     * singleton
     */
    private static final LocationProvider2 instance = new LocationProvider2();

    /**
     * シングルトンインスタンスを取得する
     *
     * @return シングルトンインスタンス
     */
    public static LocationProvider2 getInstance() {
        // Created when the class loads, so every caller shares one client, listener and fallback.
        return instance;
    }

    private LocationProvider2() {
        fusedLocationApi = LocationServices.FusedLocationApi;
        locationRequest = LocationRequest.create();
        // High accuracy
        locationRequest.setPriority(100);
        // 5 sec
        locationRequest.setInterval(5 * 1000L);
    }

    /**
     * LocationProviderの稼働を開始する。Google Play Servicesが利用できない場合はfalseを返す。
     *
     * @param context Google Play Servicesへの接続を開始するコンテキスト
     * @return Google Play Servicesが利用可能な場合true
     */
    public static boolean connect(Context context) {
        // Stored even when Play services are unavailable, so permission checks still have a
        // context.
        instance.context = context.getApplicationContext();
        if (!isPlayServicesAvailable(context)) {
            return false;
        }
        // Later calls reuse the existing client and only reconnect it if it is not connected, so
        // callbacks are registered once.
        if (connecting && instance.googleApiClient != null) {
            if (!instance.googleApiClient.isConnected()) {
                instance.googleApiClient.connect();
            }
            // すでに接続シーケンスが開始済みの場合は新規スタートしない
            return true;
        }
        connecting = true;
        // The singleton itself receives the connection callbacks, which lead to onConnected and
        // then startUpdates.
        instance.googleApiClient = new GoogleApiClient.Builder(context.getApplicationContext())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(instance)
                .addOnConnectionFailedListener(instance)
                .build();
        instance.googleApiClient.connect();
        return true;
    }

    /**
     * Google Play Servicesが有効であるかどうかを調べるメソッド
     *
     * @param context コンテキスト
     * @return 利用可能な場合のみtrue
     */
    public static boolean isPlayServicesAvailable(Context context) {
        int resultCode = com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context.getApplicationContext());
        return resultCode == ConnectionResult.SUCCESS;
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Guards against a callback arriving before the client and the request exist.
        if (googleApiClient == null || locationRequest == null) {
            return;
        }
        if (!hasLocationPermission()) {
            return;
        }
        // Seeds the cache before the first update arrives.
        lastLocation = fusedLocationApi.getLastLocation(googleApiClient);
        startUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        AppLogger2.logTrace("GooglePlayService onConnectionFaied : " + connectionResult.getErrorCode());
    }

    public boolean hasLocationPermission() {
        // Besides answering, a missing permission triggers the fallback callback each time this is
        // called, including from getLastLocation and startUpdates.
        if (!LocationUtils.hasLocationPermission(context)) {
            if (fallbackCallback != null) {
                fallbackCallback.onFallback();
            }
            return false;
        }
        return true;
    }

    /**
     * 直前の位置情報を返すAPI
     *
     * @return 直前の位置情報のキャッシュ
     */
    public Location getLastLocation() {
        // Returns null when there is no client, it is not connected, or permission is missing.
        // Otherwise it asks the fused API instead of returning the cached field.
        if (googleApiClient == null || !googleApiClient.isConnected()) {
            return null;
        }
        if (!hasLocationPermission()) {
            return null;
        }
        return fusedLocationApi.getLastLocation(googleApiClient);
    }

    /**
     * 位置情報の更新開始
     * @return true 位置情報送信開始成功, false 位置情報送信開始失敗
     */
    public boolean startUpdates() {
        if (googleApiClient == null
                || locationRequest == null
                || !googleApiClient.isConnected()
                || !updatesRequested) {
            // Returns false while updates are already running, since the flag stays cleared until
            // stopUpdates.
            return false;
        }

        if (!hasLocationPermission()) {
            return false;
        }
        // Cleared before requesting, so repeated calls cannot register this listener twice.
        updatesRequested = false;
        // Callbacks run on the main thread, whatever thread made the request.
        fusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this, Looper.getMainLooper());
        return true;
    }

    public void setFallbackCallback(FallbackCallback fallbackCallback) {
        this.fallbackCallback = fallbackCallback;
    }

    /**
     * 位置情報のリスナーを指定
     *
     * @param gs 位置情報を受け取るリスナー
     */
    public void setListener(LocationListener gs) {
        // Only one listener is kept; setting a new one replaces the old one.
        externalListener = gs;
    }

    /**
     * 位置情報の受信停止要求を行う
     */
    public void stopUpdates() {
        // Acts only on a connected client; otherwise the flag and the registration are left as
        // they are.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            updatesRequested = true;
            fusedLocationApi.removeLocationUpdates(googleApiClient, this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // The cache is updated even when no listener is set.
        lastLocation = location;
        if (externalListener != null) {
            externalListener.onLocationChanged(location);
        }
    }
}
