package customtabs

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession

/**
 * Opens login pages in the browser's Custom Tabs: binds to its service to warm it up for a URL,
 * then launches the tab with the session so made.
 */
class CustomTabsLauncher private constructor() {

    private var session: CustomTabsSession? = null
    private var connection: CustomTabsServiceConnection? = null
    private var boundContext: Context? = null

    /**
     * Binds to the Custom Tabs service and tells it the URL that will open; the callback hears
     * onConnected once bound, onDisconnected when no browser offers the service or it goes away.
     */
    fun mayLaunchUrl(context: Context, url: Uri, callback: CustomTabsCallback) {
        this.connection?.let { boundContext?.unbindService(it) }
        this.connection = null
        boundContext = null
        session = null
        val packageName = resolveCustomTabsPackage(context)
        if (packageName == null) {
            callback.onDisconnected()
            return
        }
        val connection = object : CustomTabsServiceConnection() {
            override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
                client.warmup(0L)
                session = client.newSession(null)?.also { it.mayLaunchUrl(url, null, null) }
                callback.onConnected()
            }

            override fun onServiceDisconnected(name: ComponentName) {
                session = null
                callback.onDisconnected()
            }
        }
        val appContext = context.applicationContext
        if (!CustomTabsClient.bindCustomTabsService(appContext, packageName, connection)) {
            callback.onDisconnected()
        } else {
            this.connection = connection
            boundContext = appContext
        }
    }

    /** Opens the URL in a Custom Tab of the package, in the given session or the warmed-up one. */
    fun launch(activity: Activity, packageName: String, url: Uri, session: CustomTabsSession?) {
        val builder = session ?: this.session
        val intent = (if (builder != null) CustomTabsIntent.Builder(builder) else CustomTabsIntent.Builder()).build()
        intent.intent.setPackage(packageName)
        intent.launchUrl(activity, url)
    }

    companion object {
        private val instance = CustomTabsLauncher()

        @JvmStatic
        fun getInstance(): CustomTabsLauncher = instance

        /** The package of the browser that offers Custom Tabs, or null when none does. */
        @JvmStatic
        fun resolveCustomTabsPackage(context: Context): String? = CustomTabsClient.getPackageName(context, null)
    }
}
