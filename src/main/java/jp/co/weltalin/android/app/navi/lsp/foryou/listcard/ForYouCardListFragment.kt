/*
 * Sets up the card list screen once its view exists. It binds the layout, hands the binding to a
 * binder, and logs a view event built from each card list it receives.
 */
package jp.co.weltalin.android.app.navi.lsp.foryou.listcard

import android.os.Bundle
import android.view.View

import androidx.fragment.app.viewModels

import app.databinding.ForYouCardListFragmentBinding

import jp.co.weltalin.android.app.navi.lsp.foryou.ForYouUltParameterMapper
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.apps.map.R

public class ForYouCardListFragment() : BaseFragment(
    R.layout.for_you_card_list_fragment) {

    private val viewModel: ForYouCardListViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding  = ForYouCardListFragmentBinding.bind(view)
        binding.recyclerView.setHasFixedSize(true)
        ForYouCardListBinder(this, binding)
        // Logs each card list the LiveData delivers while the view lifecycle is started, including
        // the empty list that clearing posts.
        viewModel.typesProvider.forYouCards.observe(viewLifecycleOwner) { list ->
            CustomLoggerManager.getMapTopCustomLogger(mainActivity).logViewWithLinkData(
                ForYouUltParameterMapper.toUltParameters(list)
            )
        }
    }
}
