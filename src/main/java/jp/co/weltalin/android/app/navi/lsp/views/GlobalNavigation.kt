/*
 * Renders a bottom tab bar from the main_bottom_bar layout and routes taps on its five tabs to
 * page navigation. bind marks the current page's tab as selected and installs the click listeners,
 * so tabs react only after it has been called. Each handler logs the tap through the
 * CustomLoggerManager. The theme, review and settings handlers then either open their page or, if
 * their tab is already selected, locate the top fragment through findPageFragment and reset its
 * scroll.
 */
package jp.co.weltalin.android.app.navi.lsp.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.MassThemeMapListFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.MypageSettingFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.StartAndGoalSettingFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.review.ReviewTopFragment
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.utils.FragmentUtils
import jp.co.weltalin.android.app.navi.lsp.viewmodels.topcard.TopCardViewModel
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

class GlobalNavigation @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) :
  ConstraintLayout(context, attrs, defStyleAttr) {

  /**
   * The page the bar is bound for, which decides the tab bind selects. TOP has no entry in
   * pageFragmentNames, and the route tab has no value here.
   */
  enum class CurrentPage {
    TOP, THEME, REVIEW, SETTINGS
  }

  /**
   * Maps a view id to the child found for it. Nothing here removes entries, so a lookup keeps
   * returning the first view found for an id.
   */
  val viewCache = mutableMapOf<Int, View>()
  private var loggerManager: CustomLoggerManager? = null

  init {
    LayoutInflater.from(context).inflate(R.layout.main_bottom_bar, this, true)
    background = ContextCompat.getDrawable(context, R.drawable.shadow_bottom_bar)
    // Passing a null listener still makes the bar clickable, so taps on the gaps between tabs are
    // consumed by the bar instead of reaching views below it.
    setOnClickListener(null)
  }

  fun bind(
    mainActivity: MainActivity,
    currentPage: CurrentPage,
    loggerManager: CustomLoggerManager
  ) {
    visibility = VISIBLE

    this.loggerManager = loggerManager

    // Only the tab of currentPage is set selected, and nothing here clears the others. The theme,
    // review and settings handlers later read that selected flag to choose between resetting
    // scroll and opening the page.
    when (currentPage) {
      CurrentPage.TOP -> findCachedViewById<TextView>(ViewIds.tab_top)!!.isSelected = true
      CurrentPage.THEME -> findCachedViewById<TextView>(ViewIds.tab_theme)!!.isSelected = true
      CurrentPage.REVIEW -> findCachedViewById<TextView>(ViewIds.tab_review)!!.isSelected = true
      CurrentPage.SETTINGS -> findCachedViewById<TextView>(ViewIds.tab_setting)!!.isSelected = true
    }

    findCachedViewById<TextView>(ViewIds.tab_top)!!.setOnClickListener {
      onTopTabClick(loggerManager, mainActivity, currentPage, it)
    }

    findCachedViewById<TextView>(ViewIds.tab_theme)!!.setOnClickListener {
      onThemeTabClick(loggerManager, this, mainActivity, it)
    }

    // The route tab is a ConstraintLayout that is never marked selected, and its handler always
    // opens the start-and-goal screen.
    findCachedViewById<ConstraintLayout>(ViewIds.tab_route)!!.setOnClickListener {
      onRouteTabClick(loggerManager, mainActivity, it)
    }

    findCachedViewById<TextView>(ViewIds.tab_review)!!.setOnClickListener {
      onReviewTabClick(loggerManager, this, mainActivity, it)
    }

    findCachedViewById<TextView>(ViewIds.tab_setting)!!.setOnClickListener {
      onSettingsTabClick(loggerManager, this, mainActivity, it)
    }
  }

  /**
   * Returns the cached view for id, or finds it with findViewById and caches it. A missing id
   * returns null and is not cached, so it is searched again on every call, and the !! at bind's
   * call sites throws on it.
   */
  fun <T : View> findCachedViewById(id: Int): T? {
    var view: T? = viewCache[id] as? T
    if (view == null) {
      view = findViewById<T>(id)
      if (view != null) {
        viewCache[id] = view
      }
    }
    return view
  }

  companion object {
    @JvmStatic
    private val pageFragmentNames = mapOf(
      CurrentPage.THEME to MassThemeMapListFragment::class.java.name,
      CurrentPage.REVIEW to ReviewTopFragment::class.java.name,
      CurrentPage.SETTINGS to MypageSettingFragment::class.java.name
    )

    @JvmStatic
    private fun onSettingsTabClick(
      loggerManager: CustomLoggerManager,
      context: GlobalNavigation,
      mainActivity: MainActivity,
      view: View
    ) {
      loggerManager.logClick("tab", "setting", 1)
      // An already selected tab only resets scroll, and only when the top fragment really is the
      // settings page. Otherwise the page is opened.
      if (view.isSelected) {
        val currentFragment = context.findPageFragment(mainActivity, CurrentPage.SETTINGS)
        if (currentFragment is MypageSettingFragment) {
          currentFragment.resetScroll()
        }
      } else {
        MypageSettingFragment.open(mainActivity)
      }
    }

    @JvmStatic
    private fun onReviewTabClick(
      loggerManager: CustomLoggerManager,
      context: GlobalNavigation,
      mainActivity: MainActivity,
      view: View
    ) {
      loggerManager.logClick("tab", "review", 1)
      if (view.isSelected) {
        val currentFragment = context.findPageFragment(mainActivity, CurrentPage.REVIEW)
        if (currentFragment is ReviewTopFragment) {
          currentFragment.resetScroll()
        }
      } else {
        ReviewTopFragment.open(mainActivity, ReviewTopFragment.From.TOPTAB)
      }
    }

    @JvmStatic
    private fun onRouteTabClick(
      loggerManager: CustomLoggerManager,
      mainActivity: MainActivity,
      it: View?
    ) {
      loggerManager.logClick("tab", "route", 1)
      StartAndGoalSettingFragment.openByGlobalNavigation(mainActivity)
    }

    @JvmStatic
    private fun onThemeTabClick(
      loggerManager: CustomLoggerManager,
      context: GlobalNavigation,
      mainActivity: MainActivity,
      view: View
    ) {
      loggerManager.logClick("tab", "theme", 1)
      if (view.isSelected) {
        val currentFragment = context.findPageFragment(mainActivity, CurrentPage.THEME)
        if (currentFragment is MassThemeMapListFragment) {
          currentFragment.resetScroll()
        }
      } else {
        MassThemeMapListFragment.open(
          mainActivity,
          MassThemeMapListFragment.From.TOPTAB
        )
      }
    }

    @JvmStatic
    private fun onTopTabClick(
      loggerManager: CustomLoggerManager,
      mainActivity: MainActivity,
      currentPage: CurrentPage,
      view: View
    ) {
      loggerManager.logClick("tab", "top", 1)
      // Pops the outer fragments and marks this tab selected. When the bar was bound for TOP, it
      // also sets the mode of the activity-scoped TopCardViewModel, which is shared with anything
      // else observing it.
      mainActivity.backOuterFragmentAll(false, false)
      view.isSelected = true
      if (currentPage == CurrentPage.TOP) {
        ViewModelProvider(mainActivity).get(TopCardViewModel::class.java).mode.setValue(4)
      }
    }
  }

  // Returns the current fragment only when it is the one registered for the given page
  private fun findPageFragment(
    activity: MainActivity,
    currentPage: CurrentPage
  ): BaseFragment? {
    var fragment: Fragment? = FragmentUtils.getTopFragment(activity.supportFragmentManager)
    // For TOP the map lookup gives null, so let is skipped and null == true is false, giving null.
    // For THEME, a top fragment tagged with MassThemeMapListFragment's class name is returned, and
    // any other tag gives null.
    if (pageFragmentNames[currentPage]?.let { fragment?.tag == it } == true) {
      fragment = fragment as? BaseFragment?
    } else {
      fragment = null
    }
    return fragment as? BaseFragment
  }
}
