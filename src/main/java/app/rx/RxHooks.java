package app.rx;

import ba.b_2;

import ca.e_2;

import java.util.concurrent.Callable;

import x9.i_2;

public final class RxHooks {

    /**
     * Both handlers are volatile and read once into a local, so a concurrent change cannot swap
     * the handler between the null check and the call.
     */
    private static volatile e_2<i_2, i_2> handler;

    private static volatile e_2<Callable<i_2>, i_2> initHandler;

    /**
     * Any Throwable from apply, checked or not, is passed to b_2.a and whatever that returns is
     * thrown.
     */
    static <T, R> R applyFunction(e_2<T, R> f, T t) {
        try {
            return f.apply(t);
        } catch (Throwable ex) {
            throw b_2.a(ex);
        }
    }

    static i_2 applyInitHandler(e_2<Callable<i_2>, i_2> f, Callable<i_2> t) {
        i_2 scheduler = applyFunction(f, t);
        if (scheduler == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        }
        return scheduler;
    }

    static i_2 callScheduler(Callable<i_2> scheduler) {
        try {
            i_2 result = scheduler.call();
            if (result == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return result;
        } catch (Throwable ex) {
            throw b_2.a(ex);
        }
    }

    /**
     * A null callable is rejected before any handler is consulted.
     */
    public static i_2 initScheduler(Callable<i_2> scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        e_2<Callable<i_2>, i_2> f = initHandler;
        if (f == null) {
            return callScheduler(scheduler);
        }
        return applyInitHandler(f, scheduler);
    }

    public static i_2 applyHandler(i_2 scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        e_2<i_2, i_2> f = handler;
        // With no handler set, the scheduler passes through as is.
        if (f == null) {
            return scheduler;
        }
        return applyFunction(f, scheduler);
    }
}
