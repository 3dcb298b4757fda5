package favorites;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

/**
 * Migration of the favourite-map store to the current schema version. The store only caches the
 * server's list, which every sync deletes and fetches again, so an older store is emptied rather
 * than converted.
 */
class FavoriteMigration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        if (oldVersion < newVersion) {
            realm.deleteAll();
        }
    }

    /** Realm compares configurations, migration included, when a store is opened twice. */
    @Override
    public boolean equals(Object other) {
        return other instanceof FavoriteMigration;
    }

    @Override
    public int hashCode() {
        return FavoriteMigration.class.hashCode();
    }
}
