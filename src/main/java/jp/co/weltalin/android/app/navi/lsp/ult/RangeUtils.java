/*
 * Builds a list of every integer from start to stop, both ends included.
 */
package jp.co.weltalin.android.app.navi.lsp.ult;

import java.util.ArrayList;
import java.util.List;

/**
 * range関数の代替。
 */
public final class RangeUtils {

    public static List<Integer> range(int start, int stop) {
        List<Integer> list = new ArrayList<>();
        // range(2, 4) yields [2, 3, 4]; when start is greater than stop the loop never runs and
        // the list is empty.
        for (int i = start; i <= stop; i++) {
            list.add(i);
        }
        return list;
    }
}
