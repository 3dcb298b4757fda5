/*
 * Fragment that inflates a near-me container, hands its LinearLayout to a TopNearMePresenter,
 * reports MapTop as its hierarchy id and skips the page-count hook.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import jp.co.weltalin.android.app.navi.lsp.topcard.TopNearMePresenter
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.apps.map.R

class TopNearMeFragment() : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.nearme_container, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // requireView succeeds here because onCreateView always returns an inflated view; the
        // container id comes from the lsp R class, unlike the layout id.
        val linearLayout = requireView().findViewById<LinearLayout>(jp.co.weltalin.android.app.navi.lsp.R.id.container)
        // The presenter is not stored, so a new one is built each time onActivityCreated runs.
        TopNearMePresenter(this, linearLayout)
    }

    override fun getHierarchyId(): SpaceId = SpaceId.MapTop

    override fun onUltPageCount() {
        // no-op
    }
}
