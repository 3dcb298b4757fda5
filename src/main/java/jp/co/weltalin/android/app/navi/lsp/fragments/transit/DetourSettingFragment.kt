/*
 * Shows a detour-selection list for a transit route and hands the user's choice back through an
 * activity-scoped view model. The companion builders pack raw-code lists and a transit type into
 * the fragment arguments and open the fragment as an outer fragment on MainActivity. In
 * onViewCreated, whether RAW_CODES_TO_SHOW is present decides which init call the list widget
 * gets. A search-button tap posts the non-null detour entries plus the transit type to
 * DetourSearchViewModel and then backs out to RouteFragment, and a load error shows a network
 * dialog whose buttons also back out.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.transit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import app.databinding.DetourListBinding3
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.CommonDialogFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.RouteFragment
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.OptionLinkData
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import jp.co.weltalin.android.transit.ytransit_sdk.detour.data.YTDetourData
import jp.co.weltalin.android.transit.ytransit_sdk.detour.listener.YTDetourListOnLoadListener
import jp.co.weltalin.android.transit.ytransit_sdk.detour.listener.YTOnClickSearchButtonListener
import route.viewmodel.DetourSearchViewModel

class DetourSettingFragment: BaseFragment() {

    private lateinit var binding: DetourListBinding3

    /**
     * The enum names are the Bundle keys. RAW_CODES_DURING_DETOUR and DURING_DETOUR_RAW_CODES are
     * separate keys written by different builders, so onViewCreated can tell which builder opened
     * the screen.
     */
    private enum class ArgumentsKey {
        RAW_CODES_TO_SHOW,
        RAW_CODES_DURING_DETOUR,
        DURING_DETOUR_RAW_CODES,
        TRANSIT_TYPE
    }

    companion object {
        @JvmStatic
        fun open(activity: MainActivity, rawCodesToShow: List<String>?, rawCodesDuringDetour: List<String>?, transitType: RouteSearchManager.TransitType) {
            openWithRawCodes(activity, rawCodesToShow, rawCodesDuringDetour, transitType)
        }

        /**
         * Same delegation as above, but to openDuringDetour, which never writes RAW_CODES_TO_SHOW.
         */
        @JvmStatic
        fun open(activity: MainActivity, rawCodesDuringDetour: List<String>?, transitType: RouteSearchManager.TransitType) {
            openDuringDetour(activity, rawCodesDuringDetour, transitType)
        }

        /**
         * Leaves DURING_DETOUR_RAW_CODES unset, so a non-null rawCodesToShow sends onViewCreated
         * down the onInit branch.
         */
        fun openWithRawCodes(mainActivity: MainActivity, rawCodesToShow: List<String>?, rawCodesDuringDetour: List<String>?, transitType: RouteSearchManager.TransitType) {
            val fragment = DetourSettingFragment()
            fragment.arguments = Bundle().also {
                // putStringArrayList takes an ArrayList, so the incoming List is cast to that
                // type.
                it.putStringArrayList(ArgumentsKey.RAW_CODES_TO_SHOW.name, rawCodesToShow as ArrayList<String>?)
                it.putStringArrayList(ArgumentsKey.RAW_CODES_DURING_DETOUR.name, rawCodesDuringDetour as ArrayList<String>?)
                // The transit type is stored as a Serializable and read back only when the search
                // button is pressed.
                it.putSerializable(ArgumentsKey.TRANSIT_TYPE.name, transitType)
            }
            mainActivity.openOuterFragment(fragment)
        }

        /**
         * With RAW_CODES_TO_SHOW absent, onViewCreated reads null for it and calls
         * onInitWithRawCodesDuringDetourOnly with this list.
         */
        fun openDuringDetour(mainActivity: MainActivity, rawCodesDuringDetour: List<String>?, transitType: RouteSearchManager.TransitType) {
            val fragment = DetourSettingFragment()
            fragment.arguments = Bundle().also {
                it.putStringArrayList(ArgumentsKey.DURING_DETOUR_RAW_CODES.name, rawCodesDuringDetour as ArrayList<String>?)
                it.putSerializable(ArgumentsKey.TRANSIT_TYPE.name, transitType)
            }
            mainActivity.openOuterFragment(fragment)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The inflated binding is kept in the lateinit field, which onViewCreated reads for the
        // toolbar and the list widget.
        val dataBinding = DataBindingUtil.inflate<DetourListBinding3>(inflater, R.layout.fragment_transit_detour_setting, container, false).also {
            binding = it
        }

        return dataBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setToolbarToActionBar(binding.detourHeader.toolbar, getString(R.string.route_detour_setting), null,this.view,true)
        setCloseButtonToActionBar()

        val args = requireArguments()
        // Keys the chosen builder did not write come back as null here.
        val rawCodesToShow = args.getStringArrayList(ArgumentsKey.RAW_CODES_TO_SHOW.name)
        val rawCodesDuringDetour: List<String>? = args.getStringArrayList(ArgumentsKey.RAW_CODES_DURING_DETOUR.name)
        val duringDetourRawCodesForOnlyDuringDetour: List<String>? = args.getStringArrayList(ArgumentsKey.DURING_DETOUR_RAW_CODES.name)

        // 検索ボタン押下時の処理
        val onSearchButtonClickListener = object : YTOnClickSearchButtonListener {
            // filterNotNull drops empty slots, so a list of [a, null, b] is posted as [a, b]. The
            // view model is scoped to the activity, so the result outlives this fragment, which
            // closes right after.
            override fun onClick(detourDataList: List<YTDetourData?>) {
                customLoggerManager.logClick("footer", "detour")
                activity?.let { activity ->
                    val viewModel = ViewModelProviders.of(activity).get(DetourSearchViewModel::class.java)
                    (requireArguments().getSerializable(ArgumentsKey.TRANSIT_TYPE.name) as RouteSearchManager.TransitType?)
                        ?.let {
                            viewModel.apply {
                                // loadingState is set immediately with setValue, while
                                // detourResult goes through postValue, so observers see loading
                                // cleared before the result arrives.
                                loadingState.setValue(false)
                                detourResult.postValue(DetourSearchViewModel.DetourSearchData(detourDataList.filterNotNull(), it))
                            }
                        }
                }
                // Runs whether or not an activity or transit type was available.
                finishWithoutClickBeacon()
            }
        }
        val onLoadListener = object : YTDetourListOnLoadListener {
            // If fragmentManager is null, no dialog is shown and the screen stays open. Both the
            // confirm and cancel callbacks back out to RouteFragment.
            override fun onError(just: Boolean, t: Throwable?) {
                fragmentManager?.let {
                    CommonDialogFragment.createDialogOfTypeWithCancel(
                        CommonDialogFragment.DialogType.COMMON_NETWORK_ERROR,
                        { finishWithoutClickBeacon() },
                        null,
                        { finishWithoutClickBeacon() }).show(it, "")
                }
            }

            override fun onSuccess(just: Boolean) {
                // Logs a view of the footer "detour" link at position 0 with no extra parameters.
                customLoggerManager.logViewWithLinkData(listOf(
                    OptionLinkData("footer",
                        "detour",
                        listOf(OptionLinkData.PosData(0, emptyMap()))
                    ))
                )
            }
        }

        // A missing RAW_CODES_TO_SHOW means the screen was opened through openDuringDetour.
        if (rawCodesToShow == null) {
            binding.detourList.onInitWithRawCodesDuringDetourOnly(duringDetourRawCodesForOnlyDuringDetour as List<String>, false,
                isDisplaySearchButtonAtBottom = true, isDisplayErrorArea = false, onSearchButtonClickListener, onLoadListener)
        } else {
            binding.detourList.onInit(rawCodesToShow, rawCodesDuringDetour, false, false,
                isDisplaySearchButtonAtBottom = true, isDisplayErrorArea = false, onSearchButtonClickListener, onLoadListener)
        }
    }

    /**
     * Pops outer fragments back to RouteFragment by class name and logs nothing itself.
     */
    private fun finishWithoutClickBeacon() {
        mainActivity?.backOuterFragment(RouteFragment::class.java.name)
    }

    override fun getPageViewParam(): PageViewParam {
        // Page-view parameters: the page type and content type, plus two link groups, "hed" with
        // its back button and "footer" with the detour link.
        return PageViewParam("迂回路設定", "RouteDetourSetting", true,
            hashMapOf<String, PageParam>(
                "pagetype" to PageParam("configuration", true),
                "conttype" to PageParam("detour", true)
            ),
            listOf<LinkData>(
                LinkData(
                    "hed", false, listOf<UltLink>(
                        UltLink("bckbtn", "0")
                    )
                ),
                LinkData(
                    "footer", false, listOf<UltLink>(
                        UltLink("detour", "")
                    )
                )
            )
        )
    }

    override fun getHierarchyId(): SpaceId {
        return SpaceId.RouteDetourSetting
    }
}
