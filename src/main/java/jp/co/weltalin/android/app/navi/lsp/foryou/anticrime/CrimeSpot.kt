/*
 * Holds one crime result with its kind, address and position. Only the coordinates are exposed,
 * along with a readable toString.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.anticrime

import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates

data class CrimeSpot(
    private val kind: String,
    private val address: String,
    private val coordinates: Coordinates
) {
    fun getCoordinates(): Coordinates = coordinates

    override fun toString(): String = "Crime(kind=$kind, address=$address, coordinates=$coordinates)"
}
