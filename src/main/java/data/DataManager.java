package data;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import idtoken.IdTokenObject;
import jp.co.weltalin.yconnect.data.storage.FidoLogList;
import jp.co.weltalin.yconnect.core.oidc.UserInfoObject;
import jwt.IdTokenParser;
import oauth.Credential;

/**
 * The login SDK's store on the device: the logged-in YIDs and the current one, each YID's tokens,
 * the ID token and the cached user info, kept in the SDK's private preferences.
 */
public class DataManager {
    private static final String PREFS = "yconnect_data";
    private static final String KEY_VERSION = "data_version";
    private static final String KEY_SECRET_KEY = "secret_key_saved";
    private static final String KEY_CURRENT_YID = "current_yid";
    private static final String KEY_YID_LIST = "yid_list";
    private static final String KEY_ID_TOKEN = "id_token";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_TOKEN_UPDATED = "token_updated";
    private static final String KEY_CREDENTIAL = "credential_";
    private static final String KEY_SNONCE = "shared_snonce";
    private static final String KEY_FIDO_LOG = "fido_log";

    /** Version of the stored data's layout. */
    private static final int CURRENT_VERSION = 2;

    private static DataManager instance;

    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    /** Drops the instance; the next getInstance makes a new one. */
    public static synchronized void resetInstance() {
        instance = null;
    }

    private SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Opens the store; a store without a version gets the current one. */
    public void load(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.contains(KEY_VERSION)) {
            prefs.edit().putInt(KEY_VERSION, CURRENT_VERSION).apply();
        }
    }

    public int getSavedVersion(Context context) {
        return prefs(context).getInt(KEY_VERSION, CURRENT_VERSION);
    }

    public int getCurrentVersion(Context context) {
        return CURRENT_VERSION;
    }

    public boolean hasSecretKey(Context context) {
        return prefs(context).getBoolean(KEY_SECRET_KEY, false);
    }

    /** Records that the key store key that protects the tokens was made. */
    public void saveSecretKey(Context context) {
        prefs(context).edit().putBoolean(KEY_SECRET_KEY, true).apply();
    }

    public String getCurrentYid(Context context) {
        return prefs(context).getString(KEY_CURRENT_YID, null);
    }

    public List<String> getLoginYidList(Context context) {
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs(context).getString(KEY_YID_LIST, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            // a broken list counts as empty
        }
        return list;
    }

    private void saveYidList(Context context, List<String> list) {
        prefs(context).edit().putString(KEY_YID_LIST, new JSONArray(list).toString()).apply();
    }

    /** Makes the YID the current one and adds it to the logged-in YIDs. */
    public void saveYid(Context context, String yid) {
        List<String> list = getLoginYidList(context);
        if (!list.contains(yid)) {
            list.add(yid);
            saveYidList(context, list);
        }
        prefs(context).edit().putString(KEY_CURRENT_YID, yid).apply();
    }

    /** Removes the YID from the logged-in YIDs; the current YID, the ID token and user info go with it. */
    public void deleteYid(Context context, String yid) {
        List<String> list = getLoginYidList(context);
        list.remove(yid);
        saveYidList(context, list);
        if (yid != null && yid.equals(getCurrentYid(context))) {
            prefs(context).edit().remove(KEY_CURRENT_YID).remove(KEY_ID_TOKEN).remove(KEY_USER_INFO).apply();
        }
    }

    public Credential getCredential(Context context, String yid) {
        String json = prefs(context).getString(KEY_CREDENTIAL + yid, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            return new Credential(obj.getString("access_token"), obj.getLong("expiration"),
                    obj.isNull("refresh_token") ? null : obj.getString("refresh_token"));
        } catch (JSONException e) {
            return null;
        }
    }

    public Credential getCurrentCredential(Context context) {
        String yid = getCurrentYid(context);
        return yid != null ? getCredential(context, yid) : null;
    }

    /** Stores the YID's tokens; a credential without a refresh token keeps the stored one. */
    public void saveCredential(Context context, String yid, Credential credential) {
        String refreshToken = credential.getRefreshToken();
        if (refreshToken == null) {
            Credential stored = getCredential(context, yid);
            refreshToken = stored != null ? stored.getRefreshToken() : null;
        }
        try {
            JSONObject obj = new JSONObject()
                    .put("access_token", credential.getAccessToken())
                    .put("expiration", credential.getExpiration())
                    .put("refresh_token", refreshToken != null ? refreshToken : JSONObject.NULL);
            prefs(context).edit().putString(KEY_CREDENTIAL + yid, obj.toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void deleteTokens(Context context, String yid) {
        prefs(context).edit().remove(KEY_CREDENTIAL + yid).apply();
    }

    public String getIdToken(Context context) {
        return prefs(context).getString(KEY_ID_TOKEN, null);
    }

    /** The ID token of the YID: the store keeps the current YID's only, so another YID has none. */
    public String getIdToken(Context context, String yid) {
        return yid != null && yid.equals(getCurrentYid(context)) ? getIdToken(context) : null;
    }

    public void saveIdToken(Context context, String idToken) {
        prefs(context).edit().putString(KEY_ID_TOKEN, idToken).apply();
    }

    public IdTokenObject getIdTokenObject(Context context) {
        String idToken = getIdToken(context);
        return idToken != null ? new IdTokenParser(idToken).entity() : null;
    }

    public UserInfoObject getUserInfo(Context context) {
        String json = prefs(context).getString(KEY_USER_INFO, null);
        try {
            return json != null ? UserInfoObject.fromJson(json) : null;
        } catch (JSONException e) {
            return null;
        }
    }

    public void saveUserInfo(Context context, UserInfoObject userInfo) {
        prefs(context).edit().putString(KEY_USER_INFO, userInfo != null ? userInfo.toJson() : null).apply();
    }

    /** The FIDO log of the YID, or null when none is stored. */
    public FidoLogList.FidoLog loadFidoLog(Context context, String yid) {
        return FidoLogList.fromString(prefs(context).getString(KEY_FIDO_LOG, null)).get(yid);
    }

    public void saveFidoLog(Context context, String yid, FidoLogList.FidoLog fidoLog) {
        FidoLogList list = FidoLogList.fromString(prefs(context).getString(KEY_FIDO_LOG, null));
        list.put(yid, fidoLog);
        prefs(context).edit().putString(KEY_FIDO_LOG, list.toString()).apply();
    }

    /** The nonce shared by the apps of one login, which the cookie issuing needs. */
    public String getSharedSnonce(Context context) {
        return prefs(context).getString(KEY_SNONCE, null);
    }

    public boolean isTokenUpdated(Context context) {
        return prefs(context).getBoolean(KEY_TOKEN_UPDATED, false);
    }

    public void setTokenUpdated(Context context, boolean updated) {
        prefs(context).edit().putBoolean(KEY_TOKEN_UPDATED, updated).apply();
    }

    /** Deletes everything stored. */
    public void clearData(Context context) {
        prefs(context).edit().clear().apply();
    }
}
