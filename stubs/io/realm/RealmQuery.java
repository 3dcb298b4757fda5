// Stand-in for Realm Java's RealmQuery (io.realm): the objects of one model class in an in-memory
// store, optionally sorted by one field.
package io.realm;

import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.List;

public class RealmQuery<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private Comparator<E> order;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /**
     * Sorts by the named field of the class, which must hold comparable values; null values come first
     * in ascending order and last in descending order, equal ones keep the store's order.
     */
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        realm.checkOpen();
        Field field = null;
        for (Field candidate : RealmStore.fields(clazz)) {
            if (candidate.getName().equals(fieldName)) {
                field = candidate;
                break;
            }
        }
        if (field == null) {
            throw new IllegalArgumentException("No field " + fieldName + " in " + clazz.getSimpleName());
        }
        if (!field.getType().isPrimitive() && !Comparable.class.isAssignableFrom(field.getType())) {
            throw new IllegalArgumentException("Field " + fieldName + " of " + clazz.getSimpleName() + " can't be sorted");
        }
        final Field key = field;
        @SuppressWarnings({"unchecked", "rawtypes"})
        Comparator<Object> values = Comparator.nullsFirst((Comparator) Comparator.naturalOrder());
        Comparator<E> byField = Comparator.comparing(object -> RealmStore.read(key, object), values);
        order = sortOrder == Sort.DESCENDING ? byField.reversed() : byField;
        return this;
    }

    /** The matching objects as live results: they follow each committed change of the store. */
    public RealmResults<E> findAll() {
        realm.checkOpen();
        return new RealmResults<>(realm.store, this);
    }

    /** The first matching object in the query's order, or null. */
    public E findFirst() {
        realm.checkOpen();
        List<E> rows = evaluate();
        return rows.isEmpty() ? null : rows.get(0);
    }

    List<E> evaluate() {
        List<E> rows = realm.store.findAll(clazz);
        if (order != null) {
            rows.sort(order);
        }
        return rows;
    }
}
