// Stand-in for Realm Java's DynamicRealm (io.realm): the store as a migration sees it, inside the
// migration's write transaction.
package io.realm;

public class DynamicRealm {

    private final RealmStore store;

    DynamicRealm(RealmStore store) {
        this.store = store;
    }

    /** Removes every object of the store. */
    public void deleteAll() {
        store.clear();
    }
}
