/*
 * Picks client credentials by the WebApi direction, and each getter calls WebApi.getDirection()
 * again on every read, so a change of direction shows up on the next access.
 */
package jp.co.weltalin.android.app.navi.lsp.consts

object ApiKeys {

    @JvmStatic
    val clientId: String
        get() {
            // An identity check is enough here because enum entries are singletons.
            if (WebApi.getDirection() === WebApi.Direction.STAGING) {
                return "YOUR_STAGING_CLIENT_ID"
            }

            return "YOUR_CLIENT_ID"
        }

    @JvmStatic
    val clientKey: String
        get() {
            if (WebApi.getDirection() === WebApi.Direction.STAGING) {
                return "YOUR_STAGING_CLIENT_KEY"
            }

            return "YOUR_CLIENT_KEY"
        }

    @JvmStatic
    fun isClientId(clientId: String): Boolean {
        return "YOUR_OTHER_CLIENT_ID" == clientId
    }
}
