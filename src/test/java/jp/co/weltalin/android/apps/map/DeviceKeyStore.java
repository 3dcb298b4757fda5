package jp.co.weltalin.android.apps.map;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.AlgorithmParameterSpec;

/**
 * The device's key store for tests: the JVM has no "AndroidKeyStore" provider, so the secured storage
 * (StorageManager) could make no key. Under Robolectric the app keeps its keys in a JCEKS store
 * (KeyStoreProxy) and only asks this provider to generate the RSA pair, which it does with the JDK's.
 */
public final class DeviceKeyStore extends Provider {

    private DeviceKeyStore() {
        super("AndroidKeyStore", "1.0", "RSA key pairs for tests");
        put("KeyPairGenerator.RSA", Generator.class.getName());
    }

    /** Registers the provider once per JVM. */
    public static synchronized void install() {
        if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(new DeviceKeyStore());
    }

    public static final class Generator extends KeyPairGeneratorSpi {
        private final KeyPairGenerator rsa;

        public Generator() throws NoSuchAlgorithmException {
            rsa = KeyPairGenerator.getInstance("RSA");
            rsa.initialize(2048);
        }

        @Override
        public void initialize(int keysize, SecureRandom random) {
            rsa.initialize(keysize, random);
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            // The spec names the alias and purposes of a key kept in the device's hardware; the pair itself is plain RSA.
        }

        @Override
        public KeyPair generateKeyPair() {
            return rsa.generateKeyPair();
        }
    }
}
