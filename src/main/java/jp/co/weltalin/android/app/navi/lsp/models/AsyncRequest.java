/*
 * Wraps a subscription callback in a Single that runs it on the IO scheduler and delivers its
 * result on the Android main thread.
 */
package jp.co.weltalin.android.app.navi.lsp.models;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AsyncRequest<T> {

    public Single<T> fetch(Single.OnSubscribe<T> cb) {
        return Single
                .create(cb)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }
}
