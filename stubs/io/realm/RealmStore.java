// Stand-in for Realm Java (io.realm): the in-memory store behind one configuration name, kept for the
// life of the process (Realm.deleteRealm drops it). NOTHING IS WRITTEN TO DISK: the store starts empty
// in each process. It keeps the objects handed to copyToRealm by reference, and finds the objects of a
// class by walking from them through their model-object and RealmList fields, as Realm's linked
// tables hold every linked object. One lock serialises the write transactions and the reads of the
// object graph; each commit raises the store's version, which tells live RealmResults to query again.
package io.realm;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import io.realm.exceptions.RealmFileException;

final class RealmStore {

    private static final Map<String, RealmStore> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();

    final String name;
    final ReentrantLock lock = new ReentrantLock();
    private final byte[] encryptionKey;
    private long schemaVersion;
    private List<RealmObject> roots = new ArrayList<>();
    private volatile long version;
    private int openInstances;

    private RealmStore(RealmConfiguration config) {
        name = config.name;
        encryptionKey = config.encryptionKey;
        schemaVersion = config.schemaVersion;
    }

    /** Opens the store of the configuration's name, making an empty one the first time. */
    static synchronized RealmStore open(RealmConfiguration config) {
        RealmStore store = existing(config);
        if (store == null) {
            store = new RealmStore(config);
            STORES.put(config.name, store);
        }
        store.openInstances++;
        return store;
    }

    /** The store of the configuration's name, or null; a store made with another key can't be opened. */
    static synchronized RealmStore existing(RealmConfiguration config) {
        RealmStore store = STORES.get(config.name);
        if (store != null && !Arrays.equals(store.encryptionKey, config.encryptionKey)) {
            throw new RealmFileException("The store " + config.name + " was made with another encryption key");
        }
        return store;
    }

    /** Drops the store of the configuration's name; false when there was none. */
    static synchronized boolean delete(RealmConfiguration config) {
        RealmStore store = STORES.get(config.name);
        if (store == null) {
            return false;
        }
        if (store.openInstances > 0) {
            throw new IllegalStateException("The store " + config.name + " is still open in "
                + store.openInstances + " Realm instance(s)");
        }
        STORES.remove(config.name);
        return true;
    }

    void release() {
        synchronized (RealmStore.class) {
            openInstances--;
        }
    }

    long version() {
        return version;
    }

    /** Runs the migration when the store's schema version is older than the given one. */
    void migrate(long newVersion, RealmMigration migration) {
        lock.lock();
        try {
            if (schemaVersion < newVersion) {
                migration.migrate(new DynamicRealm(this), schemaVersion, newVersion);
                schemaVersion = newVersion;
                version++;
            }
        } finally {
            lock.unlock();
        }
    }

    // The members below are used with the lock held (a write transaction or a read).

    void add(RealmObject object) {
        roots.add(object);
    }

    void clear() {
        roots.clear();
    }

    List<RealmObject> snapshot() {
        return new ArrayList<>(roots);
    }

    void restore(List<RealmObject> snapshot) {
        roots = snapshot;
    }

    void committed() {
        version++;
    }

    /** Every distinct object of the class that the stored objects hold, in the order they are reached. */
    <E> List<E> findAll(Class<E> clazz) {
        lock.lock();
        try {
            List<E> found = new ArrayList<>();
            Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
            for (RealmObject root : roots) {
                collect(root, clazz, seen, found);
            }
            return found;
        } finally {
            lock.unlock();
        }
    }

    private static <E> void collect(Object value, Class<E> clazz, Set<Object> seen, List<E> found) {
        if (value instanceof RealmList) {
            for (Object element : (RealmList<?>) value) {
                collect(element, clazz, seen, found);
            }
            return;
        }
        if (!(value instanceof RealmObject) || !seen.add(value)) {
            return;
        }
        if (value.getClass() == clazz) {
            found.add(clazz.cast(value));
        }
        for (Field field : fields(value.getClass())) {
            collect(read(field, value), clazz, seen, found);
        }
    }

    /** Copies of the objects, with the objects and lists that they hold copied too. */
    <E> List<E> detach(Iterable<E> objects) {
        lock.lock();
        try {
            Map<Object, Object> copies = new IdentityHashMap<>();
            List<E> result = new ArrayList<>();
            for (E object : objects) {
                @SuppressWarnings("unchecked")
                E copy = (E) detach(object, copies);
                result.add(copy);
            }
            return result;
        } finally {
            lock.unlock();
        }
    }

    private static Object detach(Object value, Map<Object, Object> copies) {
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (RealmList<?>) value) {
                list.add(detach(element, copies));
            }
            return list;
        }
        if (!(value instanceof RealmObject)) {
            return value;
        }
        Object copy = copies.get(value);
        if (copy != null) {
            return copy;
        }
        try {
            Constructor<?> constructor = value.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            copy = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(value.getClass().getName() + " has no usable no-argument constructor", e);
        }
        copies.put(value, copy);
        for (Field field : fields(value.getClass())) {
            try {
                field.set(copy, detach(read(field, value), copies));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return copy;
    }

    /** The instance fields that a model class and its superclasses up to RealmObject declare. */
    static List<Field> fields(Class<?> clazz) {
        return FIELDS.computeIfAbsent(clazz, c -> {
            List<Field> fields = new ArrayList<>();
            for (Class<?> k = c; k != null && k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
                for (Field field : k.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            return Collections.unmodifiableList(fields);
        });
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
