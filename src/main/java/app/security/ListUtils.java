package app.security;

import java.util.List;

public final class ListUtils {
    private ListUtils() {
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /** The values joined by spaces, as OAuth scopes are written. */
    public static String join(String... values) {
        return String.join(" ", values);
    }
}
