/*
 * Shared helpers: Android version checks, a Wi-Fi test, the app-wide Moshi instance and a fixed
 * package allow-list for BLE use.
 */
package jp.co.weltalin.android.haas.core.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

fun hasL() = true
fun hasM() = true
fun hasN() = true
fun hasO() = true

fun hasP(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
}

fun hasQ(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}

fun isUsingWifi(context: Context): Boolean {
    if (!hasM()) {
        return false
    }
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    // Each step may yield null (no service, no active network, no capabilities), and any null ends
    // as false.
    val networkCapabilities = connectivityManager?.getNetworkCapabilities(connectivityManager.activeNetwork)
    return networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
}

/**
 * KotlinJsonAdapterFactory lets Moshi map Kotlin classes by reflection, and ApiBuilder uses this
 * instance for response parsing.
 */
val OBJECT_MAPPER: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

fun isAppEnableBle(context: Context): Boolean {
    // Exact match on the running app's package name, so any other package gets false.
    return listOf(
            "jp.co.weltalin.android.apps.map.debug",
            "jp.co.weltalin.android.apps.map",
            "jp.co.weltalin.android.haas.sampleapp.app1",
            "jp.co.weltalin.android.haas.sampleapp.app2"
    ).contains(context.packageName)
}
