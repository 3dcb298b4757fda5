/*
 * Describes one section of a walking route: its departure date is exposed only as formatted text,
 * and sections other than walk-pass are flagged.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class WalkRouteSectionEntity(
    val sectionType: SectionType,
    val sectionName: String,
    private val departureDate: Date?,
    val totalTimeMinute: Double?,
    val totalDistanceMeter: Double?,
    val viaPointIndex: Int?,
    val entranceName: String?
) {
    enum class SectionType {
        START, WALK_PASS, GOAL, VIA
    }

    companion object {
        /**
         * Uses a 24-hour clock, so 9:05 PM formats as 21:05.
         */
        private val timeFormat = SimpleDateFormat("HH:mm", Locale.JAPAN)
    }

    fun formatDepartureTime(): String {
        // A missing departure date yields an empty string, never null.
        return departureDate?.let { timeFormat.format(it) } ?: ""
    }

    val isNotWalkPass: Boolean
        get() = sectionType != SectionType.WALK_PASS
}
