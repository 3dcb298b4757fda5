/*
 * Carries one attestation's key id, client data and attestation object, all as strings.
 */
package app.fido

data class AuthenticatorAttestation(
    val keyId: String,
    val clientDataJSON: String,
    val attestationObject: String,
)
