/*
 * Carries an error's code and message, both nullable, as a Serializable value.
 */
package jp.co.weltalin.android.app.navi.lsp.models.entities

import java.io.Serializable

data class TransitionError (
    val Code: String?,
    val Message: String?,
): Serializable
