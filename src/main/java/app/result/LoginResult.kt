/*
 * Carries a request code with login state; loginId may be null.
 */
package app.result

data class LoginResult(
        val requestCode: Int,
        val isLogin: Boolean,
        val loginId: String?)
