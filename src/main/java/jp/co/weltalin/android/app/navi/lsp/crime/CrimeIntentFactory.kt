/*
 * Builds the two PendingIntents attached to an anti-crime notification. The tap intent opens
 * MainActivity with a custom-scheme URI carrying the date, titles, area type, area-code lists and
 * coordinates. The delete intent gives the area type and code lists to
 * CrimeNotificationBroadcastReceiver. The secondary constructor takes these values from CrimeText
 * and CrimeLocation. The code lists are joined once, at construction, into comma-separated
 * strings.
 */
package jp.co.weltalin.android.app.navi.lsp.crime

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates
import jp.co.weltalin.android.apps.mic.maps.MainActivity

class CrimeIntentFactory(
        private val date: String,
        private val mapTitle: String,
        private val mapSubTitle: String,
        private val areaType: String,
        private val locationHome: Coordinates?,
        private val locationCurrent: Coordinates?,
        acHomeList: List<String>,
        acCurrentList: List<String>
) {
    /**
     * An empty list becomes null rather than an empty string, so the URI and the receiver intent
     * can omit it; a list of a and b becomes "a,b".
     */
    private val currentAcList = acCurrentList.takeIf { it.isNotEmpty() }?.joinToString(",")
    private val homeAcList = acHomeList.takeIf { it.isNotEmpty() }?.joinToString(",")

    constructor(crimeText: CrimeText, crimeLocation: CrimeLocation) : this(
            crimeText.date, crimeText.mapTitle, crimeText.mapSubTitle, crimeText.areaType,
            crimeLocation.home, crimeLocation.current,
            crimeLocation.homeAcList, crimeLocation.currentAcList
    )

    /**
     * The current location uses the past prefix (pastac, pastlat, pastlon), and the home location
     * uses the home prefix. Each optional parameter is added only when its value is present.
     */
    private fun buildMapUri(): Uri {
        val uriBuilder = Uri.Builder()
                .scheme("yjmap")
                .authority("crime")
                .appendQueryParameter("date", date)
                .appendQueryParameter("title", mapTitle)
                .appendQueryParameter("subtitle", mapSubTitle)
                .appendQueryParameter("areatype", areaType)
        if (!currentAcList.isNullOrEmpty()) {
            uriBuilder.appendQueryParameter("pastac", currentAcList)
        }
        if (!homeAcList.isNullOrEmpty()) {
            uriBuilder.appendQueryParameter("homeac", homeAcList)
        }
        locationCurrent?.let {
            uriBuilder.appendQueryParameter("pastlat", it.latitude.toString())
            uriBuilder.appendQueryParameter("pastlon", it.longitude.toString())
        }
        locationHome?.let {
            uriBuilder.appendQueryParameter("homelat", it.latitude.toString())
            uriBuilder.appendQueryParameter("homelon", it.longitude.toString())
        }
        return uriBuilder.build()
    }

    /**
     * マップを起動するIntent
     */
    fun createMapIntent(context: Context): PendingIntent {
        val commandIntent = Intent(context, MainActivity::class.java)
        commandIntent.data = buildMapUri()
        // FLAG_IMMUTABLE stops whoever fires the PendingIntent from changing it.
        // FLAG_UPDATE_CURRENT refreshes an existing PendingIntent with an equal intent and request
        // code 0.
        return PendingIntent.getActivity(context, 0, commandIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    /**
     * 削除ログ送信のレシーバを起動するIntent
     */
    fun createNotificationIntent(context: Context): PendingIntent {
        // The receiver gets only the area type and the two code strings, current before home, each
        // possibly null.
        val intent = CrimeNotificationBroadcastReceiver.createIntent(context, areaType, currentAcList, homeAcList)
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }
}
