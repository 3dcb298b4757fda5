/*
 * Shows an offline map screen whose state lives in an OfflineMapViewModel built from navigation
 * arguments. When the view model reports a future date and the place has coordinates, the default
 * Mapbox resource options are pointed at that area's tile store before the layout inflates. They
 * are reset to defaults when the view is destroyed. After the view is created, the fragment resets
 * the camera, navigates up on a back event, may show a not-downloaded dialog and logs a view for
 * each style selection.
 */
package jp.co.weltalin.android.app.map.offline.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.mapbox.maps.ResourceOptionsManager
import app.databinding.OfflineMapFragmentBinding
import jp.co.weltalin.android.app.map.offline.OfflineMapModel
import jp.co.weltalin.android.app.map.offline.map.bottomsheet.OfflineMapBottomSheetDownloadStateFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.CommonDialogFragment

private const val MAPBOX_ACCESS_TOKEN = "YOUR_MAPBOX_ACCESS_TOKEN"

class OfflineMapFragment : Fragment() {

    private val navArgs: OfflineMapFragmentArgs by navArgs()

    private val viewModel: OfflineMapViewModel by viewModels {
        OfflineMapViewModel.OfflineMapViewModelFactory(navArgs.placeType, navArgs.place, navArgs.defaultStyle)
    }

    private var _binding: OfflineMapFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; access outside that window throws.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        // The factory must be set before super.onCreate, because restoring child fragments there
        // instantiates them through it. The bottom sheet needs the place type and place passed to
        // its constructor.
        childFragmentManager.fragmentFactory = object : FragmentFactory() {
            override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
                if (className == OfflineMapBottomSheetDownloadStateFragment::class.java.name) {
                    return OfflineMapBottomSheetDownloadStateFragment(navArgs.placeType, navArgs.place)
                }
                return super.instantiate(classLoader, className)
            }
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val coordinates = viewModel.place?.coordinates
        // The tile store is switched only for a future date with known coordinates; otherwise the
        // current default options stay.
        if (viewModel.isFutureDate && coordinates != null) {
            ResourceOptionsManager.getDefault(requireContext(), MAPBOX_ACCESS_TOKEN)
                .update {
                    tileStore(OfflineMapModel.openTileStore(coordinates))
                }
        }

        _binding = OfflineMapFragmentBinding.inflate(inflater, container, false).apply {
            lifecycleOwner = this@OfflineMapFragment.viewLifecycleOwner
            viewModel = this@OfflineMapFragment.viewModel
        }
        return binding.root
    }

    override fun onDestroyView() {
        // Destroying and recreating the default options undoes the tile store set in onCreateView,
        // using the same future-date check.
        if (viewModel.isFutureDate) {
            ResourceOptionsManager.destroyDefault()
            ResourceOptionsManager.getDefault(requireContext(), MAPBOX_ACCESS_TOKEN)
        }
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.resetCamera()
        viewModel.backEventState.observe(viewLifecycleOwner) {
            if (it == true) findNavController().navigateUp()
        }
        if (viewModel.isShowLocationHint) {
            CommonDialogFragment.createDialogOfType(CommonDialogFragment.DialogType.OFFLINE_MAP_NOT_DOWNLOADED)
                .showAllowingStateLoss(childFragmentManager)
        }
        // Null selections are skipped; each non-null style sends one view log for the current
        // place type and date mode.
        viewModel.styleSelection.observe(viewLifecycleOwner) { style ->
            style?.also { style ->
                OfflineMapUlt.getUlt(viewModel.placeType, viewModel.isFutureDate, style).sendViewLog()
            }
        }
    }
}
