/*
 * Shares a title and URL as plain text through a chooser opened from a toolbar menu item.
 * setShareContent stores the pair and shows the item only for a non-empty URL. bind installs a
 * guarded click listener that launches the chooser, unlocks the guard and logs the click when a
 * tracker is set.
 */
package app.ui.toolbar;

import android.app.Activity;
import android.view.MenuItem;

import androidx.core.app.ShareCompat;

import analytics2.ClickTracker;
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils;
import jp.co.weltalin.android.apps.map.R;

import org.apache.commons.lang.StringUtils;

/**
 * Handles sharing of a title and URL through a share chooser.
 * Also handles visibility change of the menuItem and click action changes
 */
public class ShareController {

	private final Activity activity;
	private final MenuItem shareMenuItem;
	private String title;
	private String url;
	private ClickTracker ultLogger;

	public ShareController(Activity activity, MenuItem shareMenuItem) {
		this.activity = activity;
		this.shareMenuItem = shareMenuItem;
	}

	/**
	 * Returns true so the click counts as handled, and logging is skipped while no tracker is set.
	 */
	private boolean onShareClicked(MenuItem item, ClickListenerUtils.ClickGuard clickGuard) {
		startShare(title, url);
		clickGuard.unlock();
		if (ultLogger != null) {
			ultLogger.sendUltClick("shr", "shrbtn", 0);
		}
		return true;
	}

	private void startShare(String title, String url) {
		// A null field is concatenated as the text null, so a click before any content is set
		// shares null, a newline, then null.
		String sendText = title + "\n" + url;
		ShareCompat.IntentBuilder intentBuilder = ShareCompat.IntentBuilder.from(activity);
		intentBuilder.setChooserTitle(R.string.share_title);
		intentBuilder.setText(sendText);
		intentBuilder.setType("text/plain");
		intentBuilder.startChooser();
	}

	/**
	 * The menu item does not respond to clicks until this is called.
	 */
	public void bind() {
		ClickListenerUtils.setGuardedMenuClickListener(
				shareMenuItem, (menuItem, clickGuard) -> onShareClicked(menuItem, clickGuard));
	}

	public void setShareContent(String title, String url) {
		this.title = title;
		this.url = url;
		// isNotEmpty treats a null URL and an empty URL alike, so either one hides the item.
		if (shareMenuItem != null) {
			shareMenuItem.setVisible(StringUtils.isNotEmpty(url));
		}
	}

	public void setUltLogger(ClickTracker ultLogger) {
		this.ultLogger = ultLogger;
	}

	/**
	 * Unlike setShareContent, this constructor leaves the menu item's visibility unchanged.
	 */
	public ShareController(Activity activity, MenuItem shareMenuItem, String title, String url) {
		this.activity = activity;
		this.shareMenuItem = shareMenuItem;
		this.title = title;
		this.url = url;
	}
}
