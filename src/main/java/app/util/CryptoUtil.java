package app.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC (PKCS#5 padding) over strings for the token store: the secret is the raw AES key, each
 * encryption takes a new random 16-byte IV, and IV and cipher text travel as Base64 text. A wrong
 * key or IV shows as a BadPaddingException on decrypt.
 */
public final class CryptoUtil {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_SIZE = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    private CryptoUtil() {
    }

    /** One encrypted value: its IV and its cipher text, both Base64. */
    public static final class CryptoResult {
        private final String iv;
        private final String cipherText;

        CryptoResult(String iv, String cipherText) {
            this.iv = iv;
            this.cipherText = cipherText;
        }

        public String getIv() {
            return iv;
        }

        public String getCipherText() {
            return cipherText;
        }
    }

    public static CryptoResult encrypt(String plainText, byte[] secret) {
        byte[] iv = new byte[IV_SIZE];
        RANDOM.nextBytes(iv);
        byte[] encrypted = run(Cipher.ENCRYPT_MODE, secret, iv, plainText.getBytes(StandardCharsets.UTF_8));
        return new CryptoResult(toBase64(iv), toBase64(encrypted));
    }

    /** IV and cipher text in one Base64 value (the IV first), for entries stored under one key. */
    public static String encryptString(String plainText, byte[] secret) {
        CryptoResult result = encrypt(plainText, secret);
        byte[] iv = Base64.decode(result.getIv(), Base64.NO_WRAP);
        byte[] encrypted = Base64.decode(result.getCipherText(), Base64.NO_WRAP);
        byte[] joined = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, joined, 0, iv.length);
        System.arraycopy(encrypted, 0, joined, iv.length, encrypted.length);
        return toBase64(joined);
    }

    public static String decrypt(String cipherText, String iv, byte[] secret) throws BadPaddingException {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret, "AES"),
                    new IvParameterSpec(Base64.decode(iv, Base64.NO_WRAP)));
            return new String(cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (BadPaddingException e) {
            throw e;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalStateException("cannot decrypt", e);
        }
    }

    private static byte[] run(int mode, byte[] secret, byte[] iv, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, new SecretKeySpec(secret, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("cannot encrypt", e);
        }
    }

    private static String toBase64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
