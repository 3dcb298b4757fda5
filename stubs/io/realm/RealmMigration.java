// Stand-in for Realm Java's RealmMigration (io.realm): brings a store from an older schema version
// to the configuration's one (Realm.migrateRealm).
package io.realm;

public interface RealmMigration {

    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
