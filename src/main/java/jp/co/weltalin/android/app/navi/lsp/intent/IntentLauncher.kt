/*
 * Launches external activities from a nullable Context: the dialer, the app-details settings
 * screen, a store listing, the transit app, or any URI; it can also check whether a package is
 * installed. Every public method returns false when the context is null. Every method that
 * launches something sets FLAG_ACTIVITY_NEW_TASK, which Android requires when a non-Activity
 * context starts an activity. openTransitApp and openUri fall back to openMarket when their target
 * cannot be opened. openMarket in turn falls back from the market scheme to the store's web page.
 */
package jp.co.weltalin.android.app.navi.lsp.intent

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import java.net.URISyntaxException
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2

class IntentLauncher(private val context: Context?) {

    fun isPackageInstalled(packageName: String): Boolean {
        if (context == null) {
            return false
        }
        val packageManager = context.packageManager
        return try {
            // getApplicationInfo throws NameNotFoundException for an absent package, and that
            // exception is what produces false.
            packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun dialPhone(phoneNumbar: String): Boolean {
        if (context == null) {
            return false
        }
        try {
            // The number is appended after "tel:" as given, so the dialer opens prefilled and
            // nothing is called.
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumbar"))
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            return false
        }
        return true
    }

    fun openAppSettings(): Boolean {
        if (context == null) {
            return false
        }
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // The settings screen opened is for this fixed package, whatever package the context
        // belongs to.
        intent.data = Uri.parse("package:jp.co.weltalin.android.apps.map")
        context.startActivity(intent)
        return true
    }

    fun openMarket(packageName: String): Boolean {
        if (context == null) {
            return false
        }
        // The market scheme is tried first; if no activity handles it, the catch opens the same
        // listing as a web page.
        try {
            val intent = Intent(
                Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")
            )
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            val intent = Intent(
                Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            )
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
        return true
    }

    fun openTransitApp(scheme: String): Boolean {
        if (context == null) {
            return false
        }
        // If the transit package is installed, the scheme URI is opened directly; otherwise its
        // store listing opens. Both paths return true.
        if (isPackageInstalled("jp.co.weltalin.android.apps.transit")) {
            val intent =
                Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(scheme)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } else {
            openMarket("jp.co.weltalin.android.apps.transit")
        }
        return true
    }

    fun openUri(uriString: String?): Boolean {
        if (uriString == null) {
            return false
        }
        if (context == null) {
            return false
        }
        var intent: Intent? = null
        // "intent:" strings are parsed into a full Intent and then limited before launch.
        // BROWSABLE is added, and component and selector are cleared, so resolution uses only
        // action, data and categories.
        return if (uriString.startsWith("intent:")) {
            try {
                intent = Intent.parseUri(uriString, Intent.URI_INTENT_SCHEME)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.component = null
                intent.selector = null
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
                true
            } catch (e: URISyntaxException) {
                false
            } catch (e: ActivityNotFoundException) {
                if (intent != null) {
                    val `package` = intent.getPackage()
                    if (`package` != null) {
                        openMarket(`package`)
                    }
                }
                true
            }
        } else {
            // Any other URI is viewed with ACTION_VIEW. A missing handler is logged and yields
            // false.
            var result = false
            try {
                val uri = Uri.parse(uriString)
                val uriIntent =
                    Intent(Intent.ACTION_VIEW, uri)
                uriIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(uriIntent)
                result = true
            } catch (e: ActivityNotFoundException) {
                AppLogger2.logThrowable(e)
            }
            result
        }
    }

    companion object
}
