package nonce

/**
 * The state and nonce of the authorization request last opened, kept for the process so that its answer can
 * be checked against them.
 */
object NonceStore {
    @Volatile
    var state: String? = null
        private set

    @Volatile
    var nonce: String? = null
        private set

    @JvmStatic
    fun saveState(value: String) {
        state = value
    }

    @JvmStatic
    fun saveNonce(value: String) {
        nonce = value
    }
}
