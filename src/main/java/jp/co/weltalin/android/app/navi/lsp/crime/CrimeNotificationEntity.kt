/*
 * Groups everything one anti-crime notification is built and logged from.
 */
package jp.co.weltalin.android.app.navi.lsp.crime

data class CrimeNotificationEntity(
        val crimeLocation: CrimeLocation,
        val crimePoi: CrimePoi,
        val crimeText: CrimeText,
        val crimeIntentFactory: CrimeIntentFactory)
