/*
 * Stores one account's credential fields (access token, expiry, user id, refresh token, id token)
 * in SharedPreferences and moves older layouts into the current one. The constructor opens either
 * a file of the user's own or a shared file in which every key name gets an underscore and a
 * suffix, so several accounts can sit side by side. Save, load and clear work on the five key-name
 * fields, while migration and legacy cleanup use fixed key strings with no suffix.
 */
package app.secure;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import javax.crypto.BadPaddingException;

import app.auth.Credential;
import tools.AppInfoUtil;
import app.util.CryptoUtil;

public class SecureTokenStorage extends SecureStorageBase {
    // обфусцированные имена ключей
    private String expKeyName = "bd6ac3e0466617f17c2f166c93f687b9ca733f0fa788b7292c73c016dfc44d33";
    /**
     * The key-name fields start as fixed strings and are not final, so openForSuffix can append
     * the suffix; migrateFrom reads its source under these starting strings.
     */
    private String tokenKeyName = "60deb2098e8f80def80e84adb7938f6526478a8d8d9ee2452bc2f674a3150771";
    private String userKeyName = "9d94f08cda304f433b319faff2d3b05608dcf0f208a70107c6c3ca4c8eca4b3b";
    private String refreshKeyName = "e0d6155a8a711dd59abbff34efe3d1a7bd387240af5d1c99b3ff47c7f22dd1a0";
    private String idKeyName = "f71be584c3a235564a702e9653974105cfa19f31036ae15f578a752d60b8ce58";
    private String key_suffix = "";

    /**
     * switchFlag 2 opens the shared file with userId as the key suffix; every other value opens
     * the per-user file, the same as the two-argument constructor.
     */
    public SecureTokenStorage(Context context, String userId, int switchFlag) {
        if (switchFlag != 2) {
            openForUser(context, userId);
        } else {
            openForSuffix(context, userId);
        }
    }

    public SecureTokenStorage(Context context, String userId) {
        openForUser(context, userId);
    }

    /**
     * Encrypts the app key with secret and stages its IV and ciphertext under two fixed keys,
     * which migrateAndRemoveLegacy later decrypts as its appId. Stages nothing when the app key is
     * empty.
     */
    private void writeEncryptedIdEntries(Context context, byte[] secret, SharedPreferences.Editor toEdit) {
        String appKey = AppInfoUtil.getAppKey(context);
        if (TextUtils.isEmpty(appKey)) {
            return;
        }
        CryptoUtil.CryptoResult result = CryptoUtil.encrypt(appKey, secret);
        toEdit.putString("a823c02f8ae390d0083aa8687e8f1588d7a61dd59e52d18eccd26ff5cee42b4a", result.getIv());
        toEdit.putString("d7ea98732e254f78198222d0ad92b1f7d48c7a57f0e8a46207f43a9aaa96f6f7", result.getCipherText());
    }

    /**
     * The file name ends in the lower-cased id, so "ABC" and "abc" share one file; a null userId
     * throws from toLowerCase.
     */
    private void openForUser(Context context, String userId) {
        openPrefs(context, "YConnectSecret4" + userId.toLowerCase());
    }

    /**
     * Runs once, from the constructor, so each name gets the suffix exactly once: suffix u1 turns
     * each key name K into K_u1.
     */
    private void openForSuffix(Context context, String suffix) {
        openPrefs(context, "d9e396d683af4a394e2a36d34b930c071eb653395296d6b204e893b76941728");
        key_suffix = "_" + suffix;
        expKeyName = expKeyName + key_suffix;
        tokenKeyName = tokenKeyName + key_suffix;
        userKeyName = userKeyName + key_suffix;
        refreshKeyName = refreshKeyName + key_suffix;
        idKeyName = idKeyName + key_suffix;
    }

    /**
     * Removes the fixed key that migrateAndRemoveLegacy fills with the re-encrypted app id.
     */
    public void clearLegacyKey() {
        SharedPreferences.Editor editable = prefs.edit();
        editable.remove("a66675c5c30cf16210461afc87dc495c3279ba81cf491256dfd30e104201603c");
        editable.apply();
    }

    /**
     * Copies the five fields from source, read under their unsuffixed names, into this instance's
     * names, which may carry a suffix. Missing or empty values and an expiry of -1 are skipped, so
     * existing entries here are kept; everything is applied together at the end.
     */
    public void migrateFrom(SecureTokenStorage source) {
        SharedPreferences.Editor toEdit = prefs.edit();
        long expSeconds = source.prefs.getLong("bd6ac3e0466617f17c2f166c93f687b9ca733f0fa788b7292c73c016dfc44d33", -1);
        if (expSeconds != -1L) {
            toEdit.putLong(expKeyName, expSeconds);
        }
        String accessToken = source.getString("60deb2098e8f80def80e84adb7938f6526478a8d8d9ee2452bc2f674a3150771");
        if (!TextUtils.isEmpty(accessToken)) {
            toEdit.putString(tokenKeyName, accessToken);
        }
        String userId = source.getString("9d94f08cda304f433b319faff2d3b05608dcf0f208a70107c6c3ca4c8eca4b3b");
        if (!TextUtils.isEmpty(userId)) {
            toEdit.putString(userKeyName, userId);
        }
        String refreshToken = source.getString("e0d6155a8a711dd59abbff34efe3d1a7bd387240af5d1c99b3ff47c7f22dd1a0");
        if (!TextUtils.isEmpty(refreshToken)) {
            toEdit.putString(refreshKeyName, refreshToken);
        }
        String idTokenStr = source.getString("f71be584c3a235564a702e9653974105cfa19f31036ae15f578a752d60b8ce58");
        if (!TextUtils.isEmpty(idTokenStr)) {
            toEdit.putString(idKeyName, idTokenStr);
        }
        toEdit.apply();
    }

    /**
     * Judged only by the refresh token: null or empty means empty, even if an access token is
     * stored.
     */
    public boolean isTokenEmpty() {
        String str = getRefreshToken();
        return TextUtils.isEmpty(str);
    }

    /**
     * The access token and expiry are always written, and a null access token removes its key. The
     * user id is written only when non-empty, so otherwise an earlier user id is kept.
     */
    public void saveCredential(Credential credential) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(tokenKeyName, credential.getAccessToken());
        editor.putLong(expKeyName, credential.getExpiresAt());
        String userId = credential.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            editor.putString(userKeyName, userId);
        }
        editor.apply();
    }

    /**
     * Applied at once in its own edit; a null value removes the key.
     */
    public void saveRefreshToken(String refreshToken) {
        putString(refreshKeyName, refreshToken);
    }

    public void saveIdToken(String idToken) {
        putString(idKeyName, idToken);
    }

    /**
     * Leaves the refresh and id tokens in place, so isTokenEmpty can still be false afterwards.
     */
    public void clearTokens() {
        SharedPreferences.Editor editable2 = prefs.edit();
        editable2.remove(tokenKeyName);
        editable2.remove(expKeyName);
        editable2.remove(userKeyName);
        editable2.apply();
    }

    /**
     * Drops fixed, unsuffixed keys: those that migrateFromStorage fills from the iss, aud, exp,
     * iat and nonce names, plus the user-id key that migrateAndRemoveLegacy writes.
     */
    public void clearLegacyEntries() {
        SharedPreferences.Editor editable = prefs.edit();
        editable.remove("f029e50fcd09f511f8ca991cde2a36568dd18f8e021939e4ddbd46079e021e06");
        editable.remove("4275d71e90f7f09f9dcbba2aeeaafb3f30576780bc4d5419ff086d1c6f02a654");
        editable.remove("d0ff38a5a108b12391a2d8204e743588ead575783542d2e561b39e25ac154e46");
        editable.remove("nonce");
        editable.remove("dd7a946de80abf41797036335be60bf207f3262c6429f4993005d91f174ecf07"); // "exp"
        editable.remove("3df05ba6053db552571d26c662c79f7363a804a352f6e0187c1d9a9382cdbaae"); // "iat"
        editable.apply();
    }

    public void removeRefreshToken() {
        removeKey(refreshKeyName);
    }

    /**
     * Removes only this instance's five key names; legacy keys and other suffixes' entries in the
     * shared file stay.
     */
    public void clearAll() {
        SharedPreferences.Editor editable2 = prefs.edit();
        editable2.remove(expKeyName);
        editable2.remove(tokenKeyName);
        editable2.remove(userKeyName);
        editable2.remove(refreshKeyName);
        editable2.remove(idKeyName);
        editable2.apply();
    }

    public void removeIdToken() {
        removeKey(idKeyName);
    }

    /**
     * Needs both a non-empty access token and a stored expiry. A token saved without an expiry
     * gives null, while a missing user id gives a credential whose user id is null.
     */
    public Credential loadCredential() {
        String accessToken = getString(tokenKeyName);
        if (TextUtils.isEmpty(accessToken)) {
            return null;
        }
        long expiresAt = prefs.getLong(expKeyName, -1L);
        if (expiresAt == -1L) {
            return null;
        }
        String userId = getString(userKeyName);
        return new Credential(accessToken, expiresAt, userId);
    }

    public String getRefreshToken() {
        return getString(refreshKeyName);
    }

    /**
     * Reads the ciphertext under a fixed key, falling back to the plain user_id key, and reads its
     * IV the same way with iv_id_token as fallback. An empty or missing value is returned as
     * found, without decryption; BadPaddingException gives null.
     */
    public String getUserId(byte[] secret) {
        String token = getValueWithFallback(this, "f892c283def3e74235e163ec4fee54de34a0d5e3d7eb87b42189f413a0be6841", "user_id");
        if (!TextUtils.isEmpty(token)) {
            String iv = getValueWithFallback(this, "e9f569e1fcbe513b9320dc93f348e7ab9bf15ed949f2bfe9fd59f4ccce19a8c6", "iv_id_token");
            try {
                token = CryptoUtil.decrypt(token, iv, secret);
            } catch (BadPaddingException e) {
                return null;
            }
        }
        return token;
    }

    public String getIdToken() {
        return getString(idKeyName);
    }

    /**
     * Copies legacyStorage's entries into this file under fixed, unsuffixed keys, each looked up
     * first under that key and then under its older plain name. All copies and the app-key entries
     * share one editor, so nothing is visible until the final apply. A string found under neither
     * name clears that key here, because null is staged.
     */
    public void migrateFromStorage(Context context, SecureStorageBase legacyStorage, byte[] secretKey) {
        SharedPreferences.Editor editor = prefs.edit();

        copyStringValue(editor, legacyStorage, "4e60513eaf92e2958d0739df1c3957c12e6f2a24844147094a2ba3bac574b653", "iv_access_token");
        copyStringValue(editor, legacyStorage, "460cdf97911ec3e89b2c45d814c3b037f98066c298d02bfd1a52a458c5d7ad21", "iv_refresh_token");
        copyStringValue(editor, legacyStorage, "e9f569e1fcbe513b9320dc93f348e7ab9bf15ed949f2bfe9fd59f4ccce19a8c6", "iv_id_token");
        // For the id token string and the user info JSON, a plaintext fallback is encrypted with
        // secretKey when no IV was stored for it.
        copyEncryptedValue(editor, legacyStorage, "f85fec9e150311ad8316ccfe1c9d375219c3c03e8b16c7e81afaf99ecaeec527", "id_token_string", "775a52c0fb4aad4e3fa1b568ff8b6edb61192caecbf8552cf3873711fb69c8d3", secretKey);
        copyEncryptedValue(editor, legacyStorage, "9af17d2ed3cda6380e134c1b097ef7b2cf7f034c021f8e20259049cf046b6c71", "user_info_json", "47b705993617d4f96073ec87b1d920baee27fadd4323690359ce79b85a7eb8e9", secretKey);
        copyStringValue(editor, legacyStorage, "4ba602b5a685df15fca8c6e049c0550bf668b431e9758e944b48f3e76bc3ecd4", "access_token");
        copyStringValue(editor, legacyStorage, "6c824634371a742476e06ef6565a7eb1dda8b2ee1aa7420029295215a3242c2f", "refresh_token");
        // A long that is missing or -1 under both names is not staged, so any value already here
        // is kept.
        copyLongValue(editor, legacyStorage, "bd6ac3e0466617f17c2f166c93f687b9ca733f0fa788b7292c73c016dfc44d33", "access_token_exp");
        copyStringValue(editor, legacyStorage, "f029e50fcd09f511f8ca991cde2a36568dd18f8e021939e4ddbd46079e021e06", "iss");
        copyStringValue(editor, legacyStorage, "4275d71e90f7f09f9dcbba2aeeaafb3f30576780bc4d5419ff086d1c6f02a654", "aud");
        copyStringValue(editor, legacyStorage, "f892c283def3e74235e163ec4fee54de34a0d5e3d7eb87b42189f413a0be6841", "user_id");
        copyLongValue(editor, legacyStorage, "dd7a946de80abf41797036335be60bf207f3262c6429f4993005d91f174ecf07", "exp");
        copyLongValue(editor, legacyStorage, "3df05ba6053db552571d26c662c79f7363a804a352f6e0187c1d9a9382cdbaae", "iat");
        copyStringValue(editor, legacyStorage, "nonce", null);

        writeEncryptedIdEntries(context, secretKey, editor);
        editor.apply();
    }

    /**
     * Decrypts six value/IV pairs from this file and stores each result through encryptAndPut
     * under a single new key, then removes all twelve old keys. Each encryptAndPut applies its own
     * edit at once; the editor opened here carries only the removals.
     */
    public void migrateAndRemoveLegacy(byte[] secret) {
        SharedPreferences.Editor editor = prefs.edit();
        String accessToken = decryptValue("4ba602b5a685df15fca8c6e049c0550bf668b431e9758e944b48f3e76bc3ecd4", "4e60513eaf92e2958d0739df1c3957c12e6f2a24844147094a2ba3bac574b653", secret);
        String refreshToken = decryptValue("6c824634371a742476e06ef6565a7eb1dda8b2ee1aa7420029295215a3242c2f", "460cdf97911ec3e89b2c45d814c3b037f98066c298d02bfd1a52a458c5d7ad21", secret);
        String idTokenString = decryptValue("f85fec9e150311ad8316ccfe1c9d375219c3c03e8b16c7e81afaf99ecaeec527", "775a52c0fb4aad4e3fa1b568ff8b6edb61192caecbf8552cf3873711fb69c8d3", secret);
        String userId = decryptValue("f892c283def3e74235e163ec4fee54de34a0d5e3d7eb87b42189f413a0be6841", "e9f569e1fcbe513b9320dc93f348e7ab9bf15ed949f2bfe9fd59f4ccce19a8c6", secret);
        String userInfoJson = decryptValue("9af17d2ed3cda6380e134c1b097ef7b2cf7f034c021f8e20259049cf046b6c71", "47b705993617d4f96073ec87b1d920baee27fadd4323690359ce79b85a7eb8e9", secret);
        // Pairs with writeEncryptedIdEntries: the ciphertext is under the first key and the IV
        // under the second.
        String appId = decryptValue("d7ea98732e254f78198222d0ad92b1f7d48c7a57f0e8a46207f43a9aaa96f6f7", "a823c02f8ae390d0083aa8687e8f1588d7a61dd59e52d18eccd26ff5cee42b4a", secret);

        // encryptAndPut skips a null result from a failed decryption; the removals below run
        // either way.
        encryptAndPut(accessToken, secret, "60deb2098e8f80def80e84adb7938f6526478a8d8d9ee2452bc2f674a3150771");
        encryptAndPut(refreshToken, secret, "9d94f08cda304f433b319faff2d3b05608dcf0f208a70107c6c3ca4c8eca4b3b");
        encryptAndPut(idTokenString, secret, "e0d6155a8a711dd59abbff34efe3d1a7bd387240af5d1c99b3ff47c7f22dd1a0");
        encryptAndPut(userId, secret, "d0ff38a5a108b12391a2d8204e743588ead575783542d2e561b39e25ac154e46");
        encryptAndPut(userInfoJson, secret, "f71be584c3a235564a702e9653974105cfa19f31036ae15f578a752d60b8ce58");
        encryptAndPut(appId, secret, "a66675c5c30cf16210461afc87dc495c3279ba81cf491256dfd30e104201603c");

        editor.remove("4ba602b5a685df15fca8c6e049c0550bf668b431e9758e944b48f3e76bc3ecd4");
        editor.remove("4e60513eaf92e2958d0739df1c3957c12e6f2a24844147094a2ba3bac574b653");
        editor.remove("6c824634371a742476e06ef6565a7eb1dda8b2ee1aa7420029295215a3242c2f");
        editor.remove("460cdf97911ec3e89b2c45d814c3b037f98066c298d02bfd1a52a458c5d7ad21");
        editor.remove("f85fec9e150311ad8316ccfe1c9d375219c3c03e8b16c7e81afaf99ecaeec527");
        editor.remove("775a52c0fb4aad4e3fa1b568ff8b6edb61192caecbf8552cf3873711fb69c8d3");
        editor.remove("f892c283def3e74235e163ec4fee54de34a0d5e3d7eb87b42189f413a0be6841");
        editor.remove("e9f569e1fcbe513b9320dc93f348e7ab9bf15ed949f2bfe9fd59f4ccce19a8c6");
        editor.remove("9af17d2ed3cda6380e134c1b097ef7b2cf7f034c021f8e20259049cf046b6c71");
        editor.remove("47b705993617d4f96073ec87b1d920baee27fadd4323690359ce79b85a7eb8e9");
        editor.remove("d7ea98732e254f78198222d0ad92b1f7d48c7a57f0e8a46207f43a9aaa96f6f7");
        editor.remove("a823c02f8ae390d0083aa8687e8f1588d7a61dd59e52d18eccd26ff5cee42b4a");

        editor.apply();
    }

    /**
     * Removes the same six keys as clearLegacyEntries, in one apply.
     */
    public void removeLegacyEntries(byte[] secret) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("nonce");
        editor.remove("d0ff38a5a108b12391a2d8204e743588ead575783542d2e561b39e25ac154e46");
        editor.remove("f029e50fcd09f511f8ca991cde2a36568dd18f8e021939e4ddbd46079e021e06");
        editor.remove("4275d71e90f7f09f9dcbba2aeeaafb3f30576780bc4d5419ff086d1c6f02a654");
        editor.remove("dd7a946de80abf41797036335be60bf207f3262c6429f4993005d91f174ecf07");
        editor.remove("3df05ba6053db552571d26c662c79f7363a804a352f6e0187c1d9a9382cdbaae");
        editor.apply();
    }

    /**
     * clear() drops every key in the file, not only this instance's names, so in the shared file
     * it also removes entries under other suffixes.
     */
    public void clearIfEmpty(byte[] secret) {
        if (isTokenEmpty()) {
            prefs.edit().clear().apply();
        }
    }
}
