/*
 * Routes screen changes for MainActivity's support FragmentManager. Screens are added into the
 * outer container on the back stack, one overlay is swapped in a single tagged slot, and back
 * presses are resolved through listeners, navigation screens, the back stack and finally the map
 * screen. The three show variants share showFragmentInternal, which may first show a caution
 * dialog and registers navigation screens with NaviFragmentManager. After a pop,
 * resumeCurrentFragment recomputes currentFragment from the stacks and sends it onForeground. The
 * activity is held weakly and must still exist whenever a member runs.
 */
package jp.co.weltalin.android.apps.mic.maps

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import app.lifecycle2.LifecycleListener
import java.lang.ref.WeakReference
import java.util.ArrayDeque
import java.util.Deque
import jp.co.weltalin.android.app.carnavi.fragments.route.BicycleNaviFragment
import jp.co.weltalin.android.app.carnavi.fragments.route.CarnaviFragment
import jp.co.weltalin.android.app.carnavi.fragments.route.NaviStartMessageDialogFragment
import jp.co.weltalin.android.app.map.multitask.controller.canGoBack
import jp.co.weltalin.android.app.map.multitask.controller.canOpenFragment
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.ShouldShowCaution
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.BrowserFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.ContainerFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.MapViewFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.OverlayFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.RouteFragment
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.utils.FragmentUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ToastMessages
import jp.co.weltalin.android.app.navi.lsp.viewmodels.FragmentEventViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.StorageLiveData
import jp.co.weltalin.android.app.navi.lsp.views.GlobalNavigation
import jp.co.weltalin.android.apps.map.R

class FragmentNavigator(activity: MainActivity) {
    /**
     * Changed only by setCurrentFragment, resumeCurrentFragment and popToRoot; showing a fragment
     * does not set it, so callers or a later pop must update it.
     */
    private var currentFragment: Fragment? = null
    /**
     * Set by every push, replace or switch that gets past the guards, but not by
     * showOverlayFragment. onBackPressed casts it to BaseFragment, so anything shown through
     * showFragmentInternal must be a BaseFragment.
     */
    var lastShownFragment: Fragment? = null
        private set
    /**
     * Shared by handleExitConfirm and the start-guide branch of onBackPressed, so both use one
     * two-second window. Starting at 0, the first press is always outside the window.
     */
    private var lastBackPressTime: Long = 0

    /**
     * Weak, so the navigator does not keep a destroyed activity alive.
     */
    private val activityRef: WeakReference<MainActivity> = WeakReference(activity)

    /**
     * The Lazy from viewModels() resolves the activity-scoped ViewModel on first access, not at
     * construction.
     */
    private val navigationViewModelLazy: Lazy<FragmentEventViewModel> = activity.viewModels()

    /**
     * Used as a stack: push and peek work on the head, so the most recently added listener is
     * asked first.
     */
    private val onBackPressedListeners: Deque<BackPressListener> = ArrayDeque()

    private fun showFragmentInternal(
        fragment: Fragment?,
        transit: Int,
        notifyBackground: Boolean,
        removeCurrent: Boolean,
        removeSecondary: Boolean
    ) {
        if (fragment == null) {
            return
        }
        // The fragment is shown only when canOpenFragment returns false.
        if (activity.canOpenFragment(fragment)) {
            return
        }
        val dialog = NaviStartMessageDialogFragment()
        val bundle = Bundle()
        if (fragment is CarnaviFragment) {
            naviFragmentManager.carnaviFragment = fragment
            // A dialog is shown only when the stored flag is exactly true; null or false skips it,
            // and the navigation fragment is added either way.
            if (StorageLiveData(ShouldShowCaution.CAR_ENABLE).value == true) {
                bundle.putSerializable("NaviType", NaviStartMessageDialogFragment.NaviType.CAR)
                dialog.arguments = bundle
                dialog.show(activity.fragmentManager, "")
            }
        } else if (fragment is BicycleNaviFragment) {
            if (StorageLiveData(ShouldShowCaution.BICYCLE_ENABLE).value == true) {
                bundle.putSerializable("NaviType", NaviStartMessageDialogFragment.NaviType.BICYCLE)
                dialog.arguments = bundle
                dialog.show(activity.fragmentManager, "")
            }
        } else if (fragment is RouteFragment) {
            naviFragmentManager.setRouteFragment(fragment)
        } else if (fragment is BaseFragment) {
            fragment.initStartTime()
        }
        // All hides and the add go into one transaction, so one back-stack pop reverses them
        // together and shows the hidden screens again.
        val manager = fragmentManager
        val transaction = manager.beginTransaction()
        if (removeCurrent) {
            FragmentUtils.getTopFragment(manager)?.let {
                transaction.hide(it)
            }
            // removeSecondary only counts when removeCurrent is true. pushFragment hides only the
            // top, replaceFragment hides the top and the one below it, and switchFragment hides
            // neither. Hidden screens keep their views; popping the entry shows them again.
            if (removeSecondary) {
                FragmentUtils.findFragment(manager, null, 1)?.let {
                    transaction.hide(it)
                }
            }
        }
        // Set before the transaction commits, so it names the new screen even while the add is
        // still pending.
        lastShownFragment = fragment
        if (notifyBackground) {
            // commit() has not run yet, so topFragment still returns the outgoing screen, and that
            // screen receives onBackground.
            notifyCurrentBackground()
        }
        // The same name is used as the fragment tag and the back-stack entry name, which is what
        // popBackStackByTag matches.
        transaction.add(R.id.outer_fragment_container, fragment, FragmentUtils.getFragmentName(fragment))
            .setTransition(transit)
            .addToBackStack(FragmentUtils.getFragmentName(fragment))
            .commit()
        // commit() only schedules the transaction, so observers receive the fragment before it has
        // been attached.
        navigationViewModel.fragmentEvents.value = fragment
    }

    private val activity: MainActivity
        get() {
            // Throws NullPointerException once MainActivity has been collected.
            return activityRef.get()!!
        }

    val topFragment: Fragment?
        get() {
            val fragment: Fragment?
            fragment = if (fragmentManager.backStackEntryCount != 0) {
                FragmentUtils.getTopFragment(fragmentManager)
            } else {
                val containerFragment = findContainerFragment() ?: return null
                val childFragmentManager = containerFragment.childFragmentManager
                if (childFragmentManager.backStackEntryCount != 0) {
                    FragmentUtils.getTopFragment(childFragmentManager)
                } else {
                    findContainerFragment()
                }
            }
            return fragment
        }

    private fun findContainerFragment(): Fragment? {
        return fragmentManager.findFragmentByTag(ContainerFragment::class.java.name)
    }

    private val navigationViewModel: FragmentEventViewModel
        get() = navigationViewModelLazy.value

    private val fragmentManager: FragmentManager
        get() = activity.supportFragmentManager

    private val naviFragmentManager: NaviFragmentManager
        get() = activity.naviFragmentManager

    fun getCurrentFragment(): Fragment? {
        return currentFragment
    }

    val mapViewFragment: MapViewFragment?
        get() = fragmentManager.findFragmentById(R.id.fragment_map) as? MapViewFragment

    fun isCurrentFragment(fragment: Fragment?): Boolean {
        // Fragment equality is identity, so this matches only the same instance. A null argument
        // is true when no current fragment is set.
        return currentFragment == fragment
    }

    fun isTopFragment(fragment: Fragment): Boolean {
        return FragmentUtils.getTopFragment(fragmentManager) === fragment
    }

    fun isCurrentFragmentOfClass(fragmentClass: Class<out Fragment?>): Boolean {
        // Exact class match: a subclass instance does not match, and a null currentFragment
        // matches no class.
        return currentFragment?.javaClass == fragmentClass
    }

    fun isNotCurrentFragmentOfClass(fragmentClass: Class<out Fragment?>): Boolean {
        return !isCurrentFragmentOfClass(fragmentClass)
    }

    fun setCurrentFragment(fragment: Fragment?) {
        currentFragment = fragment
    }

    fun pushFragment(fragment: Fragment?, transit: Int) {
        // Hides only the top screen and sends it onBackground.
        showFragmentInternal(fragment, transit, true, true, false)
    }

    fun addFragment(fragment: Fragment?) {
        // Transit 0 gives the transaction no transition animation.
        pushFragment(fragment, 0)
    }

    fun replaceFragment(fragment: Fragment?, transit: Int) {
        // Hides the top two screens without sending onBackground.
        showFragmentInternal(fragment, transit, false, true, true)
    }

    fun switchFragment(fragment: Fragment?, transit: Int) {
        // Stacks the new screen over the visible ones without hiding anything.
        showFragmentInternal(fragment, transit, false, false, false)
    }

    fun <T : Fragment?> popBackStackByClass(fragmentClass: Class<T>, inclusive: Boolean): Boolean {
        // Matches an entry only where its back-stack name equals the class's fully qualified name.
        return popBackStackByTag(fragmentClass.name, inclusive)
    }

    fun popBackStackExclusive(tag: String?): Boolean {
        return popBackStackByTag(tag)
    }

    fun popBackStackByTag(tag: String?, inclusive: Boolean = false): Boolean {
        // With flag 0, entries above the named one are popped and it stays; inclusive also pops
        // it. When no entry has that name, false is returned and nothing is popped, but
        // resumeCurrentFragment still runs.
        val popped = fragmentManager.popBackStackImmediate(
            tag,
            if (inclusive) FragmentManager.POP_BACK_STACK_INCLUSIVE else 0
        )
        // backStackからpopしたので、元のフラグメントが再表示されるようにCurrentFragmentを更新し、ForegroundをNotifyしておく
        resumeCurrentFragment()
        return popped
    }

    fun popBackStack() {
        popToRoot()
    }

    /**
     * @param updateCurrent currentFragmentの更新有無
     */
    @JvmOverloads
    fun popToRoot(updateCurrent: Boolean = true, immediateToStart: Boolean = false) {
        // Nothing is popped when canGoBack returns true.
        if (activity.canGoBack()) {
            return
        }
        val manager = fragmentManager
        if (manager.backStackEntryCount != 0) {
            if (immediateToStart) {
                // Clears all activity back-stack entries; the async variant only schedules the
                // pop.
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            } else {
                manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
            if (updateCurrent) {
                // popToRoot前のframentが再表示されるようにCurrentFragmentを更新し、ForegroundをNotifyしておく
                if (immediateToStart) {
                    // Runs the scheduled pop first, so topFragment inside resumeCurrentFragment
                    // reads the state after the pop.
                    manager.executePendingTransactions()
                }
                resumeCurrentFragment()
            } else {
                currentFragment = topFragment
                // This path skips onForeground and instead resets the map UI type to DEFAULT
                // through the activity-scoped MapUiViewModel.
                ViewModelProvider(activity)[MapUiViewModel::class.java].getUiType().value = MapUiType.DEFAULT
            }
        }
    }

    fun popBackStackToTag(tag: String?): Boolean {
        // Pops only the entries above the named one, and neither updates currentFragment nor
        // dispatches onForeground.
        return fragmentManager.popBackStackImmediate(tag, 0)
    }

    fun handleExitConfirm() {
        // アプリ終了確認
        val currentTime = System.currentTimeMillis()
        // Two presses within 2000 ms exit. With a press at 10000 ms showing the toast, a press at
        // 11500 ms (1500 ms later) finishes the activity, but one at 12500 ms (2500 ms) shows the
        // toast again and restarts the window.
        if (currentTime - lastBackPressTime < 2000L) {
            // 終了
            activity.finish()
        } else {
            ToastMessages.showAppFinishMessage()
        }
        lastBackPressTime = currentTime
    }

    fun showOverlayFragment(newOverlayFragment: OverlayFragment) {
        if (activity.canOpenFragment(newOverlayFragment)) {
            return
        }
        newOverlayFragment.initStartTime()
        val manager = fragmentManager
        val transaction = manager.beginTransaction()
        // The overlay occupies one slot: an existing OverlayFragment under the shared tag is
        // removed in the same transaction.
        val oldFragment = manager.findFragmentByTag("fragment_tag_overlay")
        if (oldFragment is OverlayFragment) {
            transaction.remove(oldFragment)
        }
        // The overlay is not added to the back stack, and neither lastShownFragment nor background
        // notification is touched.
        transaction.add(R.id.outer_fragment_container, newOverlayFragment, "fragment_tag_overlay")
            .setTransition(4097)
            .commit()

        navigationViewModel.fragmentEvents.value = newOverlayFragment as Fragment
    }

    fun popBackPressedListener() {
        // Guarded because pop on an empty ArrayDeque throws NoSuchElementException.
        if (onBackPressedListeners.isEmpty()) {
            return
        }
        onBackPressedListeners.pop()
    }

    fun addOnBackPressedListener(onBackPressed: BackPressListener) {
        onBackPressedListeners.push(onBackPressed)
    }

    fun removeOnBackPressedListener(onBackPressedListener: BackPressListener) {
        onBackPressedListeners.remove(onBackPressedListener)
    }

    fun onBackPressed() {
        // 戻るキー操作のログ送信
        val hierarchyId = if (lastShownFragment != null) {
            (lastShownFragment as BaseFragment).getHierarchyId()
        } else {
            null
        }
        if (hierarchyId != null && hierarchyId != SpaceId.None) {
            // Index 3 is the frame that called onBackPressed. Its class decides whether a back key
            // on the Activity or the header back button inside BaseFragment is logged.
            val element = Thread.currentThread().stackTrace[3]
            if (element.className == Activity::class.java.name) {
                (currentFragment as BaseFragment).customLoggerManager.logEvent("backkey", HashMap(), false)
            } else if (element.className == BaseFragment::class.java.name) {
                val customLoggerManager = (currentFragment as BaseFragment).customLoggerManager
                if (customLoggerManager.checkSecAndSlk("hed", "bckbtn")) {
                    customLoggerManager.logClick("hed", "bckbtn", 0)
                }
            }
        }
        // Only the newest listener is consulted. Returning true consumes the press; the listener
        // stays registered until removed.
        if (!onBackPressedListeners.isEmpty() && onBackPressedListeners.peek().onBackPressed()) {
            return
        }

        // 起動ディスパッチに任せる
        if (activity.appLaunchDispatcher.isVideoGuideShown()) {
            // 他を無視してActivityのbackKeyを実行
            activity.defaultOnBackPressed()
            return
        }

        val fManager = activity.supportFragmentManager
        // Branches are checked in order and only the first match runs, so the start guide and
        // GlobalNavigation screens take precedence over navigation screens and plain back-stack
        // pops.
        when {
            // Uses the same two-second double-press window and shared timestamp as
            // handleExitConfirm. On the second press, the guide entry is popped before the default
            // back handling.
            activity.isShowingStartGuide && currentFragment !is BrowserFragment -> {
                // 回数チェックを行い終了する場合はGuide画面を破棄
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastBackPressTime < 2000L) {
                    fManager.popBackStackImmediate() // GuideをBackStackから除去
                    activity.defaultOnBackPressed()
                } else {
                    ToastMessages.showAppFinishMessage()
                }
                lastBackPressTime = currentTime
            }

            // False when currentFragment or its view is null. A screen with GlobalNavigation
            // clears the stack without onForeground and resets the map UI type.
            currentFragment?.view?.findViewById<View?>(R.id.globalNavigation) is GlobalNavigation -> {
                popToRoot(false, false)
            }

            topFragment is CarnaviFragment -> {
                // ナビ終了時の後片付け
                (topFragment as CarnaviFragment).tidyForBackFragment()
                // The navigation fragment cleans up before the whole stack is popped. The activity
                // is recreated afterwards only when a theme change is pending.
                popToRoot()
                if (activity.needRecreateForThemeChange()) {
                    activity.recreate()
                }
            }

            topFragment is BicycleNaviFragment -> {
                // ナビ終了時の後片付け
                (topFragment as BicycleNaviFragment).tidyForBackFragment()
                popToRoot()
                if (activity.needRecreateForThemeChange()) {
                    activity.recreate()
                }
            }

            fManager.backStackEntryCount != 0 -> {
                // Pops one entry, then recomputes the current screen and sends it onForeground.
                fManager.popBackStackImmediate()
                resumeCurrentFragment()
            }

            else -> {
                // スタックが無ければ、表示中のFragmentで処理
                val f = mapViewFragment
                // The map screen gets the press first; default activity handling runs when it is
                // absent or returns false.
                if (f == null || !f.onBackPress()) {
                    // 他のonBackPress後の処理
                    activity.defaultOnBackPressed()
                }
            }
        }
    }

    /**
     * currentFragmentがContainerFragmentのようなfragment then childFragmentモデルの場合、子を含めた今表示すべきFragment (topFragment)を探して更新する
     */
    fun resumeCurrentFragment() {
        currentFragment = topFragment
        // Only fragments implementing LifecycleListener receive the call; others, and null, are
        // ignored.
        dispatchForeground(currentFragment)
    }

    private fun notifyCurrentBackground() {
        // Reads the manager's top entry, so it must run before a pending add commits to reach the
        // outgoing screen.
        dispatchBackground(topFragment)
    }

    private fun dispatchBackground(fragment: Fragment?) {
        if (fragment is LifecycleListener) {
            fragment.onBackground()
        }
    }

    private fun dispatchForeground(fragment: Fragment?) {
        if (fragment is LifecycleListener) {
            fragment.onForeground()
        }
    }
}
