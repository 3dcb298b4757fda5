/*
 * Serializable station record in which Id and Time are nullable Doubles and Name and Exit are
 * nullable strings.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities

import java.io.Serializable

data class Station(
    val Id: Double?,
    val Name: String?,
    val Exit: String?,
    val Time: Double?
) : Serializable
