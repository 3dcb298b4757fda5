/*
 * Turns a CrimePoi and a date into the notification and map strings. Title and areaType follow the
 * same priority CrimePoiFinder uses for targetPoi, so they describe the list whose size appears in
 * the text.
 */
package jp.co.weltalin.android.app.navi.lsp.crime

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils
import jp.co.weltalin.android.apps.map.R

class CrimeTextBuilder(
        private val date: Date,
        private val crimePoi: CrimePoi,
        private val acHomeList: List<String>,
        private val acCurrentList: List<String>
) {
    fun build(): CrimeText {
        // dateText is zero-padded yyyyMMdd, while the display strings use unpadded M/d.
        val dateText = SimpleDateFormat("yyyyMMdd", Locale.JAPAN).format(date)

        val title = when {
            crimePoi.nearHomePoi.isNotEmpty() -> ResourceUtils.getString(R.string.crime_text_home)
            crimePoi.nearCurrentPoi.isNotEmpty() -> ResourceUtils.getString(R.string.crime_text_near_location)
            crimePoi.prefectureHomePoi.isNotEmpty() -> {
                // With more than one area code, a shared adjacent-prefecture label is used. With
                // exactly one, the title is the prefecture of the first matching POI.
                if (acHomeList.size > 1) ResourceUtils.getString(R.string.crime_text_adjacent_prefecture)
                else crimePoi.prefectureHomePoi.first().prefecture
            }
            crimePoi.prefectureCurrentPoi.isNotEmpty() -> {
                if (acCurrentList.size > 1) ResourceUtils.getString(R.string.crime_text_adjacent_prefecture)
                else crimePoi.prefectureCurrentPoi.first().prefecture
            }
            else -> ""
        }

        // areaType mirrors the title branches, applying the same size check to choose border or
        // pref. With no POIs, both title and areaType are empty, and CrimeNotifier then returns
        // early because targetPoi is empty.
        val areaType = when {
            crimePoi.nearHomePoi.isNotEmpty() -> {
                "home"
            }
            crimePoi.nearCurrentPoi.isNotEmpty() -> {
                "current"
            }
            crimePoi.prefectureHomePoi.isNotEmpty() -> {
                if (acHomeList.size > 1) "border"
                else "pref"
            }
            crimePoi.prefectureCurrentPoi.isNotEmpty() -> {
                if (acCurrentList.size > 1) "border"
                else "pref"
            }
            else -> ""
        }

        val notificationTextDate = SimpleDateFormat("M/d", Locale.JAPAN).format(date)

        // notification text
        val text = ResourceUtils.getFormattedString(R.string.crime_text_map_text, crimePoi.targetPoi.size, notificationTextDate)
        val mapTitle = ResourceUtils.getString(R.string.crime_text_map_title)
        val mapSubTitle = ResourceUtils.getFormattedString(
                R.string.crime_text_map_sub_title,
                crimePoi.targetPoi.size, title, notificationTextDate
        )

        return CrimeText(
                date = dateText,
                areaType = areaType,
                title = title,
                text = text,
                mapTitle = mapTitle,
                mapSubTitle = mapSubTitle
        )
    }
}
