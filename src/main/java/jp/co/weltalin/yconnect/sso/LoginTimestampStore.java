package jp.co.weltalin.yconnect.sso;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Times of the login SDK (milliseconds, as text): the last login and logout, when the tokens were
 * made, and how many logins there were.
 */
public class LoginTimestampStore {
    private final SharedPreferences prefs;

    public LoginTimestampStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("yconnect_login_timestamp", Context.MODE_PRIVATE);
    }

    public String getLoginTime() {
        return prefs.getString("login_time", null);
    }

    public void setLoginTime(String time) {
        prefs.edit().putString("login_time", time).apply();
    }

    public String getLastLogoutTime() {
        return prefs.getString("last_logout_time", null);
    }

    public void setLastLogoutTime(String time) {
        prefs.edit().putString("last_logout_time", time).apply();
    }

    public String getTokenCreatedTime() {
        return prefs.getString("token_created_time", null);
    }

    public void setTokenCreatedTime(String time) {
        prefs.edit().putString("token_created_time", time).apply();
    }

    public String getLoginCount() {
        return prefs.getString("login_count", null);
    }

    public void setLoginCount(String count) {
        prefs.edit().putString("login_count", count).apply();
    }
}
