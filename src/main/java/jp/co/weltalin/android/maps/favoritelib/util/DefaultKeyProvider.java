package jp.co.weltalin.android.maps.favoritelib.util;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * RxJava's io scheduler for the requests and the main looper for the store.
 */
public class DefaultKeyProvider implements KeyProvider {
    private final Scheduler main = Schedulers.from(new Handler(Looper.getMainLooper())::post);

    @Override
    public Scheduler ioScheduler() {
        return Schedulers.io();
    }

    @Override
    public Scheduler mainScheduler() {
        return main;
    }
}
