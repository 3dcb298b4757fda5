// Stand-in for Realm Java's RealmAsyncTask (io.realm): the handle of an async transaction
// (threading.CancellableTask is the implementation that Realm.executeTransactionAsync returns).
package io.realm;

public interface RealmAsyncTask {

    /** Stops the transaction: one that has not committed yet is rolled back and calls back nothing. */
    void cancel();

    boolean isCancelled();
}
