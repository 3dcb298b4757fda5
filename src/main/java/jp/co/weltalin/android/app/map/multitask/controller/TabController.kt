/*
 * Decides which child fragment fills the tab page container and the tab list container, driven by
 * TabsViewModel LiveData. Observers registered in init react to changes in tabsLiveData and
 * tabListVisible. The first non-null Tabs value opens a new tab if none is current. Later values
 * with no current tab run onTabCloseBackPressed. The class also snapshots the visible page and
 * saves tabs on stop. It asks the user before a new tab is created when the list is full, and it
 * finds the MapView through the enclosing TabContainerFragment.
 */
package jp.co.weltalin.android.app.map.multitask.controller

import android.app.AlertDialog
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.mapbox.maps.MapView
import jp.co.weltalin.android.app.map.multitask.tabs.Tab
import jp.co.weltalin.android.app.map.multitask.tabs.TabOpener
import jp.co.weltalin.android.app.map.multitask.tabs.Tabs
import jp.co.weltalin.android.app.map.multitask.tabs.TabsViewModel
import jp.co.weltalin.android.app.map.multitask.tasklist.TabListFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.TabSettingFragment
import jp.co.weltalin.android.apps.map.R
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class TabController(
    private val fragmentManager: FragmentManager,
    private val tabsViewModel: TabsViewModel,
    lifecycleOwner: LifecycleOwner,
    mapAttributesViewModelStoreOwner: ViewModelStoreOwner,
    private val onTabCloseBackPressed: Runnable,
) : DefaultLifecycleObserver {

    /**
     * The ViewModelProvider is scoped to the given owner, which TabContainerFragment passes as the
     * activity. The view models it creates therefore belong to that owner's scope.
     */
    val mapAttributesViewModel = MapStateController(
        tabController = this,
        viewModelProvider = ViewModelProvider(mapAttributesViewModelStoreOwner)
    )

    /**
     * Set on the first non-null Tabs value. After that, an empty selection closes the host instead
     * of opening a new tab.
     */
    private var tabsInitialized = false

    private val tabPageContainer: TabPageContainerFragment?
        get() {
            val fragment = fragmentManager.findFragmentById(R.id.tabPageContainer)
            return fragment as? TabPageContainerFragment
        }

    private fun showCurrentTab(tabs: Tabs) {
        // current is an index into tabs.tabs, and any negative value means no tab is selected. For
        // example, current = 2 shows tabs[2], while current = -1 runs onTabCloseBackPressed.
        if (tabs.current >= 0) {
            showTabPage(tabs.tabs[tabs.current])
        } else {
            onTabCloseBackPressed.run()
        }
    }

    private fun removeTabList() {
        val currentFragment = fragmentManager.findFragmentById(R.id.tabListContainer)
        if (currentFragment != null) {
            fragmentManager.beginTransaction().apply {
                remove(currentFragment)
                commit()
            }
        }
    }

    private fun ensureTabShown(tabs: Tabs) {
        if (tabs.current < 0) {
            // On first load, an empty selection asks the view model for a new tab instead of
            // closing the host.
            tabsViewModel.addTab(TabOpener.NEW)
        } else {
            showCurrentTab(tabs)
        }
    }

    private val tabsObserver = Observer<Tabs?> { tabs ->
        onTabsChanged(tabs)
    }

    private val loadingObserver = Observer<Boolean?> { loading ->
        onLoadingChanged(loading)
    }

    /**
     * init runs after the observer properties above are initialized, so both observers are
     * non-null here. Both are bound to the given lifecycle owner.
     */
    init {
        tabsViewModel.tabsLiveData.observe(lifecycleOwner, tabsObserver)
        tabsViewModel.tabListVisible.observe(lifecycleOwner, loadingObserver)
    }

    private fun onLoadingChanged(loading: Boolean?) {
        if (loading == true) {
            showTabList()
        } else {
            removeTabList()
        }
    }

    private fun showTabPage(tab: Tab) {
        // Page switching is skipped while the tab list is visible.
        if (tabsViewModel.tabListVisible.value == true) {
            return
        }
        val fragment = tabPageContainer
        // If the tab already shown has the same id, nothing is replaced and its opened-at time is
        // not updated.
        if (tab.id == fragment?.getTabParam(false)?.id) {
            return
        }
        // The outgoing page is notified before it is replaced.
        fragment?.willBeSwitchToOther()

        // The new page receives the tab with its updated opened-at time as arguments, and uses the
        // tab id as the fragment tag.
        val updatedTab = tab.withNewOpenedAt()
        tabsViewModel.updateTab(updatedTab)

        fragmentManager.beginTransaction().apply {
            replace(
                R.id.tabPageContainer,
                TabPageContainerFragment::class.java,
                updatedTab.toBundle(),
                tab.id
            )
            commit()
        }
    }

    private fun showTabList() {
        // removeTabPage only captures a snapshot of the current page before the list is added. It
        // does not remove the page fragment.
        removeTabPage()

        val currentFragment = fragmentManager.findFragmentById(R.id.tabListContainer)
        // If a list fragment already exists, no second one is added.
        if (currentFragment != null) {
            return
        }
        fragmentManager.beginTransaction().apply {
            add(R.id.tabListContainer, TabListFragment())
            // Unlike the other transactions here, this commit does not throw when the state has
            // already been saved. The change may be lost if that happens.
            commitAllowingStateLoss()
        }
    }

    private fun onTabsChanged(tabs: Tabs?) {
        if (tabs == null) {
            return
        }
        if (!tabsInitialized) {
            tabsInitialized = true
            ensureTabShown(tabs)
        } else {
            showCurrentTab(tabs)
        }
    }

    private fun removeTabPage() {
        tabPageContainer?.let { tabsViewModel.captureSnapshot(it) }
    }

    /**
     * The snapshot is captured before saveTabs runs.
     */
    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        removeTabPage()
        tabsViewModel.saveTabs()
    }
    /**
     * Suspends until a decision is made. If the list is not full, it returns true at once. If it
     * is full, a dialog is shown: the positive and neutral buttons resume true. The negative
     * button just dismisses, and the dismiss listener then resumes false. When a button has
     * already resumed, the dismissal that follows finds the continuation inactive, so it is not
     * resumed twice. Cancelling the coroutine dismisses the dialog.
     */
    suspend fun canCreateNewTab(context: Context): Boolean {
        return suspendCancellableCoroutine { continuation ->
            if (!tabsViewModel.isFull()) {
                continuation.resume(true)
                return@suspendCancellableCoroutine
            }
            val dialog =
                AlertDialog.Builder(context)
                    .setMessage("タブは最大100個までです。古いタブを閉じて新規タブで開きますか？")
                    .setPositiveButton(
                        "OK（今後表示しない）"
                    ) { _, _ ->
                        continuation.resume(true)
                    }
                    .setNeutralButton(
                        "OK"
                    ) { _, _ ->
                        continuation.resume(true)
                    }
                    .setNegativeButton("キャンセル", null)
                    .setOnDismissListener {
                        if (continuation.isActive) {
                            continuation.resume(false)
                        }
                    }
                    .show()
            continuation.invokeOnCancellation {
                dialog.dismiss()
            }
        }
    }

    /**
     * Returns null when there is no tab page container or no enclosing TabContainerFragment.
     * Otherwise it looks up the Mapbox map view id inside the map fragment's view.
     */
    fun getMapView(): MapView? {
        // Walk up from the tab page container to the enclosing TabContainerFragment
        var fragment: Fragment? = tabPageContainer ?: return null
        while (fragment != null && fragment !is TabContainerFragment) {
            fragment = fragment.parentFragment
        }
        return (fragment as TabContainerFragment?)
            ?.getMapViewFragment()
            ?.view?.findViewById<MapView>(com.mapbox.maps.R.id.mapView)
    }

    /**
     * The settings screen replaces the contents of the tab list container and is added to the back
     * stack, so pressing back restores the previous contents.
     */
    fun showTabSettings() {
        fragmentManager.beginTransaction().apply {
            replace(
                R.id.tabListContainer,
                TabSettingFragment::class.java,
                null,
                TabSettingFragment::class.java.name
            )
            addToBackStack(TabSettingFragment::class.java.name)
            commit()
        }
    }
}
