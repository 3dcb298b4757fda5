package app.cookie2

/**
 * The isDebug flag of init: requests go to the test host.
 */
class DebugFlag {
    @Volatile
    private var value = false

    fun get(): Boolean = value

    fun set(debug: Boolean) {
        value = debug
    }
}
