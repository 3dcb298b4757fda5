/*
 * Gathers device and app setting state into a flat string map and sends it as a single "startset"
 * custom log event. doSettingEventBeacon starts the suspend collector in the activity's lifecycle
 * scope. The collector reads permissions, system services, StorageManager values and the
 * activity's map style view model through the small helpers below. Only for logged-in users, it
 * then waits for favorite and group counts, either from a progress callback or from a first-page
 * fetch. It then awaits the home and work offline map checks before logging, and most values are
 * encoded as "on" or "off".
 */
package jp.co.weltalin.android.app.navi.lsp.utils

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import favorites.FavoriteManager
import favorites.ProgressListener
import mapstyle.MapStyleViewModel
import jp.co.weltalin.android.app.map.offline.OfflineMapModel
import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication
import jp.co.weltalin.android.app.navi.lsp.consts.MapStyles
import jp.co.weltalin.android.app.navi.lsp.consts.NotificationChannels
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceType
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys
import jp.co.weltalin.android.app.navi.lsp.consts.UniqueIdProvider
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.AppDarkTheme
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.ClosedPlaceStartSetEventStorage
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.TrafficLayerSetting
import jp.co.weltalin.android.app.navi.lsp.extension.await
import jp.co.weltalin.android.app.navi.lsp.models.FavoriteModel
import jp.co.weltalin.android.app.navi.lsp.models.RegisteredPlaceModel
import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel
import jp.co.weltalin.android.app.navi.lsp.notification.NotificationUtil
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch

object SettingUtil {
    @JvmStatic
    fun doSettingEventBeacon(activity: FragmentActivity) {
        // Because the coroutine belongs to the activity's lifecycle scope, it is cancelled if the
        // activity is destroyed first, and then no event is logged.
        activity.lifecycleScope.launch {
            doSettingEventBeaconInternal(activity)
        }
    }

    suspend fun doSettingEventBeaconInternal(activity: FragmentActivity) {
        val data = hashMapOf<String, String>()

        val locationPermission = hasLocationPermission(activity)
        val notification = areNotificationsEnabled(activity)
        val gms = PlayServicesUtils.isPlayServicesAvailable(activity)
        val wifi = isWifiEnabled(activity)
        val gps = isGpsProviderEnabled(activity)
        val network = isNetworkProviderEnabled(activity)

        data["gpspmt"] = getGpsPermissionStatus(activity)
        // The four combinations of the two providers map to labels: both on gives "high", GPS only
        // gives "middle", network only gives "low", and neither gives "off".
        data["gpsset"] = when {
            gps && network -> "high"
            !gps && !network -> "off"
            gps -> "middle"
            network -> "low"
            else -> ""
        }
        data["note"] = if (notification) "on" else "off"
        // Comparing with true makes a missing or null stored value count as "off".
        data["notesw"] = if (StorageManager.read(StorageKeys.Setting.ALL_NOTIFICATION) == true) "on" else "off"
        data["notemap"] = if (StorageManager.read(StorageKeys.Setting.PUSH) == true) "on" else "off"
        data["gms"] = if (gms) "on" else "off"
        data["wifi"] = if (wifi) "on" else "off"
        // This is "on" only when all four checks hold; for example, with permission granted but
        // the network provider off, it is "off".
        data["gps"] = if (locationPermission && gms && gps && network) "on" else "off"
        data["homergst"] = if (StorageManager.hasKey(StorageKeys.Search.HOME)) "on" else "off"
        data["workrgst"] = if (StorageManager.hasKey(StorageKeys.Search.WORK)) "on" else "off"
        data["noteckin"] = if (isAllNotificationEnabled()) "on" else "off"
        data["mapfav"] = if (StorageManager.read(StorageKeys.FavoriteMap.IS_ACTIVATED) == true &&
            YConnectModel.getInstance().isLoggedIn(activity)
        ) {
            "on"
        } else {
            "off"
        }
        // getDefaultAdapter returns null on devices without Bluetooth, so the null check must come
        // before isEnabled is read.
        data["bt"] = if (BluetoothAdapter.getDefaultAdapter() != null &&
            BluetoothAdapter.getDefaultAdapter().isEnabled
        ) {
            "on"
        } else {
            "off"
        }
        data["uuid"] = UniqueIdProvider.uniqueId
        data["notich"] = if (NotificationUtil.isChannelEnabled(NotificationChannels.remoteChannel)) "on" else "off"
        data["ostheme"] = if (ThemeUtils.isSystemDarkMode(MainApplication.getInstance().resources)) "dark" else "light"
        data["apptheme"] = getAppTheme()
        data["traffic"] = if (StorageManager.readValue<Boolean>(TrafficLayerSetting.ENABLE)) "on" else "off"
        getMapLayer(activity)?.let { data["layer"] = it }
        // Each stored figure is sent as the text of its toString, whatever value the storage
        // returns.
        ClosedPlaceStartSetEventStorage.also { storage ->
            data["clspst"] = storage.getFirstClosedPlaceReportTime().toString()
            data["clsfbtap"] = storage.getFirstOpenClosedPlaceNotificationTime().toString()
            data["clscnt"] = storage.getReportedClosedPlaceTotalCount().toString()
            data["revcnt"] = storage.getReviewButtonTotalCount().toString()
        }
        data["notepoi"] = if (StorageManager.readValue(StorageKeys.Setting.CLOSED_PLACE) == true) "on" else "off"

        // ログインしている場合のみ実行
        if (YConnectModel.getInstance().isLoggedIn(activity)) {
            // The two count sources differ: the activated favorite map reports through
            // FavoriteManager's callback, otherwise the first page of POI favorites is fetched.
            if (StorageManager.read(StorageKeys.FavoriteMap.IS_ACTIVATED) == true) {
                // The coroutine stays suspended until the registered callback calls onProgress; if
                // it never does, nothing after this point runs and no event is logged.
                val progress = suspendCoroutine<Pair<Int, Int>> { continuation ->
                    FavoriteManager.getInstance().setProgressCallback(ResumeCallback(continuation))
                }
                // The first pair element is the callback's total and the second is the value it
                // passes as resultType.
                data["favcnt"] = progress.first.toString()
                data["groupcnt"] = progress.second.toString()
            } else {
                // A failed fetch yields null, so favcnt and groupcnt are left out of the map
                // instead of stopping the event.
                runCatching {
                    FavoriteModel.getInstance()
                        .fetchPage(
                            activity,
                            FavoriteModel.FavoriteQuery.FavoriteQueryBuilder(FavoriteModel.FavoriteListType.POI).build(),
                            1
                        )
                        .await()
                }.getOrNull()?.also { get ->
                    data["favcnt"] = get.resultInfo.total.toString()
                    // Only the first list of each POI on the fetched page is counted, by distinct
                    // id. For example, first-list ids 5, 5 and 9 give a groupcnt of 2, while
                    // favcnt uses the server's overall total.
                    val set = hashSetOf<Int>()
                    get.poiResults.forEach { poi ->
                        poi.keep?.property?.keepInfo?.listsList?.let { lists ->
                            if (lists.isNotEmpty()) {
                                lists[0].id?.let { id -> set.add(id) }
                            }
                        }
                    }
                    data["groupcnt"] = set.size.toString()
                }
            }
        }

        // ホーム・会社のオフライン地図ダウンロード状態
        data["dlhome"] = if (isOfflineMapDownloaded(PlaceType.HOME)) "on" else "off"
        data["dloffice"] = if (isOfflineMapDownloaded(PlaceType.WORK)) "on" else "off"

        logSettingEvent(data)
    }

    /**
     * Returns "off" without any location grant. From Android Q, it returns "using" when background
     * access is missing. Below Q there is no separate background permission, so any grant gives
     * "always".
     */
    fun getGpsPermissionStatus(context: Context): String {
        if (!hasLocationPermission(context)) {
            return "off"
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
            !LocationPermissionUtils.hasBackgroundPermission(context)
        ) {
            return "using"
        }

        return "always"
    }

    private fun isAllNotificationEnabled(): Boolean {
        return StorageManager.read<Boolean>(StorageKeys.Setting.ALL_NOTIFICATION) == true
    }

    fun getAppTheme(): String {
        // An unset value or any other mode, such as follow-system, maps to "system".
        return when (StorageManager.readValue<Int>(AppDarkTheme.MODE)) {
            AppCompatDelegate.MODE_NIGHT_NO -> "light"
            AppCompatDelegate.MODE_NIGHT_YES -> "dark"
            else -> "system"
        }
    }

    /**
     * A failed lookup or a place without coordinates returns false without checking tiles.
     */
    suspend fun isOfflineMapDownloaded(placeType: PlaceType): Boolean {
        val coordinate = runCatching {
            RegisteredPlaceModel.observePlaceByType(placeType).await()
        }.getOrNull()?.coordinates ?: return false

        return OfflineMapModel.hasTileRegion(coordinate)
    }

    fun getMapLayer(activity: FragmentActivity): String? {
        // Reads the current LiveData value from the activity-scoped view model, which is created
        // if not yet present; a null value falls to the else branch.
        val style = ViewModelProviders.of(
            activity
        ).get(MapStyleViewModel::class.java).mapStyle.value
        // Style variants are grouped into one label each; an unlisted style returns null, and the
        // caller then omits "layer".
        return when (style) {
            MapStyles.LIGHT_MODE,
            MapStyles.DARK_MODE,
            MapStyles.SEARCH_RESULT_LIGHT_MODE,
            MapStyles.SEARCH_RESULT_DARK_MODE,
            -> "map"
            MapStyles.PHOTO_OVERLAY -> "photo"
            MapStyles.RAILWAY -> "railway"
            MapStyles.TRAFFIC,
            MapStyles.TRAFFIC_SEARCH,
            -> "traffic"
            else -> null
        }
    }

    /**
     * Either fine or coarse location is enough to count as granted.
     */
    fun hasLocationPermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
    }

    fun isGpsProviderEnabled(context: Context): Boolean {
        return isLocationProviderEnabled(context, LocationManager.GPS_PROVIDER)
    }

    fun isNetworkProviderEnabled(context: Context): Boolean {
        return isLocationProviderEnabled(context, LocationManager.NETWORK_PROVIDER)
    }

    fun isWifiEnabled(context: Context): Boolean {
        // The safe cast yields null when the service is unavailable, which reports false.
        val manager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        return manager != null && manager.isWifiEnabled
    }

    fun areNotificationsEnabled(context: Context): Boolean {
        val manager = NotificationManagerCompat.from(context)
        return manager.areNotificationsEnabled()
    }

    fun logSettingEvent(eventData: HashMap<String, String>) {
        CustomLoggerManager.getTownMapCustomLogger().logEvent(
            "startset",
            eventData,
            false
        )
    }

    fun isLocationProviderEnabled(context: Context, provider: String): Boolean {
        // As with Wi-Fi, an unavailable service reports the provider as disabled rather than
        // failing.
        val manager = context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        return manager != null && manager.isProviderEnabled(provider)
    }

    // Resumes the waiting coroutine with the favorite count and the group count
    private class ResumeCallback(
        val continuation: Continuation<Pair<Int, Int>>
    ) : ProgressListener {
        override fun onProgress(total: Int, resultType: Int) {
            continuation.resume(Pair(total, resultType))
        }
    }
}
