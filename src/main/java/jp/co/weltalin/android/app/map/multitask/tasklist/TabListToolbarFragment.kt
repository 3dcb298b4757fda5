/*
 * Toolbar for the tab list. It opens a new tab only after the tabs controller allows it, and its
 * overflow menu opens tab settings or closes every tab. It uses the same TabsViewModel, scoped to
 * the tab container fragment, as the tab list, so changes here show up in the list. The binding
 * gets the view model and the view lifecycle owner so its bound values update while the view
 * exists.
 */
package jp.co.weltalin.android.app.map.multitask.tasklist

import android.os.Bundle
import android.view.View
import android.widget.PopupMenu
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.databinding.TabListToolbarBinding
import jp.co.weltalin.android.app.map.multitask.controller.TabFragment
import jp.co.weltalin.android.app.map.multitask.tabs.TabOpener
import jp.co.weltalin.android.app.map.multitask.tabs.TabsViewModel
import jp.co.weltalin.android.apps.map.R
import kotlinx.coroutines.launch

class TabListToolbarFragment : TabFragment(R.layout.fragment_tab_list_toolbar) {
    internal val viewModel: TabsViewModel by viewModels(ownerProducer = { requireTabContainerFragment() })

    private val onNewTabClick = View.OnClickListener { view ->
        lifecycleScope.launch {
            if (requireTabsController().canCreateNewTab(requireContext())) {
                // Adds the tab only when canCreateNewTab allows it; otherwise the click does
                // nothing.
                viewModel.addTab(TabOpener.NEW)
            }
        }
    }

    /**
     * Overflow Menu を表示.
     */
    private val showMenu = View.OnClickListener { view ->
        PopupMenu(view.context, view).apply {
            inflate(R.menu.multitask_toolbar)
            // A new PopupMenu is built on each click, and every one shares the same item listener.
            setOnMenuItemClickListener(onMenuItemClick)
        }.show()
    }

    /**
     * Overflow Menu のクリックイベントを処理.
     */
    private val onMenuItemClick: PopupMenu.OnMenuItemClickListener = PopupMenu.OnMenuItemClickListener { item ->
        when (item.itemId) {
            R.id.menuTabSetting -> openTabSetting()
            R.id.menuCloseAllTab -> viewModel.resetTabs()
        }
        // Returns true for every item, so the click is consumed even when its id matches neither
        // case.
        true
    }

    private fun openTabSetting() {
        requireTabsController().showTabSettings()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        TabListToolbarBinding.bind(view).apply {
            // menuIcon starts a new tab and backIcon opens the overflow menu, as wired here.
            menuIcon.setOnClickListener(onNewTabClick)
            backIcon.setOnClickListener(showMenu)
            setViewModel(viewModel)
            // Uses the view lifecycle owner, not the fragment, so bound values stop updating when
            // the view is destroyed.
            lifecycleOwner = viewLifecycleOwner
        }
    }
}
