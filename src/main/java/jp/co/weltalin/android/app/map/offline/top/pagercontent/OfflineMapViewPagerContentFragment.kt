/*
 * Shows one pager page for a fixed PlaceType, whose view model loads the place on each start and
 * supplies both the button list and navigation arguments. The binding exists only from
 * onCreateView to onDestroyView; onViewCreated fills the button list and navigates to the offline
 * map when non-null args arrive, and each resume sends a view log.
 */
package jp.co.weltalin.android.app.map.offline.top.pagercontent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.databinding.OfflineMapPagerContentBinding
import jp.co.weltalin.android.app.map.offline.OfflineMapActivity
import jp.co.weltalin.android.app.map.offline.top.OfflineMapTopFragmentDirections
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceType

internal abstract class OfflineMapViewPagerContentFragment(val placeType: PlaceType) : Fragment() {

    private val viewModel: OfflineMapViewPagerContentViewModel by viewModels {
        OfflineMapViewPagerContentViewModel.Factory(placeType)
    }
    private var _binding: OfflineMapPagerContentBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so use it only while the view
     * exists.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = OfflineMapPagerContentBinding.inflate(inflater, container, false).also {
            it.lifecycleOwner = viewLifecycleOwner
            it.setViewModel(viewModel)
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the views be collected while the fragment itself stays alive,
        // for example on the back stack.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // A host that is not an OfflineMapActivity gives a null origin, which getUlt still
        // accepts.
        val offlineMapActivity = activity as? OfflineMapActivity
        OfflineMapViewPagerContentUlt.getUlt(offlineMapActivity?.getFrom(), viewModel.placeType).sendViewLog()
    }

    override fun onStart() {
        super.onStart()
        viewModel.loadPlace()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val buttonList = viewModel.buttonItems
        val navigationButtonAdapter = OfflineMapNavigationButtonAdapter()
        binding.navigationButtonList.adapter = navigationButtonAdapter
        navigationButtonAdapter.submitList(buttonList)
        // Opens the offline map once the view model emits navigation arguments
        viewModel.args.observe(viewLifecycleOwner) { args ->
            args ?: return@observe
            val action = OfflineMapTopFragmentDirections.actionToOfflineMapFragment(
                placeType = args.placeType,
                place = args.place,
                defaultStyle = args.defaultStyle
            )
            findNavController().navigate(action)
        }
    }

    /**
     * Concrete no-argument subclasses fix the place type so the framework can recreate these
     * fragments, which it does through a no-argument constructor.
     */
    class HomeFragment : OfflineMapViewPagerContentFragment(PlaceType.HOME)

    class WorkFragment : OfflineMapViewPagerContentFragment(PlaceType.WORK)
}
