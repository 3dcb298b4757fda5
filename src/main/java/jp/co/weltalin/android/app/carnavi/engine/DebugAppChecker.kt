/*
 * Checks whether one fixed package is installed and caches the answer in process-wide state.
 * canUseDebugApp and shouldUseDebugApp both return that same check. A null context returns false
 * without caching, so a later call with a context still runs the real lookup.
 */
package jp.co.weltalin.android.app.carnavi.engine

import android.content.Context
import android.content.pm.PackageManager

object DebugAppChecker {
    val instance: DebugAppDetector = DebugAppDetector

    /**
     * Being true, this makes the guard at the start of isDebugAppInstalled always pass.
     */
    private val isDebugEnabled: Boolean = true

    private val debugPackageName: String = "jp.co.weltalin.android.apps.navi_debug_key"

    private var cachedResult: Boolean? = null


    object DebugAppDetector {
        fun isDebugAppInstalled(context: Context?): Boolean {
            if (!isDebugEnabled) return false
            if (cachedResult != null) {
                return cachedResult!!
            } else {
                if (context == null) {
                    return false
                }
                var result = false
                try {
                    // getApplicationInfo throws when the package is absent, so reaching the next
                    // line means it is installed; any exception leaves result false.
                    context.packageManager.getApplicationInfo(debugPackageName, PackageManager.GET_META_DATA)
                    result = true
                } catch (e: Exception) {
                    // do nothing
                }
                // Both outcomes are cached, so an install or uninstall made later in the same
                // process is not seen.
                cachedResult = result
                return cachedResult!!
            }
        }

        fun canUseDebugApp(context: Context?): Boolean {
            return isDebugAppInstalled(context)
        }

        fun shouldUseDebugApp(context: Context?): Boolean {
            return isDebugAppInstalled(context)
        }
    }
}
