/*
 * Encrypts text with an RSA public key whose X.509 certificate is kept in the Android Keystore,
 * and tags each result with the key version stored in SdkPreferences. saveCertificate replaces the
 * stored certificate and records its version and save time. needUpdateCertificate compares that
 * time with a one-day interval, and encrypt reads the certificate back. Both encrypt and
 * saveCertificate log and swallow failures, so encrypt returns null if no certificate has been
 * saved.
 */
package jp.co.weltalin.android.haas.storevisit.polygon.data

import android.util.Base64
import java.io.ByteArrayInputStream
import java.security.KeyStore
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
import jp.co.weltalin.android.haas.core.util.SdkLog
import jp.co.weltalin.android.haas.storevisit.polygon.model.EncryptedData
import jp.co.weltalin.android.haas.storevisit.polygon.model.PublicKeyData
import java.security.cert.CertificateFactory

internal class LocalPoiResultDataSource(
    private val prefs: SdkPreferences
) {

    /**
     * Loaded on first use, so a load failure is thrown inside the runCatching of whichever method
     * reaches it first.
     */
    private val keyStore by lazy {
        KeyStore.getInstance(KEY_STORE).apply {
            load(null)
        }
    }

    fun encrypt(plainText: String): EncryptedData? {
        return runCatching {
            val publicKey = keyStore.getCertificate(ALIAS).publicKey
            val cipher = Cipher.getInstance(ALGORITHM).apply {
                init(Cipher.ENCRYPT_MODE, publicKey)
            }
            // Plain text is encoded as UTF-8, and the ciphertext is turned into URL-safe Base64
            // without line breaks.
            val bytes = cipher.doFinal(plainText.toByteArray()).let { encrypted ->
                Base64.encodeToString(encrypted, Base64.URL_SAFE or Base64.NO_WRAP)
            }
            EncryptedData(
                encryptedData = bytes,
                keyVersion = prefs.rsaKeyVersion.toString()
            )
        }.onFailure {
            SdkLog.debug(TAG, "error in encrypt()", it)
        }.getOrNull()
    }

    fun needUpdateCertificate(): Boolean {
        // The comparison is strict, so exactly one day after saving this still returns false.
        return System.currentTimeMillis() - prefs.rsaKeySavedTime > UPDATE_KEY_INTERVAL
    }

    fun saveCertificate(pubkeyData: PublicKeyData) {
        runCatching {
            val decoded = Base64.decode(pubkeyData.value, Base64.DEFAULT)
            val stream = ByteArrayInputStream(decoded)
            val certificateFactory = CertificateFactory.getInstance("X.509")
            val certificate = stream.use { inputStream ->
                certificateFactory.generateCertificate(inputStream)
            }
            // A parse failure above leaves the old certificate and prefs untouched, because
            // nothing is written until parsing succeeds.
            keyStore.deleteEntry(ALIAS)
            keyStore.setCertificateEntry(ALIAS, certificate)
            // Version and time are recorded only after the keystore write succeeds.
            prefs.rsaKeyVersion = pubkeyData.version
            prefs.rsaKeySavedTime = System.currentTimeMillis()
        }.onFailure {
            SdkLog.debug(TAG, "error in saveCertificate()", it)
        }
    }

    companion object {
        private const val TAG = "PoiResultRepository"
        private const val KEY_STORE = "AndroidKeyStore"
        private const val ALIAS = "haas-sdk-polygon-rsa"
        private const val ALGORITHM = "RSA/ECB/PKCS1PADDING"
        private val UPDATE_KEY_INTERVAL = TimeUnit.DAYS.toMillis(1) // 1 day
    }
}
