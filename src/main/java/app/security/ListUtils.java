package app.security;

import java.util.List;

/**
 * List helpers of the login classes.
 */
public final class ListUtils {

    private ListUtils() {
    }

    /** The items joined with single spaces (the form of an OAuth scope); "" for none. */
    public static String join(String... items) {
        if (items == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String item : items) {
            if (item == null || item.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(item);
        }
        return sb.toString();
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
