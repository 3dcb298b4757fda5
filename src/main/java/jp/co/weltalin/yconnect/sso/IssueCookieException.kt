/*
 * Wraps an IssueCookieError so that handlers can read the error back from the thrown exception.
 */
package jp.co.weltalin.yconnect.sso

internal class IssueCookieException(val error: IssueCookieError) : Exception(error.msg)
