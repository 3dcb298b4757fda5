/*
 * Observer that forwards each RxJava signal to a callback supplied by the caller and can itself be
 * disposed. The AtomicReference holds the upstream Disposable until a terminal signal or dispose
 * replaces it with DISPOSED; isDisposed checks for that. After the swap, onNext and onComplete are
 * ignored. A non-fatal exception from the subscribe or value callback disposes upstream and
 * becomes an onError, and a failing error or completion callback is reported to RxJavaPlugins.
 */
package app.reactive;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

public final class CallbackObserver<T> extends AtomicReference<Disposable> implements Observer<T>, Disposable {
    final Consumer<? super T> onSubscriptionConsumer;
    final Consumer<? super Throwable> onErrorConsumer;
    final Action onCompleteAction;
    final Consumer<? super Disposable> onSubscribeConsumer;

    public CallbackObserver(Consumer<? super T> onSubscription, Consumer<? super Throwable> onError, Action onComplete, Consumer<? super Disposable> onSubscribe) {
        this.onSubscriptionConsumer = onSubscription;
        this.onErrorConsumer = onError;
        this.onCompleteAction = onComplete;
        this.onSubscribeConsumer = onSubscribe;
    }

    @Override // io.reactivex.Observer
    public void onSubscribe(Disposable d) {
        // setOnce stores only the first Disposable; a later one is disposed and false skips the
        // callback.
        if (DisposableHelper.setOnce(this, d)) {
            try {
                // The callback receives this observer rather than upstream, so disposing through
                // it also makes isDisposed true.
                this.onSubscribeConsumer.accept(this);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                d.dispose();
                onError(ex);
            }
        }
    }

    @Override // io.reactivex.Observer
    public void onNext(T t2) {
        if (!isDisposed()) {
            try {
                this.onSubscriptionConsumer.accept(t2);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                get().dispose();
                onError(ex);
            }
        }
    }

    @Override // io.reactivex.Observer
    public void onError(Throwable t2) {
        if (!isDisposed()) {
            // Marks the observer terminated before calling out, so signals arriving later are
            // ignored; upstream is not disposed because it has already ended.
            lazySet(DisposableHelper.DISPOSED);
            try {
                this.onErrorConsumer.accept(t2);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                // The global handler receives both the original error and the callback's
                // exception.
                RxJavaPlugins.onError(new CompositeException(t2, ex));
            }
        } else {
            // An error arriving after termination or dispose goes to the global handler instead of
            // being dropped.
            RxJavaPlugins.onError(t2);
        }
    }

    @Override // io.reactivex.Observer
    public void onComplete() {
        if (!isDisposed()) {
            lazySet(DisposableHelper.DISPOSED);
            try {
                this.onCompleteAction.run();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                RxJavaPlugins.onError(ex);
            }
        }
    }

    public boolean isDisposed() {
        return get() == DisposableHelper.DISPOSED;
    }

    @Override // io.reactivex.disposables.Disposable
    public void dispose() {
        // Swaps in DISPOSED and disposes the upstream held before, if any; repeated calls find
        // DISPOSED and do nothing more.
        DisposableHelper.dispose(this);
    }
}
