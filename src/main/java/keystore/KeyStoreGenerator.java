package keystore;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.KeyStore;

import javax.crypto.KeyGenerator;

/**
 * Makes the key of the platform key store that protects the login SDK's stored tokens (AES/GCM,
 * alias ALIAS); an existing key is kept.
 */
public final class KeyStoreGenerator {
    public static final String ALIAS = "yconnect_secret_key";
    private static final String KEY_STORE = "AndroidKeyStore";

    private KeyStoreGenerator() {
    }

    public static void generate(Context context) {
        try {
            KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
            keyStore.load(null);
            if (keyStore.containsAlias(ALIAS)) {
                return;
            }
            KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
            generator.init(new KeyGenParameterSpec.Builder(ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build());
            generator.generateKey();
        } catch (Exception e) {
            throw new IllegalStateException("failed to generate the secret key", e);
        }
    }
}
