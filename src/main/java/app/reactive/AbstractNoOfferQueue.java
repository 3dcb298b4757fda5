package app.reactive;

import io.reactivex.internal.fuseable.SimpleQueue;

import java.util.concurrent.atomic.AtomicInteger;

// Base for queues that never accept values through offer.
public abstract class AbstractNoOfferQueue<T> extends AtomicInteger implements SimpleQueue<T> {

    /**
     * Final so no subclass can accept values here; every offer call throws.
     */
    @Override
    public final boolean offer(T value) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
