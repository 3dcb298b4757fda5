/*
 * Computes an MD5 hex string and an HMAC-SHA256 digest over text, looking up the JCA algorithms by
 * name. Failures are logged and turned into an empty string or null instead of being thrown.
 */
package jp.co.weltalin.android.app.navi.lsp.utils;

import java.math.BigInteger;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * ハッシュ計算に関するユーティリティクラスです。
 */
public final class HashUtils {

    /**
     * 引数のStringに対して、UTF-8でエンコードしMD5でハッシュ値を返します。
     *
     * @param message 文字列
     * @return MD5によるハッシュ値
     */
    public static String md5(final String message) {
        String result;

        try {
            final byte[] target = message.getBytes("UTF-8");
            final MessageDigest md5 = MessageDigest.getInstance("MD5");
            final byte[] digest = md5.digest(target);
            // Signum 1 keeps the value positive. Leading zero nibbles are not padded, so the hex
            // string can be shorter than 32 characters.
            result = new BigInteger(1, digest).toString(16);
        } catch (Exception e) {
            AppLogger2.logThrowable(e);
            // Any failure, including a null message, gives an empty result.
            result = "";
        }

        return result;
    }

    /**
     * 引数のメッセージとキーより計算し、HMAC-SHA256でハッシュ化します。
     *
     * @param message メッセージ
     * @param key キー
     * @return HMAC-SHA256ハッシュ値
     */
    public static byte[] hmacSha256(final String message, final String key) {
        if (message == null || message.length() == 0 || key == null || key.length() == 0) {
            throw new IllegalArgumentException();
        }

        try {
            final Mac mac = Mac.getInstance("HmacSHA256");
            // getBytes() without a charset uses the platform default, for both the key and the
            // message.
            mac.init(new SecretKeySpec(key.getBytes(), "HmacSHA256"));
            return mac.doFinal(message.getBytes());
        } catch (Exception e) {
            AppLogger2.logThrowable(e);
        }
        return null;
    }
}
