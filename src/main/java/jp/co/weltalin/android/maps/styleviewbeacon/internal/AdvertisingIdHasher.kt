/*
 * Produces an MD5 hex digest of the device's advertising ID for beacon payloads. getAdvertisingId
 * is a blocking Play services call with a fixed fallback for the listed failures. getHashedId
 * hashes whatever getAdvertisingId returns.
 */
package jp.co.weltalin.android.maps.styleviewbeacon.internal

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import com.google.android.gms.common.GooglePlayServicesNotAvailableException

internal class AdvertisingIdHasher(private val context: Context) {

    companion object {

        private const val EMPTY_MD5_HASH: String = "9f89c84a559f573636a47ff8daed0d33"

    }

    /**
     * 広告IDをMD5に変換した値を取得します。
     */
    fun getHashedId(): String {
        // The ID's UTF-8 bytes are hashed, and each of the 16 digest bytes becomes two lowercase
        // hex digits, giving 32 characters; for example byte 0x0a gives "0a" and byte -1 gives
        // "ff".
        return try {
            MessageDigest.getInstance("MD5")
                .digest(getAdvertisingId().toByteArray())
                .map { byte -> String.format("%02x", byte) }
                .reduce { acc, str -> acc + str }
        } catch (e: NoSuchAlgorithmException) {
            // Any exception from getAdvertisingId that is not NoSuchAlgorithmException passes
            // through this catch.
            EMPTY_MD5_HASH
        }
    }

    /**
     * 広告IDを取得します。
     */
    fun getAdvertisingId(): String {
        // This call blocks, so it is made from a background thread such as BrokerWorker's doWork.
        return try {
            AdvertisingIdClient.getAdvertisingIdInfo(context).id!!
        } catch (e: Exception) {
            // Only these three types map to the fixed zero identifier. Any other exception is
            // rethrown, including the NullPointerException raised by !! when the ID is null.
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
