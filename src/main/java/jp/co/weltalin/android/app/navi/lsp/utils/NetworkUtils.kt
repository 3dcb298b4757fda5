package jp.co.weltalin.android.app.navi.lsp.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication

/**
 * Whether the device has a network that reaches the internet now. The no-argument form asks with
 * the application's context.
 */
object NetworkUtils {
    @JvmStatic
    fun isConnected(): Boolean = isConnected(MainApplication.getInstance())

    @JvmStatic
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(ConnectivityManager::class.java) ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * The kind of the active network: 0 none, 1 a network other than a mobile one, 2 a mobile
     * (cellular) network, on which the offline map download asks first.
     */
    @JvmStatic
    fun getNetworkType(context: Context): Int {
        val manager = context.getSystemService(ConnectivityManager::class.java) ?: return 0
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return 0
        return if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) 2 else 1
    }
}
