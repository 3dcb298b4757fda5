// Stand-in for the Miffy A/B test SDK (an outside library that no registry serves), under the
// short name the app calls it by. It keeps the settings the app makes, reaches no server and puts
// the user in no experiment: the experiment list is always empty (null), and a fetch completes at
// once with nothing assigned.
package jp.co.weltalin.android.mfn

import android.content.Context
import android.os.Handler
import android.os.Looper

object d_2 {
    private var clientId: String? = null
    private var userId: String? = null
    private var debug = false
    private var env = Env.Production

    /** The experiments the user takes part in, for the given ids: none. */
    @JvmStatic
    fun b(context: Context, experimentIds: List<String>): String? = null

    /** Sets the client id. */
    @JvmStatic
    fun c(clientId: String) {
        this.clientId = clientId
    }

    /** Switches debug logging. */
    @JvmStatic
    fun d(debug: Boolean) {
        this.debug = debug
    }

    /** Selects the server environment. */
    @JvmStatic
    fun e(env: Env) {
        this.env = env
    }

    /** Sets the user id. */
    @JvmStatic
    fun f(userId: String) {
        this.userId = userId
    }

    /** Fetches the experiments: nothing to fetch here, so the completion runs on the main thread. */
    @JvmStatic
    fun g(context: Context, experimentIds: List<String>, completion: () -> Unit) {
        Handler(Looper.getMainLooper()).post { completion() }
    }
}
