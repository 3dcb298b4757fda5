package jp.co.weltalin.android.maps.favoritelib.util;

import io.reactivex.Scheduler;

/**
 * The threads of the favourite sync: network requests run on the io scheduler, the store is
 * written on the main one.
 */
public interface KeyProvider {
    Scheduler ioScheduler();

    Scheduler mainScheduler();
}
