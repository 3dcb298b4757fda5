/*
 * Exception carrying a message and a required underlying cause.
 */
package jp.co.weltalin.android.securedpreferences.keystore

class GenerateKeyPairException(msg: String, t: Throwable) : Exception(msg, t)
