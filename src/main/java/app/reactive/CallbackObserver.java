package app.reactive;

import app.disposables.Disposable;
import app.exceptions.CompositeException;
import app.exceptions.ExceptionHelper;
import app.functions.ActionRunnable;
import app.functions.ValueConsumer;
import app.observers.Observer2;
import app.plugins.RxErrorHandler;

import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The held Disposable is the upstream one; once it is the DISPOSED marker, no callback below runs
 * again.
 */
public final class CallbackObserver<T> extends AtomicReference<Disposable> implements Observer2<T>, Disposable {
    final ValueConsumer<? super T> onSubscriptionConsumer;
    final ValueConsumer<? super Throwable> onErrorConsumer;
    final ActionRunnable onCompleteAction;
    final ValueConsumer<? super Disposable> onSubscribeConsumer;

    public CallbackObserver(ValueConsumer<? super T> onSubscription, ValueConsumer<? super Throwable> onError, ActionRunnable onComplete, ValueConsumer<? super Disposable> onSubscribe) {
        this.onSubscriptionConsumer = onSubscription;
        this.onErrorConsumer = onError;
        this.onCompleteAction = onComplete;
        this.onSubscribeConsumer = onSubscribe;
    }

    @Override // app.observers.Observer2
    public void onSubscribe(Disposable d) {
        // The subscribe callback runs only when this check returns true.
        if (DisposableHelper.c(this, d)) {
            try {
                // Receives this observer rather than d, so disposal requested from the callback
                // goes through dispose() below.
                this.onSubscribeConsumer.accept(this);
            } catch (Throwable ex) {
                ExceptionHelper.throwIfFatal(ex);
                // A failing subscribe callback ends the stream: upstream is disposed first, then
                // the error goes through onError.
                d.dispose();
                onError(ex);
            }
        }
    }

    @Override // app.observers.Observer2
    public void onNext(T t2) {
        if (!isDisposed()) {
            try {
                this.onSubscriptionConsumer.accept(t2);
            } catch (Throwable ex) {
                ExceptionHelper.throwIfFatal(ex);
                get().dispose();
                onError(ex);
            }
        }
    }

    @Override // app.observers.Observer2
    public void onError(Throwable t2) {
        if (!isDisposed()) {
            // Marked disposed before the consumer runs, so later onNext, onError or onComplete
            // calls are ignored even if the consumer throws.
            lazySet(DisposableHelper.DISPOSED);
            try {
                this.onErrorConsumer.accept(t2);
            } catch (Throwable ex) {
                ExceptionHelper.throwIfFatal(ex);
                // The stream has already ended, so a failing error consumer cannot go downstream;
                // both throwables are reported together.
                RxErrorHandler.onError(new CompositeException(t2, ex));
            }
        }
    }

    @Override // app.observers.Observer2
    public void onComplete() {
        if (!isDisposed()) {
            // Same ordering as onError: terminal state first, then the action.
            lazySet(DisposableHelper.DISPOSED);
            try {
                this.onCompleteAction.run();
            } catch (Throwable ex) {
                ExceptionHelper.throwIfFatal(ex);
                RxErrorHandler.onError(ex);
            }
        }
    }

    public boolean isDisposed() {
        return get() == DisposableHelper.DISPOSED;
    }

    @Override // app.disposables.Disposable
    public void dispose() {
        DisposableHelper.a(this);
    }
}
