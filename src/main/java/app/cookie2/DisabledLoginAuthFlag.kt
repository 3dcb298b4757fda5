package app.cookie2

/**
 * The isDisabledLoginAuthWhenDebug flag of init: in debug mode, requests use the lookup without login.
 */
class DisabledLoginAuthFlag {
    @Volatile
    private var value = false

    fun get(): Boolean = value

    fun set(disabled: Boolean) {
        value = disabled
    }
}
