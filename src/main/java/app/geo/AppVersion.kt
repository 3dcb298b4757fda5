/*
 * Reads the version name of the app's own package from the package manager, returning an empty
 * string when the lookup fails.
 */
package app.geo

import android.content.Context
import android.content.pm.PackageManager

object AppVersion {
    fun getVersionName(context: Context): String =
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName,
                    PackageManager.GET_META_DATA)
            packageInfo.versionName!!
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }
}
