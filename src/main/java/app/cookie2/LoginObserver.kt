package app.cookie2

/**
 * Watches the login state: each [executeObserver] compares the access token with the one seen last and
 * calls back on a log-in (a token appears), a change of account (another token) or a disabled login (the
 * token expired). The first check only records the state.
 */
class LoginObserver(
    private val loginAccessToken: LoginAccessToken,
    private val appContext: AppContextHolder
) {
    private var onLogIn: () -> Unit = {}
    private var onMigrate: () -> Unit = {}
    private var onDisable: () -> Unit = {}

    private var checked = false
    private var lastToken: String? = null
    private var lastExpired = false

    fun observe(onLogIn: () -> Unit, onMigrate: () -> Unit, onDisable: () -> Unit) {
        this.onLogIn = onLogIn
        this.onMigrate = onMigrate
        this.onDisable = onDisable
    }

    @Synchronized
    fun executeObserver() {
        val context = appContext.getContext() ?: return
        val token = loginAccessToken.getAccessToken(context)
        val expired = !token.isNullOrEmpty() && loginAccessToken.isAccessTokenExpired(context)
        if (checked) {
            when {
                token.isNullOrEmpty() -> Unit
                lastToken.isNullOrEmpty() -> onLogIn()
                token != lastToken -> onMigrate()
                expired && !lastExpired -> onDisable()
            }
        }
        checked = true
        lastToken = token
        lastExpired = expired
    }
}
