package jp.co.weltalin.android.customlog;

import java.util.ArrayList;

/** Stand-in for the log SDK's list of modules or links. */
public class CustomLogList<E> extends ArrayList<E> {
    public CustomLogList() {
        super();
    }
}
