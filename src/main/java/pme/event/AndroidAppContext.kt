/*
 * Supplies a persisted per-install identifier and app and device details from an optional Android
 * Context. getSessionID keeps a random UUID in private shared preferences and creates it on first
 * call. getApplicationInfo reads package info, and any failure, including a null context, leaves
 * the app fields empty but still fills in OS and device.
 */
package pme.event

import android.content.Context
import android.os.Build
import com.mapbox.promoted.pme.PMELogger
import java.util.UUID

class AndroidAppContext(private val context: Context?) : InfoProvider {

    companion object {
        private const val PREFS_NAME = "com.mapbox.promoted.pme.config"
        private const val KEY_USER_ID = "userID"
    }

    override fun getSessionID(): String {
        val prefs = context?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        prefs?.let {
            var userId = it.getString(KEY_USER_ID, null)
            if (userId.isNullOrEmpty()) {
                userId = UUID.randomUUID().toString()
                // apply() updates the in-memory preferences at once, so the read below already
                // returns the new UUID.
                it.edit()?.putString(KEY_USER_ID, userId)?.apply()
            }

            return it.getString(KEY_USER_ID, "") ?: ""
        }
        return ""
    }

    override fun getApplicationInfo(): ApplicationInfo2 {
        return try {
            // Throwing here sends a null context into the catch fallback.
            val packageName = context?.packageName ?: throw Throwable("app context is null")
            val info = context.packageManager.getPackageInfo(packageName, 0)
            val appVersion = info.versionName
            val appBuiltVersion = info.versionCode.toString()
            val operatingSystem = "Android-${Build.VERSION.RELEASE}"
            val device = Build.DEVICE ?: ""

            ApplicationInfo2(packageName, appVersion, appBuiltVersion, operatingSystem, device)
        } catch (error: Throwable) {
            PMELogger.error(error)
            val operatingSystem = "Android-${Build.VERSION.RELEASE}"
            val device = Build.DEVICE ?: ""
            ApplicationInfo2("", "", "", operatingSystem, device)
        }
    }
}
