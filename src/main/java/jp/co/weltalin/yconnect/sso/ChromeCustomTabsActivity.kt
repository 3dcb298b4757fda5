/*
 * Opens the URL from the launching intent in a Custom Tab and closes itself once the user comes
 * back. onCreate reads the URL and hands it to the launcher's mayLaunchUrl. Whether the callback
 * then reports connected or disconnected, open() launches the tab if a Custom Tabs package
 * resolves and sets isCustomTabsOpened. The next onResume then finishes this activity.
 */
package jp.co.weltalin.yconnect.sso

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import customtabs.CustomTabsCallback
import customtabs.CustomTabsLauncher

internal class ChromeCustomTabsActivity : AppCompatActivity() {

    /**
     * Set only after a launch, so the onResume that follows onCreate does not finish the activity
     * before the tab has been shown.
     */
    private var isCustomTabsOpened: Boolean = false

    private lateinit var url: Uri

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        url = Uri.parse(intent.getStringExtra(EXTRA_URL))

        val launcher = CustomTabsLauncher.getInstance()

        launcher.mayLaunchUrl(applicationContext, url, object : CustomTabsCallback {
            override fun onConnected() {
                open()
            }

            override fun onDisconnected() {
                open()
            }
        })
    }

    override fun onResume() {
        super.onResume()

        if (isCustomTabsOpened) {
            finish()
        }
    }

    private fun open() {
        val customTabsPackageName = CustomTabsLauncher.resolveCustomTabsPackage(applicationContext)

        // When no package resolves, nothing is launched and the flag stays false, so onResume
        // never finishes this activity.
        if (customTabsPackageName != null) {
            CustomTabsLauncher.getInstance().launch(this, customTabsPackageName, url, null)
            isCustomTabsOpened = true
        }
    }

    companion object {
        private const val EXTRA_URL = "EXTRA_URL"

        fun createIntent(context: Context, url: String): Intent {
            val intent = Intent(context, ChromeCustomTabsActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            return intent
        }
    }
}
