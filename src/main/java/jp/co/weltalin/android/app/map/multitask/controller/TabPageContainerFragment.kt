/*
 * Hosts one tab's navigation graph in a nested NavHostFragment and keeps the shared
 * TabsViewModel's record of that tab's fragment stack in step with navigation. On first creation
 * it applies the tab's saved map state and replays its saved fragments onto the NavController.
 * After that, the destination listener adds each new destination to the record and the back-stack
 * listener trims it when the stack shrinks. getTabParam rebuilds the Tab from the live map
 * attributes and the top fragment's restore data, snapshot composes a scaled bitmap of the map
 * under its overlay, and willBeSwitchToOther detaches the destination listener before another tab
 * takes over.
 */
package jp.co.weltalin.android.app.map.multitask.controller

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.NavHostFragment
import jp.co.weltalin.android.app.map.multitask.tabs.FragmentInfo
import jp.co.weltalin.android.app.map.multitask.tabs.Tab
import jp.co.weltalin.android.app.map.multitask.tabs.TabDescriptor
import jp.co.weltalin.android.app.map.multitask.tabs.TabFragmentType
import jp.co.weltalin.android.app.map.multitask.tabs.getTabParam
import jp.co.weltalin.android.app.map.multitask.tabs.TabRemover
import jp.co.weltalin.android.app.map.multitask.tabs.TabsViewModel
import jp.co.weltalin.android.app.navi.lsp.map.route.BitmapUtils
import jp.co.weltalin.android.apps.map.R
import kotlin.math.min

class TabPageContainerFragment :
    TabFragment(R.layout.fragment_tab_page_container), MapTabSource {

    /**
     * Scoped to the tab container fragment, so every tab page shares one view model and its
     * enabled flag.
     */
    private val tabsViewModel: TabsViewModel by viewModels(ownerProducer = { requireTabContainerFragment() })
    private val snapshotMaxWidth: Int by lazy {
        resources.getDimensionPixelSize(R.dimen.multitask_snapshot_max_width)
    }
    private val snapshotMaxHeight: Int by lazy {
        resources.getDimensionPixelSize(R.dimen.multitask_snapshot_max_height)
    }

    /**
     * Throws if the arguments carry no Tab, so this fragment must always be created with one.
     */
    private val tab: Tab by lazy {
        requireArguments().getTabParam<Tab>()!!
    }

    private val onDestinationChangedListener =
        NavController.OnDestinationChangedListener { _, destination, arguments ->
            enableTab(isTabSupported(destination))

            // The enabled flag is still updated for the top destination, but the record is not
            // extended when the graph returns to it.
            if (destination.id == TabFragmentType.TOP.destinationId) {
                // Don't care top
                return@OnDestinationChangedListener
            }

            // The primary fragment at callback time supplies the type and param to update, while
            // the new destination's type and arguments are passed as the entry to add.
            val currentFragment = currentRestorable
            val restorableFragmentType =
                TabFragmentType.findByDestinationId(destination.id)
            tabsViewModel.updateFragments(
                tabId = tab.id,
                type = currentFragment?.tabFragmentType,
                param = currentFragment?.tabParamToRestore,
                addType = restorableFragmentType,
                addParam = arguments?.let { it.getTabParam() }
            )
        }

    private val onBackPressedCallback: OnBackPressedCallback =
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // popBackStack returns false when nothing is left to pop, so pressing back at the
                // graph's start finishes the activity.
                if (!requireNavController().popBackStack()) {
                    requireActivity().finish()
                }
            }
        }

    private val onBackStackChangedListener = FragmentManager.OnBackStackChangedListener {
        hostFragment?.let { navHostFragment ->
            val currentFragmentManager = navHostFragment.childFragmentManager
            val backStackCount = currentFragmentManager.backStackEntryCount

            // The nested back stack size is passed so the record can be trimmed to match. If
            // entries were dropped, the page is now back at top and the tab is marked
            // backToCloseTab, the whole current tab is closed with the BACK_PRESS reason.
            val numRemoved = tabsViewModel.popFragments(tab.id, backStackCount)
            if (numRemoved > 0 && isTop && tab.backToCloseTab) {
                val currentIndex = tabsViewModel.currentTabs.current
                tabsViewModel.removeTabAt(currentIndex, TabRemover.BACK_PRESS)
            }
        }
    }

    private fun enableTab(enable: Boolean) {
        tabsViewModel.enabled.value = enable
    }

    /**
     * Null when the nav host is absent or its primary fragment does not implement TabDescriptor.
     */
    private val currentRestorable: TabDescriptor<*>?
        get() = hostFragment?.childFragmentManager?.primaryNavigationFragment as? TabDescriptor<*>

    private val hostFragment: NavHostFragment?
        get() = childFragmentManager.findFragmentById(
            R.id.tabNavHostFragment
        ) as? NavHostFragment

    private val mapAttributesHandler: MapStateController?
        get() = tabController?.mapAttributesViewModel

    private val isCurrentFragmentSaveable: Boolean
        get() = currentRestorable?.tabFragmentType?.saveable == true

    /**
     * Unknown destination ids map to no type and therefore count as unsupported, as do types not
     * marked saveable.
     */
    private fun isTabSupported(destination: NavDestination): Boolean {
        val type = TabFragmentType.findByDestinationId(destination.id)
        return type?.saveable == true
    }

    private val isTop: Boolean
        get() = currentRestorable?.tabFragmentType == TabFragmentType.TOP

    private fun requireNavController(): NavController {
        return getNavController() ?: throw IllegalStateException("NavHostFragment not attached to a context.")
    }

    fun getNavController(): NavController? {
        return (childFragmentManager.findFragmentById(R.id.tabNavHostFragment) as? NavHostFragment)?.navController
    }

    /**
     * When updateMapState is false, or no restorable fragment is showing, the argument Tab is
     * returned unchanged. Otherwise the last saved fragment entry is replaced with the current
     * fragment's type and param: with [TOP, X], index 1 becomes the current entry. The address
     * survives only when the map's geoHash is unchanged.
     */
    override fun getTabParam(updateMapState: Boolean): Tab {
        if (updateMapState) {
            currentRestorable?.let {
                val attributes = requireTabsController().mapAttributesViewModel.currentAttributes()
                // fall back to the tab passed in the arguments
                val updating = tabsViewModel.findTab(tab.id) ?: tab
                val tabTitle = it.tabTitle
                val fragments = updating.fragments.toMutableList()
                val index = fragments.lastIndex
                it.tabFragmentType?.let { type -> fragments[index] = FragmentInfo(type, it.tabParamToRestore) }
                return updating.copy(
                    map = attributes,
                    fragments = fragments,
                    address = if (attributes?.geoHash == updating.map?.geoHash) updating.address else null,
                    title = tabTitle
                )
            }
        }
        return tab
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initial launch
        if (savedInstanceState == null) {
            mapAttributesHandler?.applyAttributes(tab.map, tab.opener)

            // Saved fragments are replayed in order, each navigate pushing one back stack entry,
            // and the top destination is not navigated to.
            requireNavController().let { navController ->
                tab.fragments.forEach { fragmentInfo ->
                    if (fragmentInfo.type.destinationId == R.id.tabTopFragment) {
                        // skip top
                    } else {
                        navController.navigate(fragmentInfo.type.destinationId, fragmentInfo.param?.toBundle())
                    }
                }
            }
        }

        // Listeners are registered after the replay, so the replayed navigations are not each
        // reported to the destination listener. The back callback is tied to the view lifecycle.
        requireNavController().addOnDestinationChangedListener(onDestinationChangedListener)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressedCallback)
        hostFragment?.childFragmentManager?.addOnBackStackChangedListener(onBackStackChangedListener)
    }

    /**
     * Returns null if the container is unmeasured or the current fragment is not saveable.
     * Example: a 2000x1000 view with a 500x500 limit gives min(0.25, 0.5) = 0.25, so the capture
     * is 500x250. A map snapshot, when available, is stretched to the capture size and drawn
     * beneath it. Both source bitmaps are then recycled and only the merged one is returned.
     */
    override fun snapshot(): Bitmap? =
        mainActivity?.findViewById<View>(R.id.layout_container)?.let { mapSurfaceView ->
            if (mapSurfaceView.measuredWidth <= 0 || mapSurfaceView.measuredHeight <= 0) {
                return null
            }
            if (!isCurrentFragmentSaveable) {
                return null
            }

            val scale: Float = when {
                mapSurfaceView.measuredWidth > snapshotMaxWidth ||
                        mapSurfaceView.measuredHeight > snapshotMaxHeight -> {
                    min(
                        snapshotMaxWidth / mapSurfaceView.measuredWidth.toFloat(),
                        snapshotMaxHeight / mapSurfaceView.measuredHeight.toFloat()
                    )
                }
                else -> 1.0f
            }
            val view = BitmapUtils.captureView(mapSurfaceView, false, scale)
            mapAttributesHandler?.takeSnapshot()?.let { map ->
                val merged =
                    Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(merged)
                canvas.drawBitmap(
                    map,
                    Rect(0, 0, map.width, map.height),
                    Rect(0, 0, view.width, view.height),
                    null
                )
                map.recycle()
                canvas.drawBitmap(view, 0f, 0f, null)
                view.recycle()
                merged
            } ?: view
        }

    /**
     * Stops destination updates from this page reaching the shared record while another tab is
     * active.
     */
    fun willBeSwitchToOther() {
        getNavController()?.removeOnDestinationChangedListener(onDestinationChangedListener)
    }
}
