/*
 * Wraps a KeyStore for the given provider, or JCEKS under Robolectric, and loads or creates an RSA
 * key pair per alias. A SharedPreferences flag marks that generation is running.
 * getOrCreateKeyPair waits on that flag, then loads an existing pair; if there is none, it sets
 * the flag, generates a pair and clears the flag in finally. getKeyPairResult reports a lookup as
 * Success, Empty or Failure instead of throwing.
 */
package app.keystore

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Log
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.PublicKey
import java.security.UnrecoverableEntryException
import javax.security.auth.x500.X500Principal
import jp.co.weltalin.android.securedpreferences.keystore.GenerateKeyPairException
import logging.Logger

internal class KeyStoreProxy(private val provider: String, private val context: Context? = null) {
  private val keyStore: KeyStore = if (isRobolectric()) {
    KeyStore.getInstance("JCEKS")
  } else {
    KeyStore.getInstance(provider)
  }

  /**
   * Reads false when context is null or nothing is stored, so without a context no waiting
   * happens.
   */
  private val isGenerating: Boolean
    get() = (this.context?.getSharedPreferences("KeyStoreKeyPairGenerating", MODE_PRIVATE)
      ?.getBoolean("Generating", false)) ?: false

  init {
    // The store must be loaded before any alias lookup; null means no input stream.
    keyStore.load(null)
  }

  fun hasAlias(alias: String) = keyStore.containsAlias(alias)

  fun isRobolectric() = Build.FINGERPRINT.equals("robolectric", ignoreCase = true)

  private fun setGenerating(generating: Boolean) {
    this.context?.getSharedPreferences("KeyStoreKeyPairGenerating", MODE_PRIVATE)
      ?.edit()
      ?.also {
        it.putBoolean("Generating", generating)
        it.commit()
      }
  }

  fun getKeyPairResult(alias: String): Result2<KeyPair> = try {
    // A missing certificate or a key that is not a PrivateKey yields Empty.
    val publicKey: PublicKey? = keyStore.getCertificate(alias)?.publicKey ?: return Result2.Empty()
    val privateKey: PrivateKey? = keyStore.getKey(alias, null) as? PrivateKey ?: return Result2.Empty()

    Result2.Success(KeyPair(publicKey, privateKey))
  } catch (e: Exception) {
    Logger.logger.error("KeyStoreProxy", "failed to get public key or private key.", e)
    // An unrecoverable entry counts as absent, and any other exception is a Failure.
    if (e is UnrecoverableEntryException) {
      Result2.Empty()
    } else {
      Result2.Failure()
    }
  }

  // Waits at most 100 times 50 ms while another generation is flagged as running
  private fun waitForGeneration() {
    // The worst case is about 5 seconds (100 x 50 ms); after that it proceeds even if the flag is
    // still set.
    var retry = 100

    while (isGenerating && retry-- > 0) {
      Thread.sleep(50)
    }
  }

  @Throws(GenerateKeyPairException::class)
  fun getOrCreateKeyPair(context: Context, alias: String): KeyPair {
    waitForGeneration()

    return loadKeyPair(alias) ?: try {
      setGenerating(true)
        generateKeyPair(context, alias)
    } catch(e: Throwable) {
      // If a pair can be loaded after the failure, it is returned instead of throwing.
      loadKeyPair(alias)?.also {
        return@getOrCreateKeyPair it
      }

      Logger.logger.error("KeyStoreProxy", "create:${e.message}", e)
      throw GenerateKeyPairException("GenerateKeyPairException", e)
    } finally {
      // Runs on success, on the early return and on rethrow, so the flag is always cleared once
      // set.
      setGenerating(false)
    }
  }

  fun generateKeyPair(context: Context, alias: String): KeyPair {
    // Generates an RSA pair for encrypt and decrypt with PKCS#1 padding, ECB mode and no user
    // authentication, with the package name in the certificate subject.
    return KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, provider)
      .also {
        it.initialize(
          KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
            .setCertificateSubject(X500Principal("CN=ExampleOrg, O=${context.packageName}"))
            .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
            .setUserAuthenticationRequired(false)
            .build()
        )
      }
      .generateKeyPair()
  }

  private fun loadKeyPair(alias: String): KeyPair? {
    return if (hasAlias(alias)) {
      runCatching {
        // If the entry is not a PrivateKeyEntry, the cast throws and getOrElse turns that into
        // null.
        val entry = keyStore.getEntry(alias, null) as KeyStore.PrivateKeyEntry
        val privateKey = entry.privateKey
        val publicKey = entry.certificate.publicKey
        return if (publicKey != null && privateKey != null) {
          KeyPair(publicKey, privateKey)
        } else {
          Logger.logger.debug("KeyStoreProxy", "${privateKey == null}, ${publicKey == null}")
          // An entry missing either key is deleted, so getOrCreateKeyPair goes on to generate a
          // fresh pair.
          keyStore.deleteEntry(alias)
          null
        }
      }.getOrElse {
        Log.e("KeyStoreProxy", it.message, it)
        return null
      }
    } else {
      null
    }
  }
}
