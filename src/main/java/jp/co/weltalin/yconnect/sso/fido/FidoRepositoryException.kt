/*
 * Exception wrapping a private FidoRepositoryError, with no message or cause.
 */
package jp.co.weltalin.yconnect.sso.fido

internal class FidoRepositoryException(
    private val error: FidoRepositoryError
) : Exception()
