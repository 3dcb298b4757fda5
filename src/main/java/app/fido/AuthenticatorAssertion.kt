/*
 * Carries one assertion's key id, signature, authenticator data and client data, all as strings.
 */
package app.fido

data class AuthenticatorAssertion(
    val keyId: String,
    val signature: String,
    val authenticatorData: String,
    val clientDataJSON: String,
)
