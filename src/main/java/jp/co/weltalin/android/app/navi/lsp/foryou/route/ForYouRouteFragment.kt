/*
 * Hosts a For You route card for either the home or the work place. The place type comes from the
 * arguments bundle written by create and is pushed into the fragment-scoped ForYouRouteViewModel
 * in onViewCreated. A click listener and a route searcher are then built around that same view
 * model, and the searcher also gets the activity-scoped RegisteredPlaceViewModel.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.route

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.foryou.model.ContentItem
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceType
import jp.co.weltalin.android.app.navi.lsp.foryou.AbstractForYouCardFragment
import jp.co.weltalin.android.app.navi.lsp.foryou.ForYouSlideContentFragment
import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.RegisteredPlaceViewModel

class ForYouRouteFragment : AbstractForYouCardFragment<ForYouRouteViewModel, List<ContentItem>>() {

    private val slideContentFragmentClass = ForYouSlideContentFragment::class.java as Class<ForYouSlideContentFragment>

    override val cardClass get() = slideContentFragmentClass


    /**
     * Scoped to this fragment, while RegisteredPlaceViewModel below is shared across the whole
     * activity.
     */
    private val viewModelDelegate = viewModels<ForYouRouteViewModel>()

    override val viewModel: ForYouRouteViewModel
        get() = viewModelDelegate.value

    private val registeredPlaceViewModelDelegate = activityViewModels<RegisteredPlaceViewModel>()
    private val registeredPlaceViewModel: RegisteredPlaceViewModel
        get() = registeredPlaceViewModelDelegate.value

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing argument, or a value of some other type, falls back to HOME.
        val placeType = (arguments?.getSerializable(KEY_PLACE_TYPE) as? PlaceType) ?: PlaceType.HOME
        viewModel.setPlaceType(placeType)
        val viewModel = viewModel

        // The listener is not kept in a field; it stays reachable through its registration as an
        // observer of the view model's event.
        ForYouRouteCardClickListener(
            viewModel = viewModel,
            fragment = this
        )

        ForYouRouteSearcher(
            viewModel = viewModel,
            registeredPlaceViewModel = registeredPlaceViewModel,
            placeType = placeType,
            fragment = this,
            appInfo = AppInfoModel.getAppInfoData()
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun create(placeType: PlaceType): ForYouRouteFragment {
            return ForYouRouteFragment().also {
                // Keeping the type in arguments rather than in a field lets it survive fragment
                // recreation, since the framework restores the arguments bundle.
                it.arguments = Bundle().apply {
                    putSerializable(KEY_PLACE_TYPE, placeType)
                }
            }
        }

        private const val KEY_PLACE_TYPE = "PLACE_TYPE"
    }
}
