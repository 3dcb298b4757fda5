package customtabs

/**
 * Told by [CustomTabsLauncher.mayLaunchUrl] whether the browser's Custom Tabs service could be
 * reached to warm up.
 */
interface CustomTabsCallback {
    fun onConnected()

    fun onDisconnected()
}
