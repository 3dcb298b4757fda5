package app.ui.toolbar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.AppBarLayout;

import jp.co.weltalin.android.app.navi.lsp.views.listeners.AppBarStateChangeListener;
import jp.co.weltalin.android.apps.map.R;

/**
 * Manages icon color changes on a toolbar
 * based on AppBarLayout scroll state (expanded/collapsed).
 *
 * <p>This class applies light or dark icon styles
 * for the navigation icon and the icons of two menu items.</p>
 */
public class ToolbarIconController {

	private final Context context;
	private final AppBarLayout appBarLayout;

	private final Toolbar toolbar;
	private final MenuItem primaryMenuItem;
	private final MenuItem secondaryMenuItem;

	/**
	 * Starts true, so attachToAppBar applies the dark style first unless forceLightStyle ran
	 * before it.
	 */
	private boolean darkMode = true;

	/**
	 * Constructs a ToolbarIconController.
	 *
	 * @param context       Context for accessing resources
	 * @param appBarLayout  The AppBarLayout whose scroll state controls the icon color
	 * @param toolbar       The toolbar containing the navigation icon
	 * @param primaryMenuItem       Menu item to toggle visibility
	 * @param secondaryMenuItem          Menu item whose icon is tinted
	 */
	public ToolbarIconController(Context context, AppBarLayout appBarLayout,
			Toolbar toolbar, MenuItem primaryMenuItem,
			MenuItem secondaryMenuItem) {
		this.context = context;
		this.appBarLayout = appBarLayout;
		this.toolbar = toolbar;
		this.primaryMenuItem = primaryMenuItem;
		this.secondaryMenuItem = secondaryMenuItem;
	}

	/**
	 * Applies "light" icon styles:
	 * <ul>
	 *   <li>Navigation icon → common_primary_icon color</li>
	 *   <li>Secondary menu item icon → common_primary_icon color</li>
	 *   <li>Sets the primary menu item visible and enabled</li>
	 * </ul>
	 *
	 * <p>This is used when the collapsed toolbar is active.</p>
	 *
	 * @param toolbar       Toolbar to apply style
	 * @param primaryMenuItem       Menu item controlling visibility
	 * @param secondaryMenuItem          Menu item whose icon is tinted
	 */
	private void applyLightStyle(Toolbar toolbar, MenuItem primaryMenuItem,
			MenuItem secondaryMenuItem) {
		// Records the applied style so isDarkMode reports it and a later attachToAppBar reapplies
		// it.
		this.darkMode = false;

		Drawable navIcon = toolbar.getNavigationIcon();
		tintIcon(navIcon, R.color.common_primary_icon);

		Drawable shareIcon = secondaryMenuItem.getIcon();
		tintIcon(shareIcon, R.color.common_primary_icon);

		// The primary item is usable only in the light style; the dark style hides and disables it
		// again.
		primaryMenuItem.setVisible(true);
		primaryMenuItem.setEnabled(true);
	}

	/**
	 * Applies "dark" icon styles:
	 * <ul>
	 *   <li>Navigation icon → dark_primary_parts color</li>
	 *   <li>Secondary menu item icon → dark_primary_parts color</li>
	 *   <li>Hides and disables the primary menu item</li>
	 * </ul>
	 *
	 * <p>This is used when the expanded toolbar is active.</p>
	 *
	 * @param toolbar       Toolbar to apply style
	 * @param primaryMenuItem       Menu item controlling visibility
	 * @param secondaryMenuItem          Menu item whose icon is tinted
	 */
	private void applyDarkStyle(Toolbar toolbar, MenuItem primaryMenuItem,
			MenuItem secondaryMenuItem) {

		this.darkMode = true;

		Drawable navIcon = toolbar.getNavigationIcon();
		tintIcon(navIcon, R.color.dark_primary_parts);

		Drawable shareIcon = secondaryMenuItem.getIcon();
		tintIcon(shareIcon, R.color.dark_primary_parts);

		primaryMenuItem.setVisible(false);
		primaryMenuItem.setEnabled(false);
	}

	/**
	 * Tints a drawable with a given resource color.
	 *
	 * @param drawable Drawable to tint
	 * @param colorRes Color resource ID
	 */
	private void tintIcon(Drawable drawable, int colorRes) {
		// A null icon or context is skipped, and that icon keeps its previous tint.
		if (drawable != null && context != null) {
			// mutate() gives this drawable its own state, so the tint does not spread to other
			// drawables loaded from the same resource.
			drawable.mutate().setColorFilter(
					ContextCompat.getColor(context, colorRes), PorterDuff.Mode.SRC_ATOP);
			// NOSONAR: setColorFilter deprecated
		}
	}

	/**
	 * Forces all icons to light style regardless of AppBar state.
	 */
	public void forceLightStyle() {

		this.darkMode = false;

		Drawable navIcon = toolbar.getNavigationIcon();
		tintIcon(navIcon, R.color.common_primary_icon);

		Drawable shareIcon = secondaryMenuItem.getIcon();
		tintIcon(shareIcon, R.color.common_primary_icon);

		// Unlike applyLightStyle, this also tints the primary item's own icon.
		Drawable menuIcon = primaryMenuItem.getIcon();
		tintIcon(menuIcon, R.color.common_primary_icon);

		primaryMenuItem.setVisible(true);
		primaryMenuItem.setEnabled(true);
	}

	/**
	 * @return true if currently in dark mode
	 */
	public boolean isDarkMode() {
		return darkMode;
	}

	/**
	 * Attaches this controller to the AppBarLayout so that icon colors
	 * automatically update when scroll state changes.
	 *
	 * <p>Applies the default style immediately based on the current
	 * value of {@link #darkMode}.</p>
	 */
	public void attachToAppBar() {
		// Applies a style once up front so the icons match before any scroll state change arrives.
		if (darkMode) {
			applyDarkStyle(toolbar, primaryMenuItem, secondaryMenuItem);
		} else {
			applyLightStyle(toolbar, primaryMenuItem, secondaryMenuItem);
		}

		appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
			@Override
			public void onStateChanged(AppBarLayout appBarLayout,
					State state) {
				// Only the start of expanding and the end of collapsing switch styles; every other
				// state keeps the current style.
				switch (state) {
					case STARTED_EXPANDING:
						applyDarkStyle(toolbar, primaryMenuItem, secondaryMenuItem);
						break;
					case ENDED_COLLAPSING:
						applyLightStyle(toolbar, primaryMenuItem, secondaryMenuItem);
						break;
					default:
						break;
				}
			}
		});
	}
}
