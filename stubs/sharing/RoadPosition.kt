// Stand-in for the login SDK's sharing of the login data with the other apps of the same login
// (those apps and their data providers are outside this project): there is no other app here, so
// a share reaches none and is done at once.
package sharing

import android.content.Context
import jp.co.weltalin.yconnect.sdk.SharedData

class RoadPosition(private val context: Context) {
    fun share(data: SharedData, listener: UpdateListener) {
        listener.onUpdated()
    }
}
