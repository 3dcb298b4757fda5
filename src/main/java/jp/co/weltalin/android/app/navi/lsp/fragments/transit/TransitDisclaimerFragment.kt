/*
 * Shows the public-transit disclaimer screen as an outer fragment of MainActivity, reached through
 * the companion open method. onCreateView inflates the layout into a ContentContainerBinding.
 * onViewCreated then enables the options menu, turns the included toolbar into the action bar with
 * a close button, and sends a page-view beacon. That beacon is built from getHierarchyId and
 * getPageViewParam.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.transit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import app.databinding.ContentContainerBinding
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

/**
 * 一般免責事項（公共交通）
 */
class TransitDisclaimerFragment : BaseFragment() {

    /**
     * Assigned in onCreateView and read by initializeViews, so initializeViews must run only after
     * onCreateView; reading it before that throws because the property is lateinit.
     */
    private lateinit var binding: ContentContainerBinding

    companion object {
        /**
         * 一般免責事項（公共交通）を開く
         */
        @JvmStatic
        fun open(activity: MainActivity) {
            activity.openOuterFragment(TransitDisclaimerFragment())
        }
    }

    /**
     * Viewの作成
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment framework adds the returned root to
        // container itself; passing true would attach it twice.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_transit_disclaimer,
            container,
            false
        )
        return binding.root
    }

    /**
     * UL&Tの階層ID
     */
    override fun getHierarchyId(): SpaceId = SpaceId.TransitDisclaimer

    /**
     * UL&Tのページビューパラメータ
     */
    override fun getPageViewParam(): PageViewParam? {
        // A new object is built on each call from fixed values: page type detail, content type
        // disclaime, and one header link group hed holding bckbtn with value "0". The result never
        // depends on screen state.
        return PageViewParam(
            "免責事項（公共交通）",
            "TransitDisclaimer",
            true,
            hashMapOf(
                Pair("pagetype", PageParam("detail", true)),
                Pair("conttype", PageParam("disclaime", true))
            ),
            arrayListOf(
                LinkData("hed", false, arrayListOf(UltLink("bckbtn", "0")))
            )
        )
    }

    /**
     * Viewの作成完了
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // オプションメニューを有効にする
        setHasOptionsMenu(true)
        // Runs after super.onViewCreated and after onCreateView, so both binding and the
        // fragment's view, which initializeViews passes to setToolbarToActionBar, are already set.
        initializeViews()
        // 計測
        doViewBeaconWithPvRequest()
    }

    /**
     * ツールバーをActionBarとして設定する
     */
    private fun initializeViews() {
        // ActionBar
        setToolbarToActionBar(
            binding.contentInclude.toolbar,
            getString(R.string.route_transit_disclaimer),
            null,
            view,
            true
        )
        setCloseButtonToActionBar()
    }

    /**
     * Left empty, so this screen does nothing on the page count callback; its page view is sent
     * only from onViewCreated.
     */
    override fun onUltPageCount() {
        // Nop
    }
}
