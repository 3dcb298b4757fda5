/*
 * Shows a map for adjusting a place's location during registration, centred on the coordinates
 * passed in navigation arguments. The view model is built from the arguments' place type and bound
 * into the inflated layout. After the view is created, the fragment reacts to two view-model
 * signals, one of which navigates away through the finish action.
 */
package jp.co.weltalin.android.app.map.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import app.databinding.RegisterPlaceMapFragmentBinding

import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions

import jp.co.weltalin.android.app.navi.lsp.fragments.CommonDialogFragment

class RegisterPlaceMapFragment : Fragment() {
    private var binding: RegisterPlaceMapFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * NullPointerException.
     */
    private val requireBinding get() = binding!!
    private val args: RegisterPlaceMapFragmentArgs by navArgs()
    /**
     * The factory reads placeType from the navigation arguments, so the view model's creation
     * depends on args being present when it is first touched in onCreateView.
     */
    private val viewModel: RegisterPlaceMapViewModel by viewModels {
        RegisterPlaceMapViewModel.ViewModelFactory(args.placeType)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = RegisterPlaceMapFragmentBinding.inflate(inflater, container, false).apply {
            // Lets LiveData bound in the layout update with this fragment's view lifecycle.
            lifecycleOwner = this@RegisterPlaceMapFragment.viewLifecycleOwner
            viewModel = this@RegisterPlaceMapFragment.viewModel
        }
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the destroyed view hierarchy is not kept while the fragment
        // instance survives, for example on the back stack.
        binding = null
    }

    override fun onStart() {
        super.onStart()
        RegisterPlaceMapUlt.getUlt().sendViewLog()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.run {
            // Mapbox Point takes longitude first, so the coordinates are passed as longitude then
            // latitude.
            setCameraOptions(
                CameraOptions.Builder()
                    .center(
                        Point.fromLngLat(
                            args.coordinates.longitude,
                            args.coordinates.latitude
                        )
                    ).build()
            )
        }
        viewModel.submitSucceededLive.observe(viewLifecycleOwner) {
            if (it != true) return@observe
            CommonDialogFragment.createDialogOfType(CommonDialogFragment.DialogType.COMMON_NETWORK_ERROR).showAllowingStateLoss(childFragmentManager)
        }
        viewModel.finishRequestedLive.observe(viewLifecycleOwner) {
            // Only a true value navigates; null or false emissions are ignored.
            if (it != true) return@observe
            val action = RegisterPlaceMapFragmentDirections.actionFinish()
            findNavController().navigate(action)
        }
    }
}
