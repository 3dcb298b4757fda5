/*
 * Null-tolerant emptiness tests for strings, collections and maps, where null always counts as
 * empty and the "not" variants are plain negations.
 */
package jp.co.weltalin.android.app.navi.lsp.utils;

import java.util.Collection;
import java.util.Map;

public final class EmptyUtils {

    public static boolean isEmptyString(final String string) {
        // Only the length is checked, so a whitespace-only string such as " " is not empty here.
        return isNull(string) || string.length() == 0;
    }

    public static <E> boolean isEmptyCollection(final Collection<E> collection) {
        return isNull(collection) || collection.isEmpty();
    }

    public static <K, V> boolean isEmptyMap(final Map<K, V> map) {
        return isNull(map) || map.isEmpty();
    }

    public static boolean isNotEmptyString(final String string) {
        return !isEmptyString(string);
    }

    public static <E> boolean isNotEmptyCollection(final Collection<E> collection) {
        return !isEmptyCollection(collection);
    }

    public static <E> boolean isNull(final E object) {
        return object == null;
    }
}
