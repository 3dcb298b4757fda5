/*
 * Handles two broadcasts. A system clock change reschedules the crime worker, and a dismissed
 * crime notification logs its area and area codes. createIntent builds the deletion intent that
 * this receiver later unpacks, so the extra keys must match on both sides. Null or empty code
 * strings are left out of the intent, and on receipt the home codes are added to the list before
 * the past codes.
 */
package jp.co.weltalin.android.app.navi.lsp.crime

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class CrimeNotificationBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        when {
            // The time-change branch also needs a non-null context. A null intent has a null
            // action, so it falls through to the empty else branch.
            context != null && Intent.ACTION_TIME_CHANGED == intent?.action -> {
                CrimeWorker.scheduleNextRun()
            }
            ACTION_CRIME_NOTIFICATION_DELETED == intent?.action -> {
                // The intent cannot be null here because its action just matched the constant.
                val intentData = intent!!.extras
                val area = intentData?.getString(CrimeNotificationIntents.KEY_AREA)
                val acList = ArrayList<String>()
                intentData?.let { data ->
                    (data.getString(CrimeNotificationIntents.KEY_HOME_AC)?.run {
                        // Codes are comma-separated: "a,b" gives two entries, and a trailing comma
                        // in "a," adds an empty entry.
                        split(",")
                    })?.let {
                        acList.addAll(it)
                    }

                    (data.getString(CrimeNotificationIntents.KEY_PAST_AC)?.run {
                        split(",")
                    })?.let {
                        acList.addAll(it)
                    }
                }
                CrimeLogger().logDeleted(acList, area)
            }
            else -> {
            }
        }
    }

    companion object CrimeNotificationIntents {
        private const val ACTION_CRIME_NOTIFICATION_DELETED =
            "jp.co.weltalin.android.app.navi.lsp.crime.ACTION_CRIME_NOTIFICATION_DELETED"
        private const val KEY_AREA = "area"
        private const val KEY_PAST_AC = "pastac"
        private const val KEY_HOME_AC = "homeac"

        fun createIntent(
            context: Context,
            area: String,
            pastac: String?,
            homeac: String?
        ): Intent {
            return Intent(context, CrimeNotificationBroadcastReceiver::class.java).apply {
                action = ACTION_CRIME_NOTIFICATION_DELETED
                putExtra(KEY_AREA, area)
                // Only empty strings are skipped here, not blank ones, so a code string of spaces
                // still reaches the receiver.
                pastac?.let {
                    if (it.isNotEmpty()) {
                        putExtra(KEY_PAST_AC, it)
                    }
                }
                homeac?.let {
                    if (it.isNotEmpty()) {
                        putExtra(KEY_HOME_AC, it)
                    }
                }
            }
        }
    }
}
