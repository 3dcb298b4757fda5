/*
 * Opens crime mode through a view intent on a custom-scheme URI, only when the availability check
 * passes; otherwise openCrimeMode does nothing.
 */
package app.crime

import android.content.Context
import android.content.Intent
import android.net.Uri
import jp.co.weltalin.android.app.navi.lsp.notification.NotificationUtil
import jp.co.weltalin.android.app.navi.lsp.utils.AppVersionChecker

internal class CrimeModeOpener(
	private val context: Context,
) {
	private fun isCrimeModeAvailable(): Boolean {
		// All three conditions must hold: all notifications are enabled, the installed version
		// compares EQUAL to "6.13.1", and the version type is not V6_3_3.
		return NotificationUtil.isAllNotificationEnabled() &&
			AppVersionChecker.compareWithInstalledVersion(context, "6.13.1") == AppVersionChecker.Compare.EQUAL &&
			AppVersionChecker.getVersionType() != AppVersionChecker.VersionType.V6_3_3
	}

	fun openCrimeMode() {
		if (isCrimeModeAvailable()) {
			val url = "yjmap://mode/?modetype=crime"
			launchUri(url)
		}
	}

	private fun launchUri(url: String) {
		// Started from a receiver's context, so the activity needs a task of its own.
		context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
	}

	companion object {
	}
}
