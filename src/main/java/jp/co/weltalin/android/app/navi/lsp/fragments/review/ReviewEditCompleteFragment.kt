/*
 * Shows a thank-you screen after a photo or review post. open stores the POI name, photo flag,
 * history-link flag, lottery count and campaign type in the fragment arguments, and each private
 * property reads one back when it is used. onViewCreated uses the photo flag to choose the
 * animation and the history link text, starts the animation and may show the campaign dialog. The
 * toolbar close item and a back-key release both run back(), which first tries to return to the
 * upload-photo screen, then the review-post screen, and calls finish() only if neither call
 * returned true.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.review

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.ReviewPostFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.UploadPhotoFragment
import jp.co.weltalin.android.app.navi.lsp.review.CampaignUrlPresenter
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity

/**
 * 口コミ・写真投稿完了画面
 */
class ReviewEditCompleteFragment : BaseFragment() {
    companion object {
        private const val PHOTO_FLAG: String = "isPhoto"
        private const val KEY_LOTTERY_COUNT = "lotteryCount"
        private const val KEY_CAMPAIGN_TYPE = "campaignType"
        private const val KEY_POI_NAME = "name"
        private const val KEY_SHOW_GO_TO_HISTORY = "showGoToHistory"

        @JvmStatic
        fun open(
            mainActivity: MainActivity,
            name: String?,
            isPhoto: Boolean = false,
            showGoToHistory: Boolean = true,
            lotteryCount: Int = 0,
            campaignType: CampaignUrlPresenter.CampaignType = CampaignUrlPresenter.CampaignType.NONE
        ) {
            val fragment = ReviewEditCompleteFragment()
            // Each key here must match the getter that reads it below; the campaign type is stored
            // as a Serializable and cast back on read.
            fragment.arguments = Bundle().apply {
                putString(KEY_POI_NAME, name)
                putBoolean(PHOTO_FLAG, isPhoto)
                putBoolean(KEY_SHOW_GO_TO_HISTORY, showGoToHistory)
                putInt(KEY_LOTTERY_COUNT, lotteryCount)
                putSerializable(KEY_CAMPAIGN_TYPE, campaignType)
            }
            mainActivity.openOuterFragment(fragment)
        }
    }

    private val name: String?
        get() = arguments?.getString(KEY_POI_NAME)
    /**
     * Null only when arguments are missing; callers compare it with == true, so null is treated
     * the same as a review post.
     */
    private val photoMode: Boolean?
        get() = arguments?.getBoolean(PHOTO_FLAG, false)
    /**
     * The fallback matches open's default, so a fragment with no arguments still shows the history
     * link.
     */
    private val showGoToHistoryButton: Boolean
        get() = arguments?.getBoolean(KEY_SHOW_GO_TO_HISTORY, true) ?: true
    private val lotteryCount: Int
        get() = arguments?.getInt(KEY_LOTTERY_COUNT, 0) ?: 0
    /**
     * Has no fallback: with no arguments or no stored value the cast of null to a non-null type
     * throws, so this must only be read on a fragment built by open.
     */
    private val campaignType: CampaignUrlPresenter.CampaignType
        get() = arguments?.getSerializable(KEY_CAMPAIGN_TYPE) as CampaignUrlPresenter.CampaignType

    override fun getHierarchyId(): SpaceId {
        return SpaceId.DetailPostPhotoThanks
    }

    /**
     * The link names "close" and "posthis" under "hed" and "thk" are the same names passed to
     * logClick from the close item and the history link.
     */
    override fun getPageViewParam(): PageViewParam {
        /**
         *   pagetype	detail	true
         *   conttype	pphttnks	true
         *   hed	ヘッダー領域
         *   close	写真投稿完了画面クローズ	0
         *   thk	投稿完了メッセージエリア
         *   posthis	投稿履歴画面へのリンク	0
         */
        return PageViewParam(
            "写真投稿お礼",
            "DetailPoiPhotoPostThanks",
            true,
            mapOf(
                "pagetype" to PageParam(
                    "detail",
                    true
                ),
                "conttype" to PageParam("pphttnks", true)
            ),
            listOf(
                LinkData(
                    "hed", false, arrayListOf(
                        UltLink(
                            "close",
                            "0"
                        )
                    )
                ),
                LinkData(
                    "thk", false, arrayListOf(
                        UltLink(
                            "posthis",
                            "0"
                        )
                    )
                )
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_fragment_review_edit_complete, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // キーイベントへの反応を許可する
        view?.setOnKeyListener(keyEventListener)
        // The view has to be focusable in touch mode and hold focus, or the key listener set above
        // never receives the back key.
        view?.setFocusableInTouchMode(true)
        view?.requestFocus()
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first keeps items from an earlier screen's menu out of this one.
        menu.clear()
        inflater.inflate(R.menu.menu_review_complete, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_close -> {
                customLoggerManager.logClick(
                    "hed",
                    "close",
                    0
                )
                back()
            }
            else -> {
            }
        }

        // Runs even after close has been handled, so the result is whatever the base class
        // returns.
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setHasOptionsMenu(true)
        setToolbarToActionBar(R.id.toolbar_layout, name, view, false)

        // 履歴遷移
        view.findViewById<TextView>(ViewIds.text_go_to_history).setOnClickListener {
            customLoggerManager.logClick(
                "thk",
                "posthis",
                0
            )
            // Only true opens the photo history; false or null opens the comment history.
            if (photoMode == true) { // 写真投稿場合
                ReviewHistoryFragment.open(mainActivity!!)
            } else { // 口コミ投稿場合
                ReviewCommentHistoryFragment.open(mainActivity!!)
            }
        }
        // Example: a review post with showGoToHistory false hides the link, but a photo post
        // always shows it whatever that flag says.
        if (photoMode == true) {
            // 写真投稿フラグ true の場合
            view.findViewById<LottieAnimationView>(ViewIds.animation_thanks).setAnimation(R.raw.post_photo_thanks)
            view.findViewById<TextView>(ViewIds.text_go_to_history).setText(R.string.string_photo_post_complete_to_history)
        } else {
            // 写真投稿フラグ false の場合
            view.findViewById<LottieAnimationView>(ViewIds.animation_thanks)
                .setAnimation(R.raw.post_review_thanks)
            if (showGoToHistoryButton) {
                view.findViewById<TextView>(ViewIds.text_go_to_history)
                    .setText(R.string.string_review_edit_complete_to_history)
            } else {
                view.findViewById<TextView>(ViewIds.text_go_to_history).visibility = View.GONE
            }
        }
        view.findViewById<LottieAnimationView>(ViewIds.animation_thanks).playAnimation()

        // Runs each time the view is created; the tag check inside stops a second dialog when the
        // view is rebuilt.
        showReviewPostCampaignDialog()
    }

    private fun showReviewPostCampaignDialog() {
        // 抽選したサービスがない場合はダイアログを出さない.
        if (lotteryCount == 0) return
        // The dialog is looked up under the same tag it is shown with, on the activity's manager.
        if (requireActivity().supportFragmentManager
                .findFragmentByTag(ReviewPostCampaignDialogFragment::class.java.simpleName) != null
        ) return

        ReviewPostCampaignDialogFragment.newInstance(campaignType, lotteryCount)
            .show(
                requireActivity().supportFragmentManager,
                ReviewPostCampaignDialogFragment::class.java.simpleName
            )
    }


    private fun back() {
        // Example: if the upload-photo call returns true, back stops there; otherwise the
        // review-post screen is tried, and if mainActivity is null both comparisons are != true,
        // so finish() runs.
        if (mainActivity?.backOuterFragment(UploadPhotoFragment::class.java, true) != true &&
            mainActivity?.backOuterFragment(ReviewPostFragment::class.java, true) != true
        ) {
            finish()
        }
    }

    /**
     * キー押下イベント
     */
    private val keyEventListener = View.OnKeyListener { _, i, keyEvent ->
        if (i == KeyEvent.KEYCODE_BACK && keyEvent.action == KeyEvent.ACTION_UP) {
            back()
            // Consumes only the release of the back key; every other key event, including the
            // back-key press, returns false.
            true
        } else {
            false
        }
    }
}
