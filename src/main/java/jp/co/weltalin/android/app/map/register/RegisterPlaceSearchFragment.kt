/*
 * Shows the search screen for choosing a place to register. It passes suggestion taps and search
 * submits to RegisterPlaceSearchViewModel and turns that view model's events into dialogs or
 * navigation. The view model is created with the place type from the navigation arguments and with
 * coordinates from IndoorLocationController, or null when the fragment has no activity. The
 * binding lives from onCreateView to onDestroyView. The observers in onViewCreated are tied to
 * viewLifecycleOwner, so they stop with the view. They show a network or location error dialog,
 * open the map screen, or navigate back.
 */
package jp.co.weltalin.android.app.map.register

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.databinding.FragmentRegisterPlaceSearchBinding
import jp.co.weltalin.android.app.navi.lsp.fragments.CommonDialogFragment
import jp.co.weltalin.android.app.navi.lsp.utils.IndoorLocationController
import jp.co.weltalin.android.app.navi.lsp.utils.SoftKeyboardUtils
import jp.co.weltalin.android.app.navi.lsp.views.adapters.search.SuggestAdapter
import jp.co.weltalin.android.apps.map.R

class RegisterPlaceSearchFragment : Fragment() {

    private var _binding: FragmentRegisterPlaceSearchBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding: FragmentRegisterPlaceSearchBinding
        get() = _binding!!

    private val navArgs: RegisterPlaceSearchFragmentArgs by navArgs()
    /**
     * The factory runs on first access, which is binding.viewModel in onCreateView, so the
     * activity is normally attached by then.
     */
    private val viewModel by viewModels<RegisterPlaceSearchViewModel> {
        RegisterPlaceSearchViewModel.ViewModelFactory(
            navArgs.placeType,
            activity?.let {
                IndoorLocationController.getInstance().getCoordinatesIfPermitted(it)
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentRegisterPlaceSearchBinding.inflate(inflater, container, false)
        // Lets layout expressions observe the view model's LiveData and stop with this fragment's view.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = viewModel
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view tree is not held while the fragment itself stays
        // alive, for example on the back stack.
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // A page view is logged on every onStart, so coming back from another screen logs it
        // again.
        RegisterPlaceSearchUlt.getUlt().sendViewLog()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        val adapter = SuggestAdapter(context, false)
        with(binding.suggestionList) {
            // This blank header takes list position 0, which is why the click handler subtracts
            // one.
            addHeaderView(View(context))
            setAdapter(adapter)
        }
        viewModel.suggests.observe(viewLifecycleOwner) {
            // The value is a pair; a null value passes null for both parts to the adapter.
            adapter.setResults(it?.first, it?.second)
        }
        binding.suggestionList.setOnItemClickListener { parent: AdapterView<*>?, view: View, position: Int, id: Long ->
            // The header view occupies position 0, so adapter items start one row later
            val entity = adapter.getItem(position - 1)
            // The clicked view's id chooses the action: that id goes to setSelectedSuggest and any
            // other to selectSuggestRow. Both receive the raw list position, header included.
            when (view.id) {
                R.id.searchSuggestAddingInputImageView -> {
                    viewModel.setSelectedSuggest(entity, position)
                }
                else -> {
                    viewModel.selectSuggestRow(entity, position)
                }
            }
        }
        SoftKeyboardUtils.bindSearchFieldWithFocus(
            binding.searchInput,
            binding.root,
            true,
            object : SoftKeyboardUtils.SearchCallback {
                // The typed text is not passed on, since submitQuery takes no argument; clicks and
                // text changes are left unhandled.
                override fun onSubmit(context: Context, searchText: String) {
                    viewModel.submitQuery()
                }

                override fun onClick(view: View) {
                }

                override fun onTextChanged(context: Context, searchText: String) {
                }
            })

        viewModel.coordinatesErrorLive.observe(viewLifecycleOwner) {
            // Only true shows the dialog; false or null is skipped. showAllowingStateLoss lets it
            // be committed even after the fragment state has been saved.
            if (it != true) return@observe
            CommonDialogFragment.createDialogOfType(CommonDialogFragment.DialogType.COMMON_NETWORK_ERROR)
                .showAllowingStateLoss(childFragmentManager)
        }

        viewModel.noCoordinatesLive.observe(viewLifecycleOwner) {
            if (it != true) return@observe
            CommonDialogFragment.createDialogOfType(CommonDialogFragment.DialogType.LOCATION_ERROR)
                .showAllowingStateLoss(childFragmentManager)
        }

        viewModel.mapNavigationLive.observe(viewLifecycleOwner) {
            if (it == null) return@observe
            // The event carries the place type and starting coordinates that the map screen
            // receives as arguments.
            val (placeType, initialCoordinates) = it
            val directions = RegisterPlaceSearchFragmentDirections.actionRegisterPlaceSearchToRegisterPlaceMap(placeType, initialCoordinates)
            findNavController().navigate(directions)
        }

        viewModel.backEventLive.observe(viewLifecycleOwner) {
            if (it != true) return@observe
            // Returns to the previous destination in the navigation graph.
            findNavController().navigateUp()
        }
    }
}
