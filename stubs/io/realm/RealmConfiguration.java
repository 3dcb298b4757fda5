// Stand-in for Realm Java's RealmConfiguration (io.realm): the name, schema version, schema modules and
// encryption key of a store. The in-memory stand-in writes no file: the name picks the store, the key
// is kept and must match each time the store is opened, the modules' classes are the ones it accepts.
package io.realm;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import io.realm.annotations.RealmModule;

public class RealmConfiguration {

    final String name;
    final long schemaVersion;
    /** Null for a store without encryption. */
    final byte[] encryptionKey;
    /** Null when the modules name no classes (every class belongs to the schema). */
    final Set<Class<?>> schema;

    private RealmConfiguration(Builder builder) {
        name = builder.name;
        schemaVersion = builder.schemaVersion;
        encryptionKey = builder.encryptionKey;
        schema = builder.schema == null ? null : Collections.unmodifiableSet(builder.schema);
    }

    public static class Builder {
        private String name = "default.realm";
        private long schemaVersion = 0;
        private byte[] encryptionKey;
        private Set<Class<?>> schema;

        public Builder() {
            if (Realm.applicationContext == null) {
                throw new IllegalStateException("Call Realm.init(Context) before creating a RealmConfiguration");
            }
        }

        public Builder name(String name) {
            if (name == null || name.isEmpty()) {
                throw new IllegalArgumentException("A store needs a non-empty name");
            }
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) {
                throw new IllegalArgumentException("A schema version is 0 or more, not " + schemaVersion);
            }
            this.schemaVersion = schemaVersion;
            return this;
        }

        /** Each module is a class annotated with {@link RealmModule}; the schema is the union of their classes. */
        public Builder modules(Object baseModule, Object... additionalModules) {
            Set<Class<?>> classes = new LinkedHashSet<>();
            boolean everyClass = false;
            Object[] modules = new Object[additionalModules.length + 1];
            modules[0] = baseModule;
            System.arraycopy(additionalModules, 0, modules, 1, additionalModules.length);
            for (Object module : modules) {
                RealmModule annotation = module == null ? null : module.getClass().getAnnotation(RealmModule.class);
                if (annotation == null) {
                    throw new IllegalArgumentException(module + " is not a class annotated with @RealmModule");
                }
                if (annotation.classes().length == 0) {
                    everyClass = true;
                }
                classes.addAll(Arrays.asList(annotation.classes()));
            }
            schema = everyClass ? null : classes;
            return this;
        }

        /** The key must be 64 bytes long. */
        public Builder encryptionKey(byte[] key) {
            if (key == null) {
                throw new IllegalArgumentException("A non-null key must be given");
            }
            if (key.length != 64) {
                throw new IllegalArgumentException("The key must be 64 bytes long, not " + key.length);
            }
            encryptionKey = Arrays.copyOf(key, key.length);
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
