/*
 * Produces an MD5 hex digest of the device's Android ID from Settings.Secure for beacon payloads.
 * getAndroidId reads the setting and returns a fixed zero identifier for the listed exception
 * types. getHashedId hashes whatever getAndroidId returns, using the same 32-character lowercase
 * hex format as AdvertisingIdHasher.
 */
package jp.co.weltalin.android.maps.styleviewbeacon.internal

import android.content.Context
import android.provider.Settings
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import com.google.android.gms.common.GooglePlayServicesNotAvailableException

internal class AndroidIdHasher(private val context: Context) {

    companion object {

        private const val EMPTY_MD5_HASH: String = "9f89c84a559f573636a47ff8daed0d33"

    }

    /**
     * Android IDをMD5に変換した値を取得します。
     */
    fun getHashedId(): String {
        // Each digest byte is formatted as two lowercase hex digits and the pieces are joined in
        // order.
        return try {
            MessageDigest.getInstance("MD5")
                .digest(getAndroidId().toByteArray())
                .map { byte -> String.format("%02x", byte) }
                .reduce { acc, str -> acc + str }
        } catch (e: NoSuchAlgorithmException) {
            // Only a missing MD5 algorithm leads to the constant. Exceptions from getAndroidId
            // propagate.
            EMPTY_MD5_HASH
        }
    }

    /**
     * Android IDを取得します。
     */
    fun getAndroidId(): String {
        return try {
            // Reads the value through the context's ContentResolver.
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            // The listed types return the zero identifier. Anything else is rethrown to the
            // caller.
            when(e) {
                is IOException,
                is IllegalStateException,
                is GooglePlayServicesNotAvailableException,
                -> return "00000000-0000-0000-0000-000000000000"
            }
            throw e
        }
    }

}
