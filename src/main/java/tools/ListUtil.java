package tools;

import java.util.List;

public final class ListUtil {
    private ListUtil() {
    }

    /** True when the list holds the value; a null list holds nothing. */
    public static boolean contains(List<String> list, String value) {
        return list != null && list.contains(value);
    }
}
