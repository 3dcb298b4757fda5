package app.security

import android.content.Context
import android.content.pm.PackageManager
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object SignatureVerifier {
    private const val expectedSignature = "C0D9FE65AE0C2D761DA830418CF3B68F6D23C349D912BCABA9C2B1174D99CF04"

    /**
     * Compares the expected hash of signature and runtime hash of signature,
     * @param context is Context
     * @param packageName is name of the app which is going to be verified
     */
    fun isSignatureValid(context: Context, packageName: String): Boolean {
        // Hashes the first signing certificate with SHA-256 and compares its uppercase hex form
        // with the constant. An unknown package or missing algorithm gives false.
        val packageManager = context.packageManager
        return try {
            val packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            val signature = packageInfo.signatures!![0].toByteArray()
            val digest = MessageDigest.getInstance("SHA-256")
            val data = digest.digest(signature)

            val runTimeSignature = buildString {
                data.forEach {
                    // Two uppercase digits per byte, so 0x0A becomes "0A" and case matches the
                    // constant.
                    val hexString = String.format("%02X", it)
                    append(hexString)
                }
            }
            expectedSignature == runTimeSignature
        } catch (exception: PackageManager.NameNotFoundException) {
            false
        } catch (e: NoSuchAlgorithmException) {
            false
        }
    }
}
