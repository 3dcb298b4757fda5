package shortcut

import android.content.Intent
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.AddShortcutDialog
import jp.co.weltalin.android.app.navi.lsp.fragments.HomeRouter
import jp.co.weltalin.android.app.navi.lsp.shortcut.AddShortcutDialogFragment
import jp.co.weltalin.android.app.navi.lsp.shortcut.RouteShortcutUrlCreator
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

/**
 * The launcher shortcuts of MainActivity:
 * - the home shortcut (AddShortcutDialogFragment pins it): opens the route to the registered home,
 *   or the home registration when none is set;
 * - a route shortcut (RouteShortcutFragment pins it, the conditions in its "uri" extra): opens the
 *   route search with those conditions;
 * - the offer to pin the home shortcut, shown once, on a launch after the first one.
 *
 * A shortcut intent is acted on once: its action is cleared afterwards, so a recreated activity
 * does not open the route again.
 */
class ShortcutHandler {

    /**
     * Set on the first launch (start guide): the offer waits for a later launch.
     */
    private var firstLaunch = false

    fun prepare() {
        firstLaunch = true
    }

    fun hasPendingShortcut(): Boolean =
        !firstLaunch && StorageManager.readValue(AddShortcutDialog.SHOWN) != true

    fun showPendingShortcut(activity: MainActivity) {
        AddShortcutDialogFragment().show(
            activity.supportFragmentManager,
            AddShortcutDialogFragment::class.java.simpleName
        )
        StorageManager.write(AddShortcutDialog.SHOWN, true)
    }

    /**
     * The home shortcut. Returns false for any other intent.
     */
    fun tryHandleIntent(activity: MainActivity, intent: Intent?): Boolean {
        if (intent?.action != activity.getString(R.string.intent_action_show_way_the_home)) {
            return false
        }
        intent.action = null
        HomeRouter.routeHomeOrRegister(activity)
        return true
    }

    /**
     * A route shortcut. Any other intent, or one without a readable "uri", is left alone.
     */
    fun handleIntent(activity: MainActivity, intent: Intent?) {
        if (intent?.action != activity.getString(R.string.intent_action_show_route_search)) {
            return
        }
        intent.action = null
        val conditions = RouteShortcutUrlCreator.parseUrl(intent.getStringExtra("uri")) ?: return
        HomeRouter.searchRoute(activity, conditions, null)
    }
}
