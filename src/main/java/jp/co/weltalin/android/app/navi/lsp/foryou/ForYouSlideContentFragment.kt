/*
 * Shows the slider page of a For You card as a paging RecyclerView, whose adapter data and display
 * flags come from the parent card's ForYouSliderViewModel. Each indexData emission advances one
 * page and wraps at the end. Scroll callbacks report the first visible position back to
 * currentPosition. When the view is created, the view model's scheduler tick timer is started.
 * Repeated view creation does not stack ticks, because startTimer ignores calls while already
 * scheduled.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.databinding.SlideContentBinding
import jp.co.weltalin.android.app.navi.lsp.views.firstVisibleItemPosition
import jp.co.weltalin.android.apps.map.R

class ForYouSlideContentFragment : ViewCacheFragment(R.layout.fragment_for_you_slide_content) {

    /**
     * Resolved on every access; it throws if the parent is not an AbstractForYouCardFragment or
     * its view model is not a ForYouSliderViewModel.
     */
    private val sliderModel: ForYouSliderViewModel
        get() =
            (requireParentFragment() as AbstractForYouCardFragment<*, *>).viewModel as ForYouSliderViewModel

    private fun initSlider(recyclerView: RecyclerView) {
        PagerSnapHelper().attachToRecyclerView(recyclerView)
        val adapter =
            ForYouSliderContentAdapter(sliderModel, viewLifecycleOwner)
        recyclerView.adapter = adapter
        recyclerView.setHasFixedSize(true)

        sliderModel.indexData.observe(viewLifecycleOwner) { index ->
            val current = recyclerView.firstVisibleItemPosition()
            if (current < 0 || adapter.itemCount <= 0) {
                return@observe
            }

            // The emitted index is not read, and each emission moves one past the visible item.
            // Example: with 3 items and item 2 visible, (2 + 1) % 3 = 0 scrolls back to the first.
            smoothScrollTo((current + 1) % adapter.itemCount, recyclerView)
        }

        if (sliderModel.disableSwipe) {
            recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    // Once a drag has begun, later events go to this listener, whose onTouchEvent
                    // is the do-nothing default, so the finger cannot move the list.
                    return rv.scrollState == RecyclerView.SCROLL_STATE_DRAGGING
                }
            })
        }

        if (sliderModel.showIndicator) {
            recyclerView.addItemDecoration(LinePagerIndicatorDecoration(requireContext()))
        }

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                sliderModel.currentPosition.value = recyclerView.firstVisibleItemPosition()
            }
        })
    }

    private fun smoothScrollTo(position: Int, recyclerView: RecyclerView) {
        recyclerView.smoothScrollToPosition(position)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = SlideContentBinding.bind(view)
        initSlider(binding.slider)

        sliderModel.scheduler.startTimer()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
