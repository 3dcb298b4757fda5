/*
 * Wraps the fused location client's last known location in a Single with a timeout.
 * getCurrentLocation waits for the client task. It maps a timeout to
 * CurrentLocationTimeoutException, and any other failure or a null location to
 * CurrentLocationException.
 */
package jp.co.weltalin.android.app.navi.lsp.models;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import jp.co.weltalin.android.app.navi.lsp.exceptions.CurrentLocationException;
import jp.co.weltalin.android.app.navi.lsp.exceptions.CurrentLocationTimeoutException;

import rx.Single;

public class LocationProvider2 {
    private FusedLocationProviderClient client;

    public LocationProvider2(Context context) {
        client = LocationServices.getFusedLocationProviderClient(context);
    }

    private Location fetchLastLocation(long timeout, TimeUnit timeUnit) throws Exception {
        // Tasks.await blocks the calling thread until the task ends or the timeout passes, and it
        // throws when called on the main thread. The Single therefore has to be subscribed on a
        // background thread.
        return Tasks.await(client.getLastLocation(), timeout, timeUnit);
    }

    private static Single<Location> toLocationError(Throwable e) {
        if (e instanceof TimeoutException) {
            return Single.error(new CurrentLocationTimeoutException(e.getMessage()));
        } else {
            return Single.error(new CurrentLocationException(e.getMessage()));
        }
    }

    private static Single<Location> toLocationResult(Location lastLocation) {
        if (lastLocation == null) {
            return Single.error(new CurrentLocationException("no last location"));
        } else {
            return Single.just(lastLocation);
        }

    }

    /**
     * 現在値を取得
     * @param timeout タイムアウト時間
     * @param timeUnit タイムアウト時間単位
     * @return Single<Location>
     */
    @SuppressLint("MissingPermission")
    public Single<Location> getCurrentLocation(long timeout, TimeUnit timeUnit) {
        // The error mapping comes before flatMap, so the "no last location" error from
        // toLocationResult passes through as is instead of being mapped again.
        return Single.fromCallable(() -> fetchLastLocation(timeout, timeUnit))
            .onErrorResumeNext(LocationProvider2::toLocationError)
            .flatMap(LocationProvider2::toLocationResult);
    }
}
