// Stand-in for Realm Java's RealmList (io.realm): a list field of a model object. The in-memory store
// keeps the model objects themselves, so this is a plain list; the objects in it are stored with the
// object that holds it. Gson fills it through its no-argument constructor.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
        super();
    }

    /** The first element; an empty list throws IndexOutOfBoundsException. */
    public E first() {
        if (isEmpty()) {
            throw new IndexOutOfBoundsException("The list is empty.");
        }
        return get(0);
    }
}
