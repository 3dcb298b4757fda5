/*
 * Deprecated singleton with one operation: it loads the persisted login data for the context, then
 * returns the stored access token from the login manager without checking whether it has expired.
 */
package jp.co.weltalin.yconnect;

import android.content.Context;

import data.DataManager;

@Deprecated
public class AppLoginExplicit {

	private static AppLoginExplicit instance;

	private AppLoginExplicit() {
	}

	public synchronized static AppLoginExplicit getInstance() {
		if (instance == null) {
			instance = new AppLoginExplicit();
		}
		return instance;
	}

    /**
     * アクセストークンを取得する。
     * @param context {@link android.content.Context}
     * @return アクセストークン。
     */
	@Deprecated
    public String getAccessToken(Context context) {
        // The data manager is loaded first, so the token lookup on the next line reads data
        // persisted for this context.
        DataManager.getInstance().load(context);
        return YJLoginManager.getInstance().getStoredAccessToken(context);
    }
}
