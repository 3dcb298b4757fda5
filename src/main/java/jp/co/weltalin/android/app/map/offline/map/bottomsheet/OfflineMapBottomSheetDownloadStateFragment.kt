package jp.co.weltalin.android.app.map.offline.map.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.databinding.FragmentOfflineMapBottomSheetDownloadStateBinding
import jp.co.weltalin.android.app.map.register.RegisterPlaceSearchFragmentArgs
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceType
import jp.co.weltalin.android.app.navi.lsp.fragments.CommonDialogFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.CommonDialogFragment.DialogType
import jp.co.weltalin.android.app.navi.lsp.models.Place
import jp.co.weltalin.android.apps.map.R

/**
 * The download state below the offline map: it sits in OfflineMapFragment's download_state
 * container, whose FragmentFactory creates it with the place type and the place. Downloads on a
 * mobile network ask first, offline taps show the network error, and registering a place opens
 * the place search.
 */
class OfflineMapBottomSheetDownloadStateFragment(
    private val placeType: PlaceType,
    private val place: Place?
) : Fragment() {

    private val viewModel by viewModels<OfflineMapBottomSheetDownloadStateViewModel> {
        OfflineMapBottomSheetDownloadStateViewModel.Factory(placeType, place)
    }

    private var _binding: FragmentOfflineMapBottomSheetDownloadStateBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentOfflineMapBottomSheetDownloadStateBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setViewModel(viewModel)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        viewModel.loadPlace()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.mobileDataWarning.observe(viewLifecycleOwner) { isShow ->
            if (isShow == true) {
                CommonDialogFragment
                    .createDialogOfTypeWithListeners(DialogType.OFFLINE_MAP_CELLULAR, { viewModel.enqueueDownload() }, {})
                    .showAllowingStateLoss(childFragmentManager)
            }
        }
        viewModel.noNetworkWarning.observe(viewLifecycleOwner) { isShow ->
            if (isShow == true) {
                CommonDialogFragment
                    .createDialogOfType(DialogType.COMMON_NETWORK_ERROR)
                    .showAllowingStateLoss(childFragmentManager)
            }
        }
        viewModel.placeRegistration.observe(viewLifecycleOwner) { type ->
            type ?: return@observe
            findNavController().navigate(
                R.id.registerPlaceSearchFragment,
                RegisterPlaceSearchFragmentArgs(type).toBundle()
            )
        }
    }
}
