package jp.co.weltalin.android.haas.storevisit.logging.data.repository

import android.content.Context
import com.google.android.gms.location.ActivityTransitionEvent
import jp.co.weltalin.android.haas.core.util.SdkLog
import jp.co.weltalin.android.haas.storevisit.logging.data.database.ActRecognitionTable
import jp.co.weltalin.android.haas.storevisit.logging.data.database.DBExecutor

/**
 * Stores the user's activity transitions (on the caller's thread, which must not be the main one).
 */
internal class ActRecognitionRepository(private val context: Context) {
    fun addData(event: ActivityTransitionEvent) {
        try {
            DBExecutor.getDB(context).getActRecognitionDao().insert(
                ActRecognitionTable(
                    activityType = event.activityType,
                    transitionType = event.transitionType,
                    timestamp = System.currentTimeMillis()
                )
            )
        } catch (e: Exception) {
            SdkLog.warn(TAG, SdkLog.LOG_DB_ERROR, e)
        }
    }

    private companion object {
        const val TAG = "ActRecognitionRepository"
    }
}
