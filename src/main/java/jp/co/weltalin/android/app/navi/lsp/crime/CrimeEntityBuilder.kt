/*
 * Assembles a CrimeNotificationEntity from one location and one place search result. It finds the
 * POIs first, then builds the text from them, then passes the text and the location to
 * CrimeIntentFactory.
 */
package jp.co.weltalin.android.app.navi.lsp.crime

import java.util.Date
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PlaceSearchEntity

class CrimeEntityBuilder(
        private val crimeLocation: CrimeLocation,
        private val placeSearchEntity: PlaceSearchEntity
) {
    fun build(): CrimeNotificationEntity {
        val crimePoi: CrimePoi = CrimePoiFinder(crimeLocation, placeSearchEntity).build()
        val crimeText: CrimeText = CrimeTextBuilder(
                Date(),
                crimePoi,
                crimeLocation.homeAcList,
                crimeLocation.currentAcList).build()
        val crimeNotice = CrimeIntentFactory(crimeText, crimeLocation)

        return CrimeNotificationEntity(crimeLocation, crimePoi, crimeText, crimeNotice)
    }
}
