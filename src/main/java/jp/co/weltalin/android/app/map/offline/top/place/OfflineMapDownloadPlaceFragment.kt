/*
 * Shows the offline map download area for one registered place, home or work, and binds the layout
 * to a view model created for that place type. The view model loads the place on each start. The
 * fragment watches the view model's LiveData flags, and a true value opens the removal
 * confirmation, the cellular download warning or the network error dialog. The first two dialogs
 * call back into the view model. A non-null replaceTo value navigates to the place action.
 */
package jp.co.weltalin.android.app.map.offline.top.place

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import app.databinding.FragmentOfflineMapDownloadPlaceBinding
import jp.co.weltalin.android.app.map.offline.top.OfflineMapTopFragmentDirections
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceType
import jp.co.weltalin.android.app.navi.lsp.fragments.CommonDialogFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.CommonDialogFragment.DialogType

/**
 * オフラインマップ 自宅登録/会社登録エリア用 Fragment
 */
abstract class OfflineMapDownloadPlaceFragment(val placeType: PlaceType): Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment does not hold on to a
     * destroyed view.
     */
    private var _binding : FragmentOfflineMapDownloadPlaceBinding? = null
    /**
     * The factory passes placeType, so the view model scoped to this fragment works on the same
     * home or work place.
     */
    private val viewModel by viewModels<OfflineMapDownloadPlaceViewModel> {
        OfflineMapDownloadPlaceViewModel.ViewModelFactory(placeType)
    }
    /**
     * Throws before onCreateView or after onDestroyView, because _binding is null at those times.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        _binding = FragmentOfflineMapDownloadPlaceBinding.inflate(inflater, container, false)
        // Lets bound LiveData in the layout update only while the view lifecycle is active.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, so returning to the screen reloads the place.
        viewModel.loadPlace()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Only true opens a dialog. False and null are ignored, and the same rule holds for the
        // other two dialog flags below.
        viewModel.isVisibleDeleteDialog.observe(viewLifecycleOwner, { isShow ->

            if (isShow == true){
                CommonDialogFragment
                    .createDialogOfTypeWithListeners(
                        DialogType.OFFLINE_MAP_REMOVE,
                        {
                            // The first listener removes the place. The second listener does
                            // nothing.
                            viewModel.removePlace()
                        },
                        {}
                    )
                    .showAllowingStateLoss(childFragmentManager)
            }
        })

        viewModel.isVisibleOfflineMapWarningDialog.observe(viewLifecycleOwner, { isShow ->

            if (isShow == true) {

                CommonDialogFragment
                    .createDialogOfTypeWithListeners(
                        DialogType.OFFLINE_MAP_CELLULAR,
                        {
                            // The first listener starts the download despite the cellular warning.
                            viewModel.startDownload()
                        },
                        {}
                    )
                    .showAllowingStateLoss(childFragmentManager)
            }
        })

        viewModel.isDownloadDialog.observe(viewLifecycleOwner, { isShow ->

            if (isShow == true) {
                CommonDialogFragment
                    .createDialogOfType(DialogType.COMMON_NETWORK_ERROR)
                    .showAllowingStateLoss(childFragmentManager)
            }
        })

        // A null type is skipped. Any other value becomes the navigation argument.
        viewModel.replaceTo.observe(viewLifecycleOwner, { type ->

            type?.let { it ->

                findNavController().navigate(OfflineMapTopFragmentDirections.actionPlace(it))
            }
        })
    }

    /**
     * The base class is abstract, so these concrete fragments fix the place type for home and
     * work.
     */
    class OfflineMapDownloadPlaceFragmentHome: OfflineMapDownloadPlaceFragment(placeType = PlaceType.HOME)
    class OfflineMapDownloadPlaceFragmentWork: OfflineMapDownloadPlaceFragment(placeType = PlaceType.WORK)
}
