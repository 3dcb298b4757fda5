/*
 * Connects the card list screen to shared state: during construction it takes view models scoped
 * to the activity and to the fragment, and routes registered home and work places, place info,
 * loading state and top card mode into the list view model's LiveData fields. It then sets the
 * adapter and the binding. Every observer is tied to viewLifecycleOwner, so the binder can only be
 * built once the fragment's view exists. submitCards is a static helper that passes a card list to
 * the list's adapter.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.listcard

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ForYouCardListFragmentBinding
import mapposition.MapPositionViewModel
import jp.co.weltalin.android.app.navi.lsp.foryou.ForYouCardType
import jp.co.weltalin.android.app.navi.lsp.foryou.ForYouPlaceInfoViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.RegisteredPlaceViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.topcard.TopCardViewModel

class ForYouCardListBinder(forYouCardListFragment: ForYouCardListFragment, binding: ForYouCardListFragmentBinding) {
    init {
        // The activity-scoped provider returns instances shared with other screens of the same
        // activity; the fragment-scoped one returns instances private to this list.
        val parentViewModelProvider = ViewModelProvider(forYouCardListFragment.requireActivity())
        val viewModelProvider = ViewModelProvider(forYouCardListFragment)
        val placeViewModel = viewModelProvider.get(ForYouPlaceInfoViewModel::class.java)
        val listViewModel = viewModelProvider.get(ForYouCardListViewModel::class.java)
        val registeredPlaceViewModel = parentViewModelProvider.get(RegisteredPlaceViewModel::class.java)
        // Each list view model field is passed as the Observer itself, so it receives every value
        // the source emits while the view is active.
        registeredPlaceViewModel.home.observe(forYouCardListFragment.viewLifecycleOwner, listViewModel.homePlaceLiveData)
        registeredPlaceViewModel.work.observe(forYouCardListFragment.viewLifecycleOwner, listViewModel.workPlaceLiveData)
        parentViewModelProvider.get(MapPositionViewModel::class.java).also {
            placeViewModel.observePosition(it, forYouCardListFragment.viewLifecycleOwner)
        }
        placeViewModel.placeInfo.observe(forYouCardListFragment.viewLifecycleOwner, listViewModel.placeLiveData)
        placeViewModel.loading.observe(forYouCardListFragment.viewLifecycleOwner, listViewModel.updatingLiveData)
        parentViewModelProvider.get(TopCardViewModel::class.java).mode.observe(forYouCardListFragment.viewLifecycleOwner, listViewModel.stateLiveData)

        binding.recyclerView.adapter = ForYouCardListAdapter(forYouCardListFragment)
        binding.viewModel = listViewModel
        binding.lifecycleOwner = forYouCardListFragment.viewLifecycleOwner
    }

    companion object {
        @JvmStatic
        fun submitCards(view: RecyclerView, list: List<ForYouCardType>?) {
            (view.adapter as ForYouCardListAdapter).let {
                // The commit callback takes no parameter, so inside it `it` still means the
                // adapter. The jump to the end and the delayed return to the top happen only when
                // submittedCount is 1 and the list has at least one card.
                it.submitList(list) {
                    // 初回表示時は末尾までスクロールしてから先頭へ戻す
                    if (it.submittedCount == 1 && list != null && list.isNotEmpty()) {
                        view.scrollToPosition(it.itemCount - 1)
                        // The return to the top is posted on the main looper and runs 1000 ms
                        // after the jump to the last item.
                        Handler(Looper.getMainLooper()).postDelayed({ smoothScrollToTop(view) }, 1000)
                    }
                }
            }
        }

        private fun smoothScrollToTop(recycler: RecyclerView) {
            recycler.smoothScrollToPosition(0)
        }
    }
}
