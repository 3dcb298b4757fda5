/*
 * Identifies installed apps by their signing certificate. A package's first signature is hashed
 * with SHA-256, written as uppercase hex and compared with a fixed constant. The installed-app
 * list and the uid lookup both reduce to that per-package check.
 */
package jp.co.weltalin.android.haas.core.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

private const val YAHOO_APP_SIG_HASH = "C0D9FE65AE0C2D761DA830418CF3B68F6D23C349D912BCABA9C2B1174D99CF04"

internal fun getInstalledYahooApps(context: Context): List<String> {
    return context.packageManager.getInstalledApplications(PackageManager.GET_META_DATA).map { it.packageName }.filter { isYahooApp(context, it) }.toList()
}

internal fun isYahooApp(context: Context, packageName: String): Boolean {
    return isYahooAppSignature(context, packageName)
}

internal fun isYahooAppForUid(context: Context, uid: Int): Boolean {
    // Only the first package sharing the uid is checked, and an unknown uid falls back to an empty
    // package name.
    val packageName = context.packageManager.getPackagesForUid(uid)?.getOrNull(0) ?: ""
    return isYahooApp(context, packageName)
}

@SuppressLint("PackageManagerGetSignatures")
private fun isYahooAppSignature(context: Context, packageName: String): Boolean {
    return try {
        val signature = context.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures.get(0).toByteArray()
        val messageDigest = MessageDigest.getInstance("SHA-256")
        val sig = messageDigest.digest(signature)
        val hex = StringBuilder()
        for (b in sig) {
            // %02X keeps leading zeros, so each byte becomes exactly two uppercase digits and the
            // 32-byte digest gives 64 characters, which the case-sensitive comparison relies on.
            val byte = String.format("%02X", b)
            hex.append(byte)
        }
        YAHOO_APP_SIG_HASH == hex.toString()
    } catch (e: PackageManager.NameNotFoundException) {
        false
    } catch (e: NoSuchAlgorithmException) {
        false
    }
}
