/*
 * Shows a promotional pop-up after a review is posted, opens the campaign page in a browser, and
 * sends page-view and click logs for it. newInstance stores the campaign type and lottery count in
 * the arguments, and the getters read them back. onCreateView starts the lottery request, shows a
 * progress bar while it loads and picks the image and link URL for the type. It then sends the
 * page view, whose parameters come from getPageViewParam. The two click handlers and onCancel each
 * log which way the dialog was left.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.review

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import app.databinding.ReviewPostCampaignDialogBinding
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseDialogFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.BrowserFragment
import jp.co.weltalin.android.app.navi.lsp.review.CampaignUrlPresenter
import jp.co.weltalin.android.app.navi.lsp.review.LotteryClickEvents
import jp.co.weltalin.android.app.navi.lsp.review.ReviewPostCampaignDialogViewModel
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerParameter
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.OptionLinkData
import jp.co.weltalin.android.app.navi.lsp.utils.ProgressInjector
import jp.co.weltalin.android.app.navi.lsp.views.listeners.ViewPagerFocusListener
import jp.co.weltalin.android.apps.map.R

class ReviewPostCampaignDialogFragment : BaseDialogFragment(), ViewPagerFocusListener, CustomLoggerParameter {

    /**
     * Built through the Factory so the view model outlives view recreation; the layout binds to it
     * in onCreateView.
     */
    private val viewModel: ReviewPostCampaignDialogViewModel by viewModels {
        ReviewPostCampaignDialogViewModel.Factory()
    }

    private val customLoggerManager = CustomLoggerManager(this)

    private var _binding: ReviewPostCampaignDialogBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    /**
     * The non-null cast throws if the arguments are missing, so instances must come from
     * newInstance.
     */
    private val campaignType: CampaignUrlPresenter.CampaignType
        get() = arguments?.getSerializable(KEY_CAMPAIGN_TYPE) as CampaignUrlPresenter.CampaignType

    /**
     * Null only when there are no arguments; then "lotcnt" logs as "null" and no lottery is
     * posted.
     */
    private val lotteryCount
        get() = arguments?.getInt(KEY_LOTTERY_COUNT)

    /**
     * Read by the click handlers, which can only run after onCreateView has assigned it.
     */
    private lateinit var linkUrl: String
    private lateinit var progressInjector: ProgressInjector
    private var ult: LotteryClickEvents? = null

    override fun getHierarchyId(): SpaceId = SpaceId.DetailPoiPostPromo

    override fun getPageViewParam(): PageViewParam {
            // For example, CATEGORY gives "review202301"; any type not listed gives an empty path.
            val cpPath = when (campaignType) {
                CampaignUrlPresenter.CampaignType.CATEGORY -> "review202301"
                CampaignUrlPresenter.CampaignType.REGULAR -> "map202301"
                else -> ""
            }

            return PageViewParam(
                "お礼画面上のプロモ用ポップアップ",
                "DetailPoiPostPromo",
                true,
                hashMapOf(
                    "pagetype" to PageParam("detail", true),
                    "conttype" to PageParam("pstpromo", true),
                    "lotcnt" to PageParam("$lotteryCount", true),
                    "cppath" to PageParam(cpPath, true)
                ),
                listOf(
                    LinkData(
                        "btn",
                        false,
                        arrayListOf(
                            UltLink(
                                "lottery",
                                "0"
                            ),
                            UltLink(
                                "close",
                                "0"
                            )
                        )
                    ),
                    LinkData(
                        "out",
                        false,
                        arrayListOf(
                            UltLink(
                                "out",
                                "0"
                            )
                        )
                    ),
                )
            )
        }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Phones keep the default window size; only tablets get a fixed height.
        if (resources.getBoolean(R.bool.isTablet)) {
            // The tablet dimension is applied as the window height
            dialog?.window?.let { window ->
                val params = window.attributes
                params.height = resources.getDimensionPixelSize(R.dimen.campaign_dialog_tablet_height_regular)
                window.attributes = params
            }
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Also runs when messageText calls cancel(), so that tap logs "out" as well as "close".
        customLoggerManager.logClick("out", "out", 0)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.apply {
            this.window?.let {
                // The title feature has to be requested before the dialog's content is set, which
                // is why it happens here rather than later.
                it.requestFeature(Window.FEATURE_NO_TITLE)
                it.setBackgroundDrawable(
                    ContextCompat.getDrawable(
                        this@ReviewPostCampaignDialogFragment.context!!,
                        R.drawable.review_post_campaign_dialog_bg
                    )
                )
            }
        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ReviewPostCampaignDialogBinding.inflate(inflater, container, false)
        with(binding) {
            lifecycleOwner = this@ReviewPostCampaignDialogFragment
            setViewModel(this@ReviewPostCampaignDialogFragment.viewModel)
        }

        // The progress layout is inserted in place of the cancel button while loading is true.
        progressInjector = ProgressInjector.Builder().build(
            context,
            binding.cancelButton,
            R.layout.review_post_campaign_dialog_progress_bar
        )
        viewModel.loading.observe(viewLifecycleOwner) { loading ->
            if (loading) {
                progressInjector.show()
            } else {
                progressInjector.hide()
            }
        }

        // The lottery result drives the loading flag observed just above, so the observer is
        // registered first.
        lotteryCount?.let { viewModel.postLottery(campaignType, it) }

        binding.messageText.setOnClickListener {
            // cancel(), unlike dismiss(), goes through onCancel.
            dialog?.cancel()
            customLoggerManager.logClick("btn", "close", 0, hashMapOf("m_url" to linkUrl))
        }

        binding.errorContainer.setOnClickListener {
            CampaignUrlPresenter()
            // dismiss() closes without onCancel, so only the "lottery" click is logged for this
            // path.
            BrowserFragment.open(mainActivity!!, linkUrl)
            dismiss()
            customLoggerManager.logClick("btn", "lottery", 0, hashMapOf("m_url" to linkUrl))
        }

        // プロモーション画像とリンクURLの設定
        var url = ""
        // REGULAR sets no image here, so it keeps whatever the layout shows; if the presenter
        // returns null, the URL stays empty.
        when (campaignType) {
            CampaignUrlPresenter.CampaignType.CATEGORY -> {
                binding.image.setImageResource(R.drawable.post_campaign_202301_1)
                CampaignUrlPresenter().getCategoryCampaignUrl()?.let { categoryUrl -> url = categoryUrl }
            }
            CampaignUrlPresenter.CampaignType.REGULAR -> {
                CampaignUrlPresenter().getRegularCampaignUrl()?.let { categoryUrl -> url = categoryUrl }
            }
            else -> {}
        }
        linkUrl = url

        // ULT
        ult = LotteryClickEvents()
        // Sent on every view creation, and again from onViewPagerFocus.
        customLoggerManager.sendPV()

        val oLinks = ArrayList<OptionLinkData>()
        val pos0ULTLinks = ArrayList<OptionLinkData.PosData>()
        // A single position-0 entry carrying m_url, shared by both button links below.
        pos0ULTLinks.add(OptionLinkData.PosData(0, hashMapOf("m_url" to linkUrl)))
        oLinks.add(OptionLinkData("btn", "lottery", pos0ULTLinks))
        oLinks.add(OptionLinkData("btn", "close", pos0ULTLinks))

        customLoggerManager.logViewWithLinkData(oLinks)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view is not held past the view lifecycle.
        _binding = null
    }

    override fun onViewPagerFocus() {
        customLoggerManager.sendPV()
    }

    companion object {
        private const val KEY_CAMPAIGN_TYPE = "campaignType"
        private const val KEY_LOTTERY_COUNT = "lotteryCount"

        fun newInstance(
            campaignType: CampaignUrlPresenter.CampaignType,
            lotteryCount: Int
        ): ReviewPostCampaignDialogFragment {
            val fragment = ReviewPostCampaignDialogFragment()
            val bundle = Bundle().apply {
                putSerializable(KEY_CAMPAIGN_TYPE, campaignType)
                putInt(KEY_LOTTERY_COUNT, lotteryCount)
            }
            fragment.arguments = bundle
            // Only back presses or outside touches are blocked; the code can still cancel or
            // dismiss through the buttons.
            fragment.isCancelable = false
            return fragment
        }
    }
}
