/*
 * Base fragment for a For You card. It binds the card layout to the subclass's view model and
 * fills the card content with cardClass on each resume. Unless pauseTimeOnPause is false, it also
 * pauses and resumes the view model's scheduler timer along with the fragment.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.databinding.FragmentForYouCardBinding
import jp.co.weltalin.android.apps.map.R

abstract class AbstractForYouCardFragment<T : ForYouCardBindingViewModel<D>, D>(
    private val pauseTimeOnPause: Boolean = true
) : Fragment(R.layout.fragment_for_you_card) {
    abstract val viewModel: T
    abstract val cardClass: Class<out ViewCacheFragment>

    /**
     * Scoped to the parent fragment, so sibling cards share one instance; requireParentFragment
     * throws if this fragment is not nested.
     */
    val forYouPlaceInfoViewModel by viewModels<ForYouPlaceInfoViewModel>({ requireParentFragment() })

    private var binding: FragmentForYouCardBinding? = null

    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)
        binding = FragmentForYouCardBinding.bind(view).also {
            it.setViewModel(viewModel)
            it.lifecycleOwner = viewLifecycleOwner
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // initContent returns early when the same content class is already shown, so repeated
        // resumes do not replace the fragment.
        binding?.cardView?.initContent(childFragmentManager, cardClass)
        if (pauseTimeOnPause) {
            viewModel.scheduler.resumeTimer()
        }
    }

    override fun onPause() {
        super.onPause()
        if (pauseTimeOnPause) {
            viewModel.scheduler.pauseTimer()
        }
    }
}
