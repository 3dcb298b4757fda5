/*
 * Shows service-status detail for one transit line and lets the user start a detour search from
 * it. open() packs the line service, the raw codes already in a detour and the transit type into
 * the arguments, then shows the fragment as an outer fragment. onViewCreated reads the arguments
 * back and collects one raw line code for each status whose code is not the excluded one. It then
 * hands those codes to the detour list view. Pressing search posts the selected detours to the
 * activity-scoped DetourSearchViewModel and returns to RouteFragment.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import com.google.gson.Gson
import app.databinding.DetourListBinding
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.OptionLinkData
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKLineService
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Feature
import jp.co.weltalin.android.transit.ytransit_sdk.detour.data.YTDetourData
import jp.co.weltalin.android.transit.ytransit_sdk.detour.listener.YTDetourListOnLoadListener
import jp.co.weltalin.android.transit.ytransit_sdk.detour.listener.YTOnClickSearchButtonListener
import route.viewmodel.DetourSearchViewModel

class RouteAccidentDetailFragment : BaseFragment() {

    companion object {
        /**
         * Argument keys written by open() and read back in onViewCreated and in the search-button
         * listener.
         */
        private const val KEY_RAW_CODES_DURING_DETOUR = "KEY_RAW_CODES_DURING_DETOUR"
        private const val KEY_LINE_SERVICE = "KEY_LINE_SERVICE"
        private const val KEY_TRANSIT_TYPE = "KEY_TRANSIT_TYPE"

        @JvmStatic
        fun open(mainActivity: MainActivity, service: Feature.RouteInfo.Edge.Property.LineService, rawCodesDuringDetour: ArrayList<String>?, transitType: RouteSearchManager.TransitType) {
            val fragment = RouteAccidentDetailFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_LINE_SERVICE, service)
                    // May be null when no detour is in progress. It is passed straight through to
                    // the detour list view.
                    putStringArrayList(KEY_RAW_CODES_DURING_DETOUR, rawCodesDuringDetour)
                    putSerializable(KEY_TRANSIT_TYPE, transitType)
                }
            }
            mainActivity.openOuterFragment(fragment)
        }
    }

    private lateinit var binding: DetourListBinding

    override fun getHierarchyId(): SpaceId = SpaceId.RouteAccidentDetail

    /**
     * The link data hed/bak and footer/detour correspond to the logClick calls made by the toolbar
     * back button and the search button.
     */
    override fun getPageViewParam(): PageViewParam? {
        return PageViewParam(
                "運行情報詳細",
                "RouteAccidentDetail",
                true,
                mapOf(
                        "pagetype" to PageParam("detail", true),
                        "conttype" to PageParam("trainope", true)
                ),
                listOf(
                        LinkData("hed", false, listOf(UltLink("bak", "0"))),
                        LinkData("footer", false, listOf(UltLink("detour", "")))
                )
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_route_accident_detail, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbarToActionBar(binding.headerBinding.toolbar, getString(R.string.route_accident_detail), null, view, true)
        setCloseButtonToActionBar()
        binding.headerBinding.toolbar.setNavigationOnClickListener {
            customLoggerManager.logClick("hed", "bak")
            finish()
        }
        val rawCodesDuringDetour = requireArguments().getStringArrayList(KEY_RAW_CODES_DURING_DETOUR)
        // Holds either the SDK LineService or an NKLineService. Anything other than the former
        // goes to the else branch and is cast to NKLineService.
        val lineServiceInfo = requireArguments().getSerializable(KEY_LINE_SERVICE)

        // コード「000200010005」の状態を除き、残った状態ごとに路線の raw コードを集める
        val labels = mutableListOf<String>()
        if (lineServiceInfo is Feature.RouteInfo.Edge.Property.LineService) {
            val status = lineServiceInfo.info
            status.forEach { staas ->
                val tempStatus = (staas.status as List<*>).filter {
                    Gson().fromJson(Gson().toJson(it), Feature.RouteInfo.Edge.Property.LineService.Info.Status::class.java).code != "000200010005"
                }
                // One copy of the line's raw code is added per remaining status. For example, two
                // statuses with neither excluded add the same raw code twice, and a line whose
                // statuses are all excluded adds nothing.
                labels.addAll(tempStatus.map { staas.raw })
            }
        } else {
            val status = (lineServiceInfo as NKLineService).infoList
            status.forEach { staas ->
                val tempStatus = staas.statusList.filter { (it as NKLineService.NKStatus).code != "000200010005" }
                labels.addAll(tempStatus.map { staas.raw })
            }
        }

        binding.detourListView.onInit(labels.toList(), rawCodesDuringDetour, true, true, false, false,
                object : YTOnClickSearchButtonListener {
                    override fun onClick(detourDataList: List<YTDetourData?>) {
                        customLoggerManager.logClick("footer", "detour")
                        activity?.let {
                            ViewModelProviders.of(it).get(DetourSearchViewModel::class.java).run {
                                // If the transit-type argument is missing, nothing is posted, but
                                // the fragment still finishes below.
                                this@RouteAccidentDetailFragment.requireArguments().getSerializable(KEY_TRANSIT_TYPE)?.let {
                                    // loadingState is set synchronously. detourResult uses
                                    // postValue, so observers receive it on a later main-thread
                                    // pass, after finish() has run.
                                    loadingState.setValue(false)
                                    // Null entries from the list view are dropped before the
                                    // result is posted.
                                    detourResult.postValue(DetourSearchViewModel.DetourSearchData(detourDataList.filterNotNull(), it as RouteSearchManager.TransitType))
                                }
                            }
                        }
                        finish()
                    }
                },
                object : YTDetourListOnLoadListener {
                    override fun onSuccess(isExistDetour: Boolean) {
                        // The footer detour link is logged on every successful load, whatever the
                        // value of isExistDetour.
                        customLoggerManager.logViewWithLinkData(listOf(OptionLinkData("footer", "detour", listOf(
                                OptionLinkData.PosData(0, emptyMap())
                        ))))
                    }

                    override fun onError(isFirst: Boolean, t: Throwable?) {
                        fragmentManager?.let {
                            // Both the positive and cancel callbacks close the fragment. If
                            // fragmentManager is null, no dialog is shown and the fragment stays
                            // open.
                            val dialog = CommonDialogFragment.createDialogOfTypeWithCancel(CommonDialogFragment.DialogType.COMMON_NETWORK_ERROR, { finish() }, null, { finish() })
                            dialog.show(it, "")
                        }
                    }
                })
    }

    override fun finish() {
        // Pops the outer fragment stack back to RouteFragment. When mainActivity is null, nothing
        // happens.
        mainActivity?.backOuterFragment(RouteFragment::class.java.name)
    }
}
