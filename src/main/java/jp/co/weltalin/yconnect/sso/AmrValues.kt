/*
 * Lists amr values with their string form; SWK maps to "swk".
 */
package jp.co.weltalin.yconnect.sso

enum class AmrValues(val value: String) {

    SWK("swk");
}
