/*
 * Base class for fragments nested inside the tab container. It reaches the nearest
 * TabContainerFragment and its TabController by walking parentFragment links, and recomputes them
 * on each access. The require variants throw IllegalStateException when none is found, for example
 * before attach or after the container's onDestroy clears its controller.
 */
package jp.co.weltalin.android.app.map.multitask.controller

import androidx.fragment.app.Fragment
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment

abstract class TabFragment(layoutId: Int = 0) : BaseFragment(layoutId) {
    val tabContainerFragment: TabContainerFragment?
        get() {
            // Nearest TabContainerFragment among this fragment and its parents
            var fragment: Fragment? = this
            // The search starts with this fragment itself, then moves up through its parents.
            while (fragment != null && fragment !is TabContainerFragment) {
                fragment = fragment.parentFragment
            }
            return fragment as TabContainerFragment?
        }

    fun requireTabContainerFragment(): TabContainerFragment {
        return tabContainerFragment
            ?: throw IllegalStateException("Fragment $this not attached to a TabContainerFragment.")
    }

    val tabController: TabController?
        get() = tabContainerFragment?.getTabController()

    fun requireTabsController(): TabController {
        return tabController
            ?: throw IllegalStateException("Fragment $this not attached to a context.")
    }
}
