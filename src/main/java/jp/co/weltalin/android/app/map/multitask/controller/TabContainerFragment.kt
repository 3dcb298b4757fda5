/*
 * Hosts the tab UI. onCreate creates a TabController that works on this fragment's child fragment
 * manager and observes this fragment's lifecycle. The layout binding is bound to TabsViewModel.
 * The controller exists from onCreate to onDestroy and the binding from onCreateView to
 * onDestroyView, so getBinding only works between those two points. The map fragment lives in the
 * activity's fragment manager, not among this fragment's children, and is made visible once the
 * view model reports it has loaded.
 */
package jp.co.weltalin.android.app.map.multitask.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.databinding.TabsContainerBinding
import jp.co.weltalin.android.app.map.multitask.tabs.TabsViewModel
import jp.co.weltalin.android.app.navi.lsp.fragments.MapViewFragment
import jp.co.weltalin.android.apps.map.R

class TabContainerFragment : Fragment(R.layout.fragment_tabs_container) {

    private val tabsViewModel: TabsViewModel by viewModels()

    private var tabController: TabController? = null
    fun getTabController(): TabController? {
        return tabController
    }

    private var binding: TabsContainerBinding? = null
    /**
     * The !! throws a NullPointerException when this is called outside the view lifecycle, for
     * example after onDestroyView.
     */
    private fun getBinding() = binding!!

    fun getMapViewFragment(): MapViewFragment? {
        val fragment = requireActivity().supportFragmentManager.findFragmentById(R.id.fragment_map)
        return fragment as? MapViewFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activity = requireActivity()

        // finishActivityRunnable is declared lower in the class but is still ready here. Property
        // initializers run when the object is constructed, which happens before onCreate. When the
        // controller finds no current tab, it runs this runnable, which finishes the host
        // activity.
        val tabController = TabController(
            fragmentManager = childFragmentManager,
            tabsViewModel = tabsViewModel,
            lifecycleOwner = this,
            onTabCloseBackPressed = finishActivityRunnable,
            mapAttributesViewModelStoreOwner = activity
        )
        // Registering the controller as an observer lets its onStop capture a snapshot and save
        // the tabs when this fragment stops.
        lifecycle.addObserver(tabController)

        this.tabController = tabController
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // super inflates the layout id passed to the Fragment constructor. The binding is attached
        // to that view only when it is non-null.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        view?.let { binding = TabsContainerBinding.bind(it) }
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        tabController = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getBinding().floatingButton.setOnClickListener { onCloseTabClick(it) }
        getBinding().lifecycleOwner = viewLifecycleOwner
        getBinding().viewModel = tabsViewModel

        // Only a true value shows the activity's map container. False or null leaves its
        // visibility unchanged.
        tabsViewModel.isLoaded.observe(viewLifecycleOwner) {
            if (it == true) {
                requireActivity().findViewById<View>(R.id.fragment_map).visibility = View.VISIBLE
            }
        }
    }

    private fun onCloseTabClick(view: View) {
        // The floating button does not close a tab directly; it asks the view model to show the
        // tab list.
        tabsViewModel.showTabList()
    }

    private val finishActivityRunnable = Runnable {
        finishHostActivity()
    }

    private fun finishHostActivity() {
        activity?.finish()
    }
}
