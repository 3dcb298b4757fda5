/*
 * Exception with a message and optional cause, passed to crash reporting.
 */
package jp.co.weltalin.android.securedpreferences.exceptions

class LogCrashlyticsException(message: String, cause: Throwable? = null) : Exception(message, cause)
