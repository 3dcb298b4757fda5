/*
 * Base class that wraps one SharedPreferences file. It adds string access, encrypted reads and
 * writes through CryptoUtil, and static helpers that copy entries from another instance into a
 * caller's editor. openPrefs must run before any other instance method, since prefs stays null
 * until then. The copy helpers only stage changes, so nothing is stored until the caller applies
 * its editor, whereas putString and removeKey apply their own edit at once.
 */
package app.secure;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Set;

import javax.crypto.BadPaddingException;

import app.util.CryptoUtil;

public abstract class SecureStorageBase {
    SharedPreferences prefs;

    /**
     * An empty string under primaryKey counts as found; only a missing key (null) triggers the
     * fallback read.
     */
    static String getValueWithFallback(SecureStorageBase src, String primaryKey, String fallbackKey) {
        String value = src.getString(primaryKey);
        if (value == null && fallbackKey != null) {
            value = src.getString(fallbackKey);
        }
        return value;
    }

    /**
     * -1 marks a missing value, so a stored -1 is treated as absent and nothing is staged. A value
     * found under fallbackKey is still written under primaryKey.
     */
    static void copyLongValue(SharedPreferences.Editor toEdit, SecureStorageBase src, String primaryKey, String fallbackKey) {
        SharedPreferences prefs = src.prefs;
        long value = prefs.getLong(primaryKey, -1L);
        if (value == -1 && fallbackKey != null) {
            value = src.prefs.getLong(fallbackKey, -1L);
        }
        if (value == -1) {
            return;
        }
        toEdit.putLong(primaryKey, value);
    }

    /**
     * Stages the value even when both keys are missing; putString with null acts as remove, so the
     * target key is cleared.
     */
    static void copyStringValue(SharedPreferences.Editor toEdit, SecureStorageBase src, String primaryKey, String fallbackKey) {
        String value = getValueWithFallback(src, primaryKey, fallbackKey);
        toEdit.putString(primaryKey, value);
    }

    /**
     * A plaintext fallback value is encrypted only when the primary ciphertext is empty and no IV
     * exists. The new IV and ciphertext are then staged under the primary keys.
     */
    static void copyEncryptedValue(SharedPreferences.Editor toEdit, SecureStorageBase src, String srcValueKey, String srcValueFallbackKey, String srcIvKey, byte[] secret) {
        String value = src.getString(srcValueKey);
        String iv = src.getString(srcIvKey);
        if (TextUtils.isEmpty(value)) {
            value = src.getString(srcValueFallbackKey);
            if (!TextUtils.isEmpty(value) && TextUtils.isEmpty(iv)) {
                CryptoUtil.CryptoResult encrypted = CryptoUtil.encrypt(value, secret);
                iv = encrypted.getIv();
                value = encrypted.getCipherText();
            }
        }
        toEdit.putString(srcValueKey, value);
        toEdit.putString(srcIvKey, iv);
    }

    /**
     * Removes every key in the file with a single apply, not only the names a subclass uses.
     */
    public void removeAllEntries() {
        SharedPreferences.Editor editor = prefs.edit();
        Set<String> keys = prefs.getAll().keySet();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    /**
     * Returns null when the ciphertext or IV is empty, when decryption throws BadPaddingException,
     * or when it yields an empty string; any other exception propagates.
     */
    protected String decryptValue(String storedKey, String ivKey, byte[] secret) {
        String ivStr;
        String cipherText = getString(storedKey);
        if (TextUtils.isEmpty(cipherText) || TextUtils.isEmpty(ivStr = getString(ivKey))) {
            return null;
        }
        String result = null;
        try {
            result = CryptoUtil.decrypt(cipherText, ivStr, secret);
        } catch (BadPaddingException ignored) {
        }
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        return result;
    }

    /**
     * Does nothing when the value or the secret is null. The encryptString result is stored under
     * one key with no companion IV key.
     */
    protected void encryptAndPut(String plainValue, byte[] secret, String storedKey) {
        if (plainValue != null && secret != null) {
            putString(storedKey, CryptoUtil.encryptString(plainValue, secret));
        }
    }

    String getString(String key) {
        return prefs.getString(key, null);
    }

    void openPrefs(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    void putString(String key, String value) {
        SharedPreferences.Editor editable = prefs.edit();
        editable.putString(key, value);
        editable.apply();
    }

    void removeKey(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }
}
