/*
 * Shows alternative trains for one edge of a route and returns the chosen one through the
 * activity-scoped DiaAdjustViewModel. open packs the route data, edge id and traffic value into
 * the arguments, and initializeViews passes the route's serialized data and original params to the
 * list widget together with listeners. The listeners log the visible positions on the first load
 * and on each extra page. A tap closes the screen if the current train is picked, shows an error
 * dialog when offline, and otherwise posts DiaAdjustedData and closes. Of the two errorDialog
 * overloads, one closes the screen and the other only hands control back to the list through
 * onFinish.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.transit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import app.databinding.DiaAdjustListBinding
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.CommonDialogFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.RouteFragment
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.OptionLinkData
import jp.co.weltalin.android.app.navi.lsp.utils.NetworkUtils
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTTrainListData
import jp.co.weltalin.android.transit.ytransit_sdk.diaAdjust.listener.YTDiaAdjustErrorProcessFinishListener
import jp.co.weltalin.android.transit.ytransit_sdk.diaAdjust.listener.YTDiaAdjustListListener
import jp.co.weltalin.android.transit.ytransit_sdk.diaAdjust.listener.YTDiaAdjustOnErrorListener
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteData
import route.viewmodel.ClickTracker
import route.viewmodel.DiaAdjustViewModel

class DiaAdjustFragment : BaseFragment() {

    private lateinit var binding: DiaAdjustListBinding
    /**
     * Its code is sent as the non-required "nxttrscr" page parameter in getPageViewParam.
     */
    private val ult = ClickTracker();

    private enum class ArgumentsKey {
        ROUTE_DATA,
        EDGE_ID,
        TRAFFIC
    }

    companion object {
        @JvmStatic
        fun open(activity: MainActivity, routeData: YTRouteData, edgeId: Int, traffic: Int) {
            openWithRouteData(activity, routeData, edgeId, traffic)
        }

        fun openWithRouteData(activity: MainActivity, routeData: YTRouteData, edgeId: Int, traffic: Int) {
            val fragment = DiaAdjustFragment()
            fragment.arguments = Bundle().also {
                // The route data must be Serializable here; initializeViews casts it back to
                // YTRouteData.
                it.putSerializable(ArgumentsKey.ROUTE_DATA.name, routeData)
                it.putInt(ArgumentsKey.EDGE_ID.name, edgeId)
                it.putInt(ArgumentsKey.TRAFFIC.name, traffic)
            }
            activity.openOuterFragment(fragment)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val transitBinding = DataBindingUtil.inflate<DiaAdjustListBinding>(inflater, R.layout.fragment_transit_dia_adjust, container, false).also {
            binding = it
        }

        return transitBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        initializeViews()
        doViewBeaconWithPvRequest()
    }

    override fun onUltPageCount() {
    }

    private fun initializeViews() {
        setToolbarToActionBar(binding.header.toolbar, getString(R.string.route_dia_adjust), null,this.view,true)
        setCloseButtonToActionBar()
        val routeData = arguments?.getSerializable(ArgumentsKey.ROUTE_DATA.name) as YTRouteData
        // getInt falls back to 0 when a key is absent, and the safe call makes the result
        // nullable, which is why onInit receives these values with !!.
        val edgeId = arguments?.getInt(ArgumentsKey.EDGE_ID.name, 0)
        val traffic = arguments?.getInt(ArgumentsKey.TRAFFIC.name, 0)

        // The list is driven by the route's serialized data and original params, plus the edge and
        // traffic values from the arguments.
        binding.adjustList.onInit(
            routeData.feature.routeInfo.property.serializeData,
            routeData.feature.routeInfo.property.orgParams, edgeId!!,
            traffic!!,
            true,
            object: YTDiaAdjustListListener {
                // Both the first load and every extra page log the positions that just became
                // visible.
                override fun onInit(posList: List<Int>) {
                    sendLogView(posList)
                }

                override fun onAdditionalLoading(posList: List<Int>, pageIndex: Int) {
                    sendLogView(posList)
                }

                // The tapped row index is logged before deciding what to do.
                override fun onClick(result: YTTrainListData.Result, edgeId: Int, index: Int) {
                    customLoggerManager.logClick("nxttrlst", "nxttr", index)
                    if (result.current) {
                        // 現在選択しているものと遷移前と同じ場合は選択したものを戻すだけで良いので、finishする
                        finishWithoutClickBeacon()
                        return
                    }

                    // ネットワーク接続エラーの場合はエラーを返す
                    if (!NetworkUtils.isConnected()) {
                        errorDialog()
                        return
                    }

                    // loading and enabled are set immediately with setValue, while the adjusted
                    // data goes through postValue, so observers see the loading and disabled state
                    // before the data.
                    activity!!.let {
                        val viewModel = ViewModelProviders.of(it).get(DiaAdjustViewModel::class.java)
                        viewModel.loading.setValue(true)
                        viewModel.enabled.setValue(false)
                        // Bundles the original route, the chosen train result and the edge id it
                        // applies to.
                        val diaAdjustedData = DiaAdjustViewModel.DiaAdjustedData(
                            routeData,
                            result,
                            edgeId
                        )
                        viewModel.diaAdjustedData.postValue(diaAdjustedData)
                    }
                    finishWithoutClickBeacon()
                }
            },
            object: YTDiaAdjustOnErrorListener {
                // A failure on the first load leads to a dialog whose buttons close the screen.
                override fun onError(t: Throwable) {
                    errorDialog()
                }

                // A failure while loading more rows keeps the screen open; the dialog buttons only
                // report back through onFinish.
                override fun onErrorAdditionalLoading(t: Throwable, onFinishListener: YTDiaAdjustErrorProcessFinishListener) {
                    errorDialog(onFinishListener)
                }
            }
        )
    }

    /**
     * Each visible position becomes one PosData carrying the current ClickTracker event as a
     * single key-value pair, so positions [0, 1, 2] give three entries with the same map.
     */
    private fun sendLogView(posList: List<Int>) {
        customLoggerManager.logViewWithLinkData(
            listOf<OptionLinkData>(
                OptionLinkData(
                    "nxttrlst",
                    "nxttr",
                    posList.map { index ->
                        OptionLinkData.PosData(
                            index,
                            hashMapOf(
                                ClickTracker.ClickEvent.current().key to ClickTracker.ClickEvent.current().value
                            )
                        )
                    }
                )
            )
        )
    }

    /**
     * Page-view parameters: the page type, the content type, the tracker code, and a "hed" link
     * group holding the back button.
     */
    override fun getPageViewParam(): PageViewParam = PageViewParam(
        "ダイヤ調整一覧", "DiaAdjust",true,
        hashMapOf(
            Pair("pagetype", PageParam("detail", true)),
            Pair("conttype", PageParam("agnnxttrlst", true)),
            Pair("nxttrscr", PageParam(ult.code, false))
        ),
        listOf(
            LinkData("hed", false,listOf(
                UltLink("bckbtn", "0")
            ))
        )
    )

    override fun getHierarchyId(): SpaceId = SpaceId.DiaAdjust

    /**
     * Pops outer fragments back to RouteFragment by class name and logs nothing itself.
     */
    private fun finishWithoutClickBeacon() {
        mainActivity?.backOuterFragment(RouteFragment::class.java.name)
    }

    private fun errorDialog() {
        // With no mainActivity, no dialog is shown and the screen stays open.
        mainActivity?.let {
            CommonDialogFragment.createDialogOfTypeWithCancel(
                CommonDialogFragment.DialogType.COMMON_NETWORK_ERROR,
                { finishWithoutClickBeacon() },
                null,
                { finishWithoutClickBeacon() }).show(it.supportFragmentManager, "")
        }
    }

    private fun errorDialog(onFinishListener: YTDiaAdjustErrorProcessFinishListener) {
        // Unlike the overload above, neither button closes the screen; both let the list finish
        // its error handling.
        mainActivity?.let {
            CommonDialogFragment.createDialogOfTypeWithCancel(
                CommonDialogFragment.DialogType.COMMON_NETWORK_ERROR,
                { onFinishListener.onFinish() },
                null,
                { onFinishListener.onFinish() }).show(it.supportFragmentManager, "")
        }
    }
}
