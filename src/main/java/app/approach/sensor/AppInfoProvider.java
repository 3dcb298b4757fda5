package app.approach.sensor;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What a "deeplink" event tells of the app: its package, its app id, and the login id and space id that
 * the app last stored in the "approach" preferences ("" when none).
 */
public class AppInfoProvider {
    static final String PREFS_NAME = "approach";
    static final String KEY_PREVIOUS_LOGIN_ID = "previous_login_id";
    static final String KEY_PREVIOUS_SPACE_ID = "previous_space_id";

    private final Context context;

    public AppInfoProvider(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public String getAppId() {
        return AppConfig.getServerConfig().getAppId();
    }

    public String getPreviousLoginId() {
        return prefs().getString(KEY_PREVIOUS_LOGIN_ID, "");
    }

    public String getPreviousSpaceId() {
        return prefs().getString(KEY_PREVIOUS_SPACE_ID, "");
    }
}
