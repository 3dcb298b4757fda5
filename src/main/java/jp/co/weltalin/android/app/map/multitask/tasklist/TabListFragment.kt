/*
 * Shows the tab list with one item snapped into place at a time. It shares TabsViewModel with the
 * tab container fragment, so it sees the same tabs as the toolbar fragment. Back presses hide the
 * list instead of leaving the screen.
 */
package jp.co.weltalin.android.app.map.multitask.tasklist

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.PagerSnapHelper
import app.databinding.TabListBinding
import jp.co.weltalin.android.app.map.multitask.controller.TabFragment
import jp.co.weltalin.android.app.map.multitask.tabs.TabsViewModel
import jp.co.weltalin.android.apps.map.R

class TabListFragment : TabFragment(R.layout.fragment_tab_list) {
    /**
     * Scoped to the tab container fragment, not to this fragment, so the state is shared and
     * outlives this fragment.
     */
    private val viewModel: TabsViewModel by viewModels(ownerProducer = { requireTabContainerFragment() })

    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            viewModel.hideTabList()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered with this fragment as lifecycle owner, so it handles back only while the
        // fragment is started and is removed when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this@TabListFragment, backPressedCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = TabListBinding.bind(view).recyclerView
        PagerSnapHelper().attachToRecyclerView(recyclerView)
        // The fragment's lifecycleScope cancels any running address lookups when the fragment is
        // destroyed.
        recyclerView.adapter = TabListAdapter(viewModel, recyclerView, lifecycleScope)
    }
}
