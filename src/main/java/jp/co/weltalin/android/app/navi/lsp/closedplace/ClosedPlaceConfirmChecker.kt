/*
 * Checks the saved closed-place entries on a background thread and reports through the callback,
 * on the main thread, whether any entry's status was updated. Entries older than 90 days are first
 * removed from storage. Entries for which isConfirmed() is false are then collected. A place
 * search for those entries runs at most once per day, gated by a stored last-check time. Positive
 * poiStatus values from the search results are written back onto the matching entries.
 */
package jp.co.weltalin.android.app.navi.lsp.closedplace

import android.os.Handler
import android.os.Looper
import rx.schedulers.Schedulers
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.ClosedPlaceLastCheckTime
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.ClosedPlaceStorage
import jp.co.weltalin.android.app.navi.lsp.extension.isConfirmed
import jp.co.weltalin.android.app.navi.lsp.models.PlaceSearchModel
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import rx.android.schedulers.AndroidSchedulers

/**
 * 閉業確認チェッカー
 */
object ClosedPlaceConfirmChecker {

    @JvmStatic
    fun checkClosedPlaces(callback: (Boolean) -> Unit) {
        // Storage reads and writes run off the main thread; every exit posts the callback result
        // to the main thread.
        thread {
            val nowTimeInMills = System.currentTimeMillis()
            val expireDataList: ArrayList<String> = ArrayList()
            val needRemoveList: ArrayList<ClosedPlaceData> = ArrayList()
            val closedList: MutableList<ClosedPlaceData> =
                StorageManager.readValue(ClosedPlaceStorage.ClosedStorageList)
                    .toMutableList()

            // Example: an entry created 91 days ago is removed, while one created 10 days ago with
            // isConfirmed() false has its gid queued for the search.
            closedList.forEach { closedData ->
                if (nowTimeInMills > closedData.createTime + TimeUnit.DAYS.toMillis(90)) {
                    needRemoveList.add(closedData)
                } else if (!closedData.isConfirmed()) {
                    expireDataList.add(closedData.gid)
                }
            }

            // The write happens only when something expired, so an unchanged list is never
            // rewritten.
            if (needRemoveList.isNotEmpty()) {
                closedList.removeAll(needRemoveList)
                StorageManager.write(ClosedPlaceStorage.ClosedStorageList, closedList)
            }

            // With nothing to look up, there is no search and the stored check time is left
            // unchanged.
            if (expireDataList.isEmpty()) {
                Handler(Looper.getMainLooper()).post { callback(false) }
                return@thread
            }

            // Example: a last check 20 hours ago is under the 24-hour window, so the result is
            // false and no search runs.
            if (nowTimeInMills < StorageManager.readValue(ClosedPlaceLastCheckTime)
                    .toLong() + TimeUnit.DAYS.toMillis(1)
            ) {
                Handler(Looper.getMainLooper()).post { callback(false) }
                return@thread
            }

            // The time is recorded before the search, so a failed or timed-out search still counts
            // as the day's check.
            StorageManager.write(ClosedPlaceLastCheckTime, nowTimeInMills)

            // Results are handled on the io scheduler; after the 60-second timeout, errors reach
            // the error branch below.
            PlaceSearchModel()
                .searchPlaces(
                    PlaceSearchModel.PlaceSearchQueryBuilder()
                        .setGenreIds(expireDataList).build()
                )
                .timeout(60L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .map {
                    // Set when any result gid matches a stored entry; the list is rewritten only
                    // in that case.
                    var isUpdated = false
                    it.results.forEach { place ->
                        place.supplementsEntity?.poiStatus?.let { updatePOIStatus ->
                            if (updatePOIStatus > 0) {
                                // Mutates the same closedList objects that were read above, so the
                                // later write saves the new status.
                                closedList.forEach { closedPlaceData ->
                                    if (closedPlaceData.gid == place.gid) {
                                        closedPlaceData.apply {
                                            poiStatusChangeTime = nowTimeInMills
                                            poiStatus = updatePOIStatus
                                        }
                                        isUpdated = true
                                    }
                                }
                            }
                        }
                    }
                    if (isUpdated) {
                        StorageManager.write(ClosedPlaceStorage.ClosedStorageList, closedList)
                    }
                    isUpdated
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Errors, including the timeout, report false rather than propagating.
                    callback(it)
                }) {
                    callback(false)
                }
        }
    }
}
