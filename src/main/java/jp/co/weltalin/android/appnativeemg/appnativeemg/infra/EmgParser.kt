/*
 * Turns the alert JSON text into an EmgAlertSet holding up to three alerts, each read from a
 * Result object under its own top-level key. Each alert parser catches its own errors and yields
 * null, so one bad section never spoils the others. Only text that is not a JSON object makes
 * parse throw a FORMAT EmgException.
 */
package jp.co.weltalin.android.appnativeemg.appnativeemg.infra

import app.emergency.EmergencyAlert.Emg1Alert
import app.emergency.EmergencyAlert.Emg2Alert
import app.emergency.EmergencyAlert.Emg3Alert
import app.emergency.EmgAlertSet
import app.emergency.EmgLink
import app.logging2.Logger2
import app.logging2.Logging
import jp.co.weltalin.android.appnativeemg.appnativeemg.exception.EmgException
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Locale

class EmgParser(private val logger: Logger2 = Logging.logger) : Parser<String, EmgAlertSet> {

    private fun parseEmg1(json: JSONObject): Emg1Alert? {
        // A missing EMG key or Result object means no alert, and nothing is logged.
        val emg1 = json.optJSONObject("EMG")?.optJSONObject("Result") ?: return null
        return try {
            // A missing or mistyped required field, or an ObservationTime the date format rejects,
            // throws and turns this whole alert into null. From the optional Image array only the
            // first element whose Area is "99" is kept. No array or no match leaves image null,
            // while a non-object element fails the alert.
            Emg1Alert(
                date = dateFormat.parse(emg1.getString("ObservationTime"))!!.time,
                category = emg1.getInt("Category"),
                maxSeismicIntensity = emg1.getString("MaxSeismicIntensity"),
                epicenterAreaName = emg1.getString("EpicenterAreaName"),
                urlSmartphone = emg1.getString("UrlSmartphone"),
                text = emg1.getString("Text"),
                image = emg1.optJSONArray("Image")
                    ?.let {
                        (0 until it.length()).asSequence().map { index -> it.getJSONObject(index) }
                            .find { image -> image.getString("Area") == "99" }
                    }
                    ?.let { image -> EmgLink(image.getString("Area"), image.getString("Url")) },
            )
        } catch (e: Exception) {
            logger.logError(json.javaClass.simpleName, e)
            null
        }
    }

    private fun parseEmg2(json: JSONObject): Emg2Alert? {
        val emg2 = json.optJSONObject("EMG2")?.optJSONObject("Result") ?: return null
        return try {
            // The same rules as the first alert apply, read from RefTime and Level, and the image
            // kept is the first with Area "1".
            Emg2Alert(
                date = dateFormat.parse(emg2.getString("RefTime"))!!.time,
                level = emg2.getInt("Level"),
                urlSmartphone = emg2.getString("UrlSmartphone"),
                text = emg2.getString("Text"),
                image = emg2.optJSONArray("Image")
                    ?.let {
                        (0 until it.length()).asSequence().map { index -> it.getJSONObject(index) }
                            .find { image -> image.getString("Area") == "1" }
                    }
                    ?.let { image -> EmgLink(image.getString("Area"), image.getString("Url")) },
            )
        } catch (e: Exception) {
            logger.logError(json.javaClass.simpleName, e)
            null
        }
    }

    private fun parseEmg3(json: JSONObject): Emg3Alert? {
        val emg3 = json.optJSONObject("EMG3")?.optJSONObject("Result") ?: return null
        return try {
            // ProdRefTime is epoch seconds held as a string and is scaled to milliseconds, so
            // "1500" becomes 1500000. A non-numeric value fails the alert.
            val epoch = emg3.getString("ProdRefTime").toLong()
            // Article and Url may be JSON null and then become empty strings; Title and Heading
            // are required.
            Emg3Alert(
                epoch * 1000,
                emg3.getString("Title"),
                emg3.getString("Heading"),
                if (emg3.isNull("Article")) "" else emg3.getString("Article"),
                if (emg3.isNull("Url")) "" else emg3.getString("Url"),
            )
        } catch (e: Exception) {
            logger.logError(json.javaClass.simpleName, e)
            null
        }
    }

    @Throws(EmgException::class)
    override fun parse(input: String): EmgAlertSet {
        return try {
            val json = JSONObject(input)
            EmgAlertSet(
                emg1 = parseEmg1(json),
                emg2 = parseEmg2(json),
                emg3 = parseEmg3(json),
            )
        } catch (e: Exception) {
            throw EmgException.formatError(input, e)
        }
    }

    companion object {
        /**
         * All parser instances share this format. Its X letter reads an ISO 8601 zone offset, so
         * parsed times are absolute instants.
         */
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX", Locale.US)
    }
}
