package jp.co.weltalin.android.customlog;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the log SDK's record map: one module, link or log record, by key. */
public class CustomLogMap extends HashMap<String, Object> {
    public CustomLogMap() {
        super();
    }

    public CustomLogMap(Map<String, String> values) {
        super();
        if (values != null) {
            putAll(values);
        }
    }
}
