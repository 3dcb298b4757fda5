// Stand-in for Realm Java (io.realm.Realm), whose native library and bytecode transformer can't run
// in this build or on a host JVM. A plain in-memory store instead: one store per configuration name,
// kept across instances for the life of the process and dropped by deleteRealm. NOTHING IS PERSISTED
// TO DISK; the encryption key is kept and checked on each opening, not used to encrypt anything. The
// objects handed to copyToRealm are stored by reference (see RealmStore). Write transactions take the
// store's lock and just run; a cancelled one takes back the objects it added or deleted, but not the
// changes it made to the fields of stored objects. Schema versions only matter to migrateRealm.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.FileNotFoundException;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import threading.CancellableTask;

public class Realm {

    static volatile Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    /** Runs the async transactions one after another on a background thread. */
    private static final ThreadPoolExecutor ASYNC_EXECUTOR = new ThreadPoolExecutor(
        1, 1, 0L, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<>(100), runnable -> {
            Thread thread = new Thread(runnable, "realm-async-transaction");
            thread.setDaemon(true);
            return thread;
        });

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    private final RealmConfiguration configuration;
    final RealmStore store;
    private boolean closed;
    /** The store's objects as they were at beginTransaction; null outside a transaction. */
    private List<RealmObject> beforeTransaction;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        this.store = RealmStore.open(configuration);
    }

    /** Must run before any configuration is built; makes the default configuration ("default.realm"). */
    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Realm.init needs a non-null context");
        }
        if (applicationContext == null) {
            Context app = context.getApplicationContext();
            applicationContext = app != null ? app : context;
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be given");
        }
        defaultConfiguration = configuration;
    }

    /** A new instance on the store of the default configuration; throws RealmFileException on a wrong key. */
    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call Realm.init(Context) before calling this method");
        }
        return new Realm(configuration);
    }

    /**
     * Runs the migration on the configuration's store when its schema version is older than the
     * configuration's; a store that doesn't exist yet throws FileNotFoundException.
     */
    public static void migrateRealm(RealmConfiguration configuration, RealmMigration migration)
        throws FileNotFoundException {
        RealmStore store = RealmStore.existing(configuration);
        if (store == null) {
            throw new FileNotFoundException("There is no store " + configuration.name + " to migrate");
        }
        store.migrate(configuration.schemaVersion, migration);
    }

    /** Drops the configuration's store; not while an instance of it is open. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        return RealmStore.delete(configuration);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        checkSchema(clazz);
        return new RealmQuery<>(this, clazz);
    }

    /** Stores the object itself (with the objects it holds) and returns it. */
    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("A null object can't be stored");
        }
        checkSchema(object.getClass());
        store.add(object);
        return object;
    }

    /** Copies of the stored objects that no later change of the store reaches. */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        checkOpen();
        if (objects == null) {
            throw new IllegalArgumentException("A non-null collection must be given");
        }
        return store.detach(objects);
    }

    /**
     * Runs the transaction on a background thread with its own instance, and calls back on this
     * thread's looper: onSuccess after the commit, onError with what the transaction threw (the
     * transaction is then rolled back). A cancelled task calls back nothing.
     */
    public RealmAsyncTask executeTransactionAsync(final Transaction transaction,
                                                  final Transaction.OnSuccess onSuccess,
                                                  final Transaction.OnError onError) {
        checkOpen();
        if (transaction == null) {
            throw new IllegalArgumentException("A non-null transaction must be given");
        }
        Looper looper = Looper.myLooper();
        if (looper == null && (onSuccess != null || onError != null)) {
            throw new IllegalStateException("The callbacks of an async transaction need a thread with a Looper");
        }
        final Handler caller = looper == null ? null : new Handler(looper);
        final RealmConfiguration config = configuration;
        Future<?> future = ASYNC_EXECUTOR.submit(() -> {
            Throwable failure = null;
            boolean committed = false;
            Realm background = null;
            try {
                background = new Realm(config);
                background.beginTransaction();
                transaction.execute(background);
                if (!Thread.currentThread().isInterrupted()) {
                    background.commitTransaction();
                    committed = true;
                }
            } catch (Throwable e) {
                failure = e;
            } finally {
                if (background != null) {
                    background.close();
                }
            }
            if (caller == null || Thread.currentThread().isInterrupted()) {
                return;
            }
            if (failure != null) {
                final Throwable error = failure;
                caller.post(() -> {
                    if (onError == null) {
                        throw new RuntimeException("Async transaction failed", error);
                    }
                    onError.onError(error);
                });
            } else if (committed && onSuccess != null) {
                caller.post(onSuccess::onSuccess);
            }
        });
        return new CancellableTask(future, ASYNC_EXECUTOR);
    }

    /** Waits for the store's lock while another thread writes. */
    public void beginTransaction() {
        checkOpen();
        if (beforeTransaction != null) {
            throw new IllegalStateException("This Realm is already in a write transaction");
        }
        store.lock.lock();
        beforeTransaction = store.snapshot();
    }

    public void commitTransaction() {
        checkInTransaction();
        beforeTransaction = null;
        store.committed();
        store.lock.unlock();
    }

    private void cancelTransaction() {
        store.restore(beforeTransaction);
        beforeTransaction = null;
        store.lock.unlock();
    }

    /** Removes every object of the store. */
    public void deleteAll() {
        checkInTransaction();
        store.clear();
    }

    public boolean isClosed() {
        return closed;
    }

    /** A transaction still open is rolled back; closing twice does nothing. */
    public void close() {
        if (closed) {
            return;
        }
        if (beforeTransaction != null) {
            cancelTransaction();
        }
        closed = true;
        store.release();
    }

    void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has been closed");
        }
    }

    private void checkInTransaction() {
        checkOpen();
        if (beforeTransaction == null) {
            throw new IllegalStateException("Changing the store needs a write transaction (beginTransaction)");
        }
    }

    private void checkSchema(Class<?> clazz) {
        if (configuration.schema != null && !configuration.schema.contains(clazz)) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " is not in the schema of " + configuration.name);
        }
    }
}
