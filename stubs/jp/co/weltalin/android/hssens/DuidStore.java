// Stand-in for the sensor logging SDK's DUID store: the shared DUID and its timestamp, kept in the
// app's private preferences (a timestamp of 0 means none is saved).
package jp.co.weltalin.android.hssens;

import android.content.Context;
import android.content.SharedPreferences;

public class DuidStore {
    private static final String PREFS = "hssens_duid";
    private static final String KEY_DUID = "duid";
    private static final String KEY_TIMESTAMP = "duid_timestamp";

    private final SharedPreferences prefs;

    public DuidStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getDuid() {
        return prefs.getString(KEY_DUID, null);
    }

    public long getTimestamp() {
        return prefs.getLong(KEY_TIMESTAMP, 0L);
    }

    public boolean saveDuid(String duid, long timestamp) {
        return prefs.edit().putString(KEY_DUID, duid).putLong(KEY_TIMESTAMP, timestamp).commit();
    }
}
