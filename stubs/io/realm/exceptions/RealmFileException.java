// Stand-in for Realm Java's RealmFileException (io.realm.exceptions): a store that cannot be opened,
// here one that is opened with another encryption key than the one it was made with.
package io.realm.exceptions;

public class RealmFileException extends RuntimeException {

    public RealmFileException(String message) {
        super(message);
    }
}
