/*
 * Runs one-time storage upgrades chosen by the last installed version. Versions below 2 clear the
 * API cache. Versions below 1 also copy old Hawk entries into StorageManager, then convert the
 * stored map zoom and reset the deferred deeplink flag. Hawk must be initialised before its
 * entries are copied, and the zoom conversion runs afterwards so that it sees the value just
 * copied from Hawk.
 */
package app.storage

import android.content.Context
import com.orhanobut.hawk.Hawk
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.StorageKey
import jp.co.weltalin.android.app.navi.lsp.models.api.ApiRequestor
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger
import jp.co.weltalin.android.app.navi.lsp.utils.AppVersionChecker
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import kotlin.math.ln
import kotlin.math.max

object StorageMigrator {

    private fun initHawk(context: Context) {
        AppLogger.recordMessage("App", "InitHawk")
        Hawk.init(context).build()
    }

    private fun clearFirstTimeDeeplinkFlag() {
        // When the last starting version code is -1, the flag is left as stored.
        if (AppVersionChecker.getLastStartingVersionCode() == -1) {
            return
        }
        StorageKeys.DeferredDeelplink.START_FIRST_TIME.takeIf {
            StorageManager.read(it) == true
        }?.let { key ->
            StorageManager.write(key, false)
        }
    }

    private fun migrateZoomLevel() {
        // LAST_SAVED_VERSION marks the zoom as already converted, so the conversion runs once. It
        // is written even when no zoom was stored.
        if (StorageManager.read(StorageKeys.Map.LAST_SAVED_VERSION) != null) {
            return
        }
        val zoomLevelKey = StorageKeys.Map.LAST_ZOOM
        val prevZoomLevel = StorageManager.read(zoomLevelKey) as Number?
        if (prevZoomLevel != null) {
            // derive the zoom level from the stored value, two levels lower
            val newZoomLevel = 21.0 - (ln(prevZoomLevel.toDouble()) / ln(0.5))
            StorageManager.write(zoomLevelKey, max(0, newZoomLevel.toInt() - 2).toDouble()) //never go below 0
        }
        StorageManager.write(StorageKeys.Map.LAST_SAVED_VERSION, 1)
    }

    private fun migrateHawkEntries() {
        try {
            // Scans every nested enum of StorageKeys and copies only constants that implement
            // StorageKey, exist in Hawk and are absent from StorageManager. Values already stored
            // are therefore never overwritten.
            val innerClasses = StorageKeys::class.java.classes
            for (clazz in innerClasses) {
                if (clazz.isEnum) {
                    clazz.enumConstants?.forEach {
                        if (it is StorageKey) {
                            if (Hawk.contains(it.key) && !StorageManager.hasKey(it)) {
                                val value = Hawk.get<Any>(it.key)
                                StorageManager.write(it, value)
                            }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            // A failure stops the copy partway, but deleteAll still runs, so any entries not yet
            // copied are dropped.
            AppLogger2.logThrowable(e)
        }

        Hawk.deleteAll()
    }

    fun migrate(context: Context, lastVersion: Int) {
        // A lastVersion of 1 only clears the cache. A lastVersion of 0 also runs the full Hawk
        // migration.
        if (lastVersion < 2) {
            ApiRequestor.clearCache()
        }
        if (lastVersion < 1) {
            initHawk(context)
            migrateHawkEntries()
            Hawk.destroy()
            migrateZoomLevel()
            clearFirstTimeDeeplinkFlag()
        }
    }
}
