/*
 * Sends each item to all current observers without replaying earlier ones. Observers are kept in
 * an immutable array that is swapped by compare-and-set, so emission needs no lock. Each
 * subscriber is wrapped in a PublishObserver that stops forwarding once disposed and removes
 * itself from the parent. onComplete or onError swaps in the shared terminated array. After that,
 * add fails, and late subscribers receive the stored error or a completion at once.
 */
package subject;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

public final class PublishSubject<T> extends SubjectBase<T> {
    /**
     * Extending AtomicBoolean provides the disposed flag without a separate field; true means
     * disposed.
     */
    static final class PublishObserver<T> extends AtomicBoolean implements Disposable {
        final Observer<? super T> downstream;
        final PublishSubject<T> parent;

        PublishObserver(Observer<? super T> downstream, PublishSubject<T> parent) {
            super();
            this.downstream = downstream;
            this.parent = parent;
        }

        @Override
        public void dispose() {
            // compareAndSet makes removal happen only once, even when several threads call dispose
            // at the same time.
            if(this.compareAndSet(false, true)) {
                this.parent.remove(this);
            }
        }

        public boolean isDisposed() {
            return this.get();
        }

        public void onComplete() {
            if(!this.get()) {
                this.downstream.onComplete();
            }
        }

        public void onError(Throwable e) {
            // An error after dispose has no downstream to go to, so it goes to the global
            // RxJavaPlugins handler.
            if(this.get()) {
                RxJavaPlugins.onError(e);
                return;
            }

            this.downstream.onError(e);
        }

        public void onNext(T value) {
            if(!this.get()) {
                this.downstream.onNext(value);
            }
        }
    }

    /**
     * Two separate zero-length arrays; they are told apart by identity, not content, to
     * distinguish the idle state from the terminated state.
     */
    static final PublishObserver[] empty = new PublishObserver[0];
    /**
     * Set in onError before subscribers is switched to terminated; subscribeActual reads it after
     * add fails, to pass the failure to a late subscriber.
     */
    Throwable error;
    final AtomicReference<PublishObserver<T>[]> subscribers;
    static final PublishObserver[] terminated = new PublishObserver[0];

    PublishSubject() {
        super();
        this.subscribers = new AtomicReference<>(PublishSubject.empty);
    }

    /**
     * Copy-on-write: builds an array one element longer, so [a, b] becomes [a, b, c], and retries
     * if another thread changed the array in between.
     */
    boolean add(PublishObserver<T> observer) {
        PublishObserver[] next;
        PublishObserver[] current;
        do {
            current = (PublishObserver[])this.subscribers.get();
            if(current == PublishSubject.terminated) {
                return false;
            }
            int length = current.length;
            next = new PublishObserver[length + 1];
            System.arraycopy(current, 0, next, 0, length);
            next[length] = observer;
        }
        while(!this.subscribers.compareAndSet(current, next));
        return true;
    }

    public static <T> PublishSubject<T> create() {
        return new PublishSubject<>();
    }

    @Override
    public void onComplete() {
        // The early check makes a repeated onComplete do nothing. getAndSet hands the last live
        // array to only one caller, so each observer receives a single onComplete even if two
        // calls race.
        Object current = this.subscribers.get();
        PublishObserver[] terminatedObservers = PublishSubject.terminated;
        if(current == terminatedObservers) {
            return;
        }

        PublishObserver[] previous = (PublishObserver[])this.subscribers.getAndSet(terminatedObservers);
        for(int i = 0; i < previous.length; i++) {
            previous[i].onComplete();
        }
    }

    @Override
    public void onError(Throwable e) {
        Object current = this.subscribers.get();
        PublishObserver[] terminatedObservers = PublishSubject.terminated;
        // An error after termination cannot reach any observer, so it goes to RxJavaPlugins.
        if(current == terminatedObservers) {
            RxJavaPlugins.onError(e);
            return;
        }

        // A null error is replaced with a NullPointerException, so observers never receive null.
        if(e == null) {
            e = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        }

        this.error = e;
        PublishObserver[] previous = (PublishObserver[])this.subscribers.getAndSet(terminatedObservers);
        for(int i = 0; i < previous.length; i++) {
            previous[i].onError(e);
        }
    }

    @Override
    public void onNext(T value) {
        Object current = this.subscribers.get();
        if(current == PublishSubject.terminated) {
            return;
        }

        // A null item terminates the subject with an error instead of being delivered.
        if(value == null) {
            this.onError(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
            return;
        }

        // Delivery goes to the array current at this read; an observer added during the loop
        // misses this item.
        PublishObserver[] observers = (PublishObserver[])this.subscribers.get();
        for(int i = 0; i < observers.length; i++) {
            observers[i].onNext(value);
        }
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // Only a terminated subject disposes the upstream; otherwise the Disposable is ignored.
        if(this.subscribers.get() == PublishSubject.terminated) {
            disposable.dispose();
        }
    }

    void remove(PublishObserver<T> observer) {
        PublishObserver[] next;
        PublishObserver[] current;
        do {
            current = (PublishObserver[])this.subscribers.get();
            // The shared empty and terminated arrays hold nothing to remove, and leaving them in
            // place keeps the terminated state intact.
            if(current == PublishSubject.terminated || current == PublishSubject.empty) {
                return;
            }

            int length = current.length;
            int index = -1;
            for(int i = 0; i < length; ++i) {
                if(current[i] == observer) {
                    index = i;
                    break;
                }
            }

            if(index < 0) {
                return;
            }

            // Removing the last observer reuses the shared empty array, which keeps the result
            // distinct from terminated.
            if(length == 1) {
                next = PublishSubject.empty;
            }
            else {
                // Copy all observers except the one being removed
                next = new PublishObserver[length - 1];
                // Removing b at index 1 from [a, b, c] copies [a] and then [c], giving [a, c].
                System.arraycopy(current, 0, next, 0, index);
                System.arraycopy(current, index + 1, next, index, length - index - 1);
            }
        }
        while(!this.subscribers.compareAndSet(current, next));
    }

    @Override
    public void subscribeActual(Observer<? super T> observer) {
        PublishObserver<T> publishObserver = new PublishObserver<>(observer, this);
        // onSubscribe runs before add, so the observer can dispose right away; that case is undone
        // after add.
        observer.onSubscribe(publishObserver);
        if(!this.add(publishObserver)) {
            // add fails only after termination, so the stored error decides between onError and
            // onComplete.
            Throwable terminalError = this.error;
            if(terminalError != null) {
                observer.onError(terminalError);
                return;
            }

            observer.onComplete();
            return;
        }

        // A dispose during onSubscribe ran remove before add and found nothing to remove, so the
        // observer is removed here.
        if(publishObserver.isDisposed()) {
            this.remove(publishObserver);
        }
    }
}
