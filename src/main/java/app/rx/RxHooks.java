/*
 * Routes Scheduler creation and lookup through optional hook functions held in volatile statics.
 * initScheduler either calls the supplied Callable itself or hands it to initHandler. applyHandler
 * either returns the scheduler as given or passes it through handler. Errors from hooks and
 * callables go through ExceptionHelper.wrapOrThrow: an Error is thrown, a RuntimeException passes
 * unchanged, and a checked exception arrives wrapped in a RuntimeException.
 */
package app.rx;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.internal.util.ExceptionHelper;

import java.util.concurrent.Callable;

public final class RxHooks {

    /**
     * Volatile so a hook set on one thread is seen by schedulers looked up on another; each reader
     * copies it to a local before use.
     */
    private static volatile Function<Scheduler, Scheduler> handler;

    private static volatile Function<Callable<Scheduler>, Scheduler> initHandler;

    /**
     * Any Throwable from apply, checked or not, is passed to ExceptionHelper.wrapOrThrow and whatever that returns is
     * thrown.
     */
    static <T, R> R applyFunction(Function<T, R> f, T t) {
        try {
            return f.apply(t);
        } catch (Throwable ex) {
            throw ExceptionHelper.wrapOrThrow(ex);
        }
    }

    static Scheduler applyInitHandler(Function<Callable<Scheduler>, Scheduler> f, Callable<Scheduler> t) {
        Scheduler scheduler = applyFunction(f, t);
        if (scheduler == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return scheduler;
    }

    /**
     * The null check sits inside the try, so its NullPointerException reaches wrapOrThrow, which
     * returns it unchanged to be thrown. A checked exception from call comes out wrapped.
     */
    static Scheduler callScheduler(Callable<Scheduler> scheduler) {
        try {
            Scheduler result = scheduler.call();
            if (result == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return result;
        } catch (Throwable ex) {
            throw ExceptionHelper.wrapOrThrow(ex);
        }
    }

    public static Scheduler initScheduler(Callable<Scheduler> scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        // Reading the field once means the null check and the call use the same hook even if
        // another thread changes it between them.
        Function<Callable<Scheduler>, Scheduler> f = initHandler;
        if (f == null) {
            return callScheduler(scheduler);
        }
        return applyInitHandler(f, scheduler);
    }

    /**
     * With no handler the same scheduler comes back. Otherwise the handler's result is returned
     * without a null check, unlike the init path.
     */
    public static Scheduler applyHandler(Scheduler scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        Function<Scheduler, Scheduler> f = handler;
        if (f == null) {
            return scheduler;
        }
        return applyFunction(f, scheduler);
    }
}
