/*
 * Runs the review posting screen, which hosts child pages for keyword selection, review content
 * and a posting guideline sheet. When the activity is created it checks the network and starts
 * loading the preparation data through the presenter. On success it waits for a non-null config
 * before initView rebuilds state and adds the child fragments. The presenter's pageType is shared
 * state: back handling, the post button's action and the choice of logger all depend on it. Photos
 * and self-comment loading live in activity-scoped view models, and the static open entry point
 * requires login first.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.app.AlertDialog
import android.graphics.Typeface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import jp.co.weltalin.android.app.navi.lsp.fragments.review.ReviewEditCompleteFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.review.ReviewPostEntity
import jp.co.weltalin.android.app.navi.lsp.fragments.review.ReviewPostGuidelineFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.review.ReviewPostPresenter
import jp.co.weltalin.android.app.navi.lsp.fragments.review.CampaignVersionUpdateDialogFragment
import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel
import jp.co.weltalin.android.app.navi.lsp.models.ConfigModel
import jp.co.weltalin.android.app.navi.lsp.models.ReviewCommentModel
import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.config.ConfigEntity
import jp.co.weltalin.android.app.navi.lsp.review.CampaignUrlPresenter
import jp.co.weltalin.android.app.navi.lsp.review.LoginSubscriptionHelper
import jp.co.weltalin.android.app.navi.lsp.review.ReviewKeywordFragment
import jp.co.weltalin.android.app.navi.lsp.review.ReviewPostBundle
import jp.co.weltalin.android.app.navi.lsp.review.ReviewPostPageType
import jp.co.weltalin.android.app.navi.lsp.review.ReviewTracker
import jp.co.weltalin.android.app.navi.lsp.review.SelfCommentsViewModel
import jp.co.weltalin.android.app.navi.lsp.review.TaggingPhotoEntity
import jp.co.weltalin.android.app.navi.lsp.review.TaggingPhotoViewModel
import jp.co.weltalin.android.app.navi.lsp.R.id as ViewIds
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ConnectionErrorHelper
import jp.co.weltalin.android.app.navi.lsp.utils.NetworkUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ProgressInjector
import jp.co.weltalin.android.app.navi.lsp.utils.SoftKeyboardUtils
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import rx.Subscription

/**
 * 投稿画面
 */
class ReviewPostFragment : BaseFragment(), ReviewPostPresenter.PresenterListener {

    /**
     * Subscription to the config observable taken in onSuccessPrepareResult; released when the
     * first non-null config arrives or in onDestroy.
     */
    private var configSubscription: Subscription? = null
    /**
     * Created in onActivityCreated before reviewPrepare first calls show, so it must not be used
     * earlier.
     */
    private lateinit var progressInjector: ProgressInjector
    /**
     * Connection error view; its retry callback reruns preparation only when the network is
     * connected.
     */
    private var errorView: ConnectionErrorHelper? = null
    /**
     * Kept from onActivityCreated because initView runs later, after the asynchronous preparation
     * and config load finish.
     */
    private var savedInstanceState: Bundle? = null
    /**
     * Assigned in initView; the post button listener that calls trackPostResult is only installed
     * from initView, so it is set by then.
     */
    private lateinit var adjust: ReviewTracker

    /**
     * Mirrors how the post button looks; the content page's button listener checks it before
     * opening the guideline.
     */
    private var canNextStep = false

    /**
     * Loggers taken from the child fragments when they are created; customLoggerManager chooses
     * between them by pageType.
     */
    private var contentCustomLoggerManager: CustomLoggerManager? = null
    private var keywordCustomLoggerManager: CustomLoggerManager? = null

    /**
     * Scoped to the activity, so the photo list is shared with other fragments there and outlives
     * this fragment; it is cleared on discard and after posting.
     */
    private val photosViewModel: TaggingPhotoViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(TaggingPhotoViewModel::class.java)
    }

    /**
     * Activity-scoped as well; onCompletePostReview sets its loading flag after a post.
     */
    private val selfCommentViewModel: SelfCommentsViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(SelfCommentsViewModel::class.java)
    }

    /**
     * Built on first access, which needs an attached context; registers this fragment as listener
     * so prepare results and next-step changes come back here, and the same instance is handed to
     * every child page.
     */
    private val presenter: ReviewPostPresenter by lazy {
        ReviewPostPresenter(requireContext(),
                ReviewCommentModel(requireContext()),
                photosViewModel,
                CampaignUrlPresenter())
                .also { it.listener = this }
    }

    /**
     * Chooses by page. With keyword selection on the content page it returns to the keyword page,
     * pops the content fragment and re-sends the keyword page's view beacon. The guideline sheet
     * is popped back to content. Unsaved edits prompt a dialog, and anything else finishes.
     */
    private fun back(): Boolean {
        when {
            presenter.isKeywordSelectionNeeded() && presenter.pageType == ReviewPostPageType.CONTENT -> {
                setNowPageToKeyword()
                // Pops the content transaction, which showReviewContentFragment puts on the back
                // stack only when keyword selection is needed.
                childFragmentManager.popBackStack()
                (childFragmentManager.findFragmentByTag(ReviewKeywordFragment::class.java.name) as? ReviewKeywordFragment)?.doViewBeaconWithPvRequest()
            }
            // The guideline sheet was added with addToBackStack, so popping it reveals the content
            // page again.
            presenter.pageType == ReviewPostPageType.GUIDELINE -> {
                presenter.pageType = ReviewPostPageType.CONTENT
                childFragmentManager.popBackStack()
            }
            // Yes clears the shared photo list so discarded photos do not stay in the
            // activity-scoped view model, then finishes; cancel leaves the screen as it is.
            presenter.hasUnsavedChanges() -> {
                AlertDialog.Builder(requireContext())
                    .setMessage(R.string.string_msg_review_back_dialog)
                    .setPositiveButton(R.string.string_msg_review_back_yes) { _, _ ->
                        photosViewModel.photos.value?.clear()
                        finish()
                    }
                    .setNegativeButton(R.string.string_msg_review_back_cancel, null)
                    .show()
            }
            else -> {
                finish()
            }
        }
        // Back is reported as handled on every path.
        return true
    }

    /**
     * Reacts only to the ACTION_UP of the back key, so one press does not run back twice; since
     * back returns true, every back key up is consumed.
     */
    private fun backKeyListener(): (View, Int, KeyEvent) -> Boolean = { _, keyCode, event ->
        var handled = false
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            if (back()) {
                handled = true
            }
        }
        handled
    }

    /**
     * Null when the fragment has no arguments or no comment was passed.
     */
    private val comment: String?
        get() {
            return arguments?.getString(KEY_COMMENT)
        }

    /**
     * Falls back to PLACE_DETAIL when the argument is missing or not a From value.
     */
    private val from: ReviewPostBundle.From
        get() {
            return arguments?.getSerializable(KEY_FROM) as? ReviewPostBundle.From ?: ReviewPostBundle.From.PLACE_DETAIL
        }

    /**
     * Empty string when absent; the value is passed to loadReviewPrepare.
     */
    private val gid: String
        get() {
            return arguments?.getString(KEY_GID) ?: ""
        }

    /**
     * Count passed to the completion screen: CATEGORY uses the campaign character limit, REGULAR
     * uses the character count, and any other type gives 0.
     */
    private fun getLotteryCount(campaignType: CampaignUrlPresenter.CampaignType): Int {
        return when (campaignType) {
            CampaignUrlPresenter.CampaignType.CATEGORY -> presenter.getCampaignCharLimit()
            CampaignUrlPresenter.CampaignType.REGULAR -> presenter.getCampaignCharCount()
            else -> 0
        }
    }

    /**
     * getFloat returns 0f for a missing key, so this is only null without arguments;
     * initViewFromScheme ignores values of 0 or less.
     */
    private val rating: Float?
        get() {
            return arguments?.getFloat(KEY_RATING)
        }

    /**
     * Stored with putString in openFragment and read back with a safe cast, giving null if absent.
     */
    private val themeMapId: String?
        get() {
            return arguments?.getSerializable(KEY_THEME_ID) as? String
        }

    /**
     * Runs only after prepare succeeded and a non-null config arrived. Restored state is applied
     * when present; otherwise a positive rating or non-blank comment from the arguments is used.
     */
    private fun initView() {
        // Restored values go into the presenter before the child pages are created, so those pages
        // start with them.
        restoreViewState(savedInstanceState)
        // Arguments apply only on a fresh start, so they never overwrite edits restored after
        // recreation.
        if (savedInstanceState == null) {
            initViewFromScheme()
        }

        setToolbarToActionBar(R.id.toolbarLayout, presenter.getPoiName(), view, true)
        // The tracker is told whether the user had already posted a comment.
        adjust = ReviewTracker(presenter.hasPostedComment())

        view?.let { view ->
            view.findViewById<Toolbar>(ViewIds.toolbar).apply {
                // Logs the header back click, then delegates to back, which handles every case.
                setNavigationOnClickListener {
                    customLoggerManager.logClick("hed", "bak", 0)
                    if (back()) {
                        return@setNavigationOnClickListener
                    }
                    finish()
                }
            }

            initializeCampaignGuideBanner(view)

            // The version notice is shown only when there is no existing comment, on the
            // activity's fragment manager.
            if (presenter.hasComment().not()) {
                // バージョンアップデートのダイアログを出す
                with(CampaignUrlPresenter()) {
                    if (shouldShowRequiredVersionNotice()) {
                        CampaignVersionUpdateDialogFragment.create()
                                .show(requireActivity().supportFragmentManager, CampaignVersionUpdateDialogFragment::class.java.simpleName)
                    }
                }
            }

            // With keyword selection the keyword page is the base; the content page is stacked on
            // top only if restored state says the user had moved past it. Otherwise the content
            // page is shown directly.
            if (presenter.isKeywordSelectionNeeded()) {
                showReviewKeywordFragment()
                showReviewContentFragmentIfNeeded(savedInstanceState)
            } else {
                showReviewContentFragment()
            }
        }
    }

    /**
     * Example: rating 0f and comment "  " leave the presenter unchanged; rating 3.5f and comment
     * "good" are both applied.
     */
    private fun initViewFromScheme() {
        rating?.let {
            if (it > 0) {
                presenter.setRating(it)
            }
        }
        comment?.let {
            if (it.isBlank().not()) {
                presenter.setContent(it)
            }
        }
    }

    /**
     * Non-campaign targets show no banner. CATEGORY needs hasCategoryCampaign and swaps in
     * category texts; REGULAR keeps the layout's own texts. CATEGORY without a category campaign
     * shows nothing.
     */
    private fun initializeCampaignGuideBanner(view: View) {
        if (!presenter.isCampaignTarget()) return

        if (presenter.resolveCampaignType() == CampaignUrlPresenter.CampaignType.CATEGORY &&
            presenter.hasCategoryCampaign()) {
            // カテゴリーキャンペーン対象の場合
            view.findViewById<TextView>(ViewIds.campaignTitle).setText(R.string.string_review_campaign_title_category)
            view.findViewById<TextView>(ViewIds.campaignMessage).setText(R.string.string_review_campaign_message_category)
            initializeCampaignLayout(view, presenter.getCampaignUrl())
        } else if (presenter.resolveCampaignType() == CampaignUrlPresenter.CampaignType.REGULAR) {
            // キャンペーン対象の場合
            initializeCampaignLayout(view, presenter.getCampaignUrl())
        }
    }

    /**
     * Shows the banner and its spacer; with a null url the banner stays visible but has no click
     * action.
     */
    private fun initializeCampaignLayout(view: View, url: String?) {
        view.findViewById<LinearLayout>(ViewIds.campaignLayout)?.visibility = View.VISIBLE
        view.findViewById<View>(ViewIds.campaignSpace)?.visibility = View.VISIBLE
        if (url != null) {
            ClickListenerUtils.setGuardedClickListener(view.findViewById<LinearLayout>(ViewIds.campaignLayout)) { v, safeGuard ->
                BrowserFragment.open(mainActivity!!, url, safeGuard)
                customLoggerManager.logClick("promo", "banner", 0, hashMapOf("m_url" to url))
            }
        }
    }

    /**
     * Reads the keys written by onSaveInstanceState; a null bundle leaves the presenter untouched.
     */
    private fun restoreViewState(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            return
        }

        savedInstanceState.getString(INPUT_TEXT_KEY)?.let {
            presenter.setContent(it)
        }

        // Applied unconditionally; a bundle without this key gives 0f.
        presenter.setRating(savedInstanceState.getFloat(SELECTED_RATING_KEY))

        (savedInstanceState.getSerializable(SELECTED_KEYWORD_IDS_KEY) as? ArrayList<String>)?.let {
            // The list is cleared and refilled in place, so child pages that read it through the
            // shared presenter see the restored ids.
            presenter.getSelectedKeywordIds().clear()
            presenter.getSelectedKeywordIds().addAll(it)
        }

        (savedInstanceState.getSerializable(REMOVE_PHOTOS_KEY) as? ArrayList<String>)?.let {
            presenter.setRemovedPhotoIds(it)
        }

        (savedInstanceState.getSerializable(CAMPAIGN_TYPE_KEY) as? CampaignUrlPresenter.CampaignType)?.let {
            presenter.setCampaignType(it)
        }

        savedInstanceState.getString(CAMPAIGN_LINK_URL_KEY)?.let {
            presenter.setOverrideUrl(it)
        }

        (savedInstanceState.getSerializable(SELECTED_PHOTOS_KEY) as? ArrayList<TaggingPhotoEntity>)?.let {
            // Photos are replaced in place in the view model's list; if that list is null nothing
            // is restored.
            val photos: MutableList<TaggingPhotoEntity>? = photosViewModel.photos.value
            photos?.clear()
            photosViewModel.photos.value?.addAll(it)
        }
    }

    /**
     * 事前準備
     */
    private fun reviewPrepare() {
        // Results come back through onSuccessPrepareResult or onErrorPrepareResult. This is called
        // on start, from the connection retry and from the error dialog's retry.
        presenter.loadReviewPrepare(gid)
        // Requests config if none is cached, so the observable watched in onSuccessPrepareResult
        // can deliver a non-null entity.
        updateConfigIfNeeded()

        // 事前準備の読み込み中はインジケータを表示
        view?.findViewById<FrameLayout>(ViewIds.progressContainer)?.visibility = View.VISIBLE
        progressInjector.show()
    }

    /**
     * The button is never disabled; only its color and weight change, and the stored flag decides
     * whether a tap acts.
     */
    private fun setCanNextStep(canNextStep: Boolean) {
        // 「投稿」ボタン有効・無効切替
        view?.let {
            it.findViewById<TextView>(ViewIds.postButton)?.let { postButton ->
                if (canNextStep) {
                    postButton.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.text_common_key_ui2021
                        )
                    )
                } else {
                    postButton.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.text_common_disabled_ui2021
                        )
                    )
                }
            }
        }
        view?.findViewById<TextView>(ViewIds.postButton)?.typeface = if (canNextStep) {
            Typeface.DEFAULT_BOLD
        } else {
            Typeface.DEFAULT
        }
        this.canNextStep = canNextStep
    }

    /**
     * The keyword page always allows going forward. The button is relabeled and opens the content
     * page.
     */
    private fun setNowPageToKeyword() {
        presenter.pageType = ReviewPostPageType.KEYWORD
        setCanNextStep(true)

        this.view?.let { view ->
            view.findViewById<TextView>(ViewIds.postButton)?.let { postButton ->
                postButton.text = postButton.context?.resources?.getString(R.string.string_review_to_comment)
                ClickListenerUtils.setGuardedClickListener(postButton) { v, safeGuard ->
                    customLoggerManager.logClick("hed", "nextbtn", 0)
                    showReviewContentFragment()
                }
            }
        }
    }

    /**
     * The root view must be focusable in touch mode and hold focus to receive key events; this
     * runs each time the fragment comes to the foreground.
     */
    private fun setOnKeyListener() {
        view?.run {
            // リスナー登録
            setOnKeyListener(backKeyListener())
            isFocusableInTouchMode = true
            requestFocus()
        }
    }

    /**
     * The content page gets the shared presenter, and its logger is captured before the
     * transaction commits.
     */
    private fun showReviewContentFragment() {
        childFragmentManager.beginTransaction().also { transaction ->
            val fragment = ReviewContentFragment.newInstance(presenter, from, themeMapId)
            contentCustomLoggerManager = fragment.customLoggerManager
            transaction.add(R.id.postContentLayout, fragment, ReviewContentFragment::class.java.name).also {
                // キーワード選択がある場合はスタックに積む
                if (presenter.isKeywordSelectionNeeded()) {
                    // The back stack is used only when the keyword page lies beneath, so back can
                    // pop back to it; otherwise content is the root page.
                    it.addToBackStack(null)
                }
            }.commitAllowingStateLoss()
            // The content page starts as not postable until the presenter reports otherwise
            // through onChangeCanNextStep.
            presenter.pageType = ReviewPostPageType.CONTENT
            setCanNextStep(false)

            this.view?.let { view ->
                view.findViewById<TextView>(ViewIds.postButton)?.let { postButton ->
                    val buttonText = if (presenter.hasComment()) {
                        postButton.context?.resources?.getString(R.string.string_review_update)
                    } else {
                        postButton.context?.resources?.getString(R.string.string_review_post)
                    }
                    postButton.text = buttonText
                    ClickListenerUtils.setGuardedClickListener(postButton) { v, safeGuard ->
                        if (canNextStep) {
                            viewReviewPostGuideline()
                            SoftKeyboardUtils.hideSoftKeyboard(this.view)
                            if (presenter.hasComment()) {
                                customLoggerManager.logClick("hed", "updtbtn", 0)
                            } else {
                                customLoggerManager.logClick("hed", "postbtn", 0)
                                adjust.trackPostResult()
                            }
                        }
                        // Unlocked on every tap, whether or not the guideline opened.
                        safeGuard.unlock()
                    }
                }
            }
        }
    }

    /**
     * Used only on restore; the content page is rebuilt when the saved last page was CONTENT or
     * GUIDELINE, and the guideline sheet is not re-added here.
     */
    private fun showReviewContentFragmentIfNeeded(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            return
        }
        val pageType = savedInstanceState.getSerializable(POST_LAST_PAGE_KEY) as? ReviewPostPageType
        if (pageType != null && pageType != ReviewPostPageType.KEYWORD) {
            showReviewContentFragment()
        }
    }

    /**
     * Added without a back stack entry, so it stays as the bottom page under the content page.
     */
    private fun showReviewKeywordFragment() {
        childFragmentManager.beginTransaction().also { transaction->
            transaction.add(
                    R.id.postContentLayout,
                    ReviewKeywordFragment.newInstance(presenter, from, themeMapId).also {
                        keywordCustomLoggerManager = it.customLoggerManager
                    },
                    ReviewKeywordFragment::class.java.name
            ).commitAllowingStateLoss()
            setNowPageToKeyword()
        }
    }

    /**
     * Only starts a fetch when no config is cached; the result arrives through ConfigModel's
     * observable.
     */
    private fun updateConfigIfNeeded() {
        val configEntity = ConfigModel.getInstance().configEntity
        if (configEntity == null) {
            // コンフィグ情報がない場合は取りに行く
            AppInfoModel.updateConfig()
        }
    }

    /**
     * The sheet goes into its own container with slide animations and onto the back stack, so back
     * pops it. It is added only once preparation data exists.
     */
    private fun viewReviewPostGuideline() {
        if (presenter.getPrepareEntity() != null) {
            childFragmentManager.beginTransaction().also { transaction ->
                transaction.setCustomAnimations(R.anim.bottom_sheet_slide_in_animation, R.anim.bottom_sheet_slide_out_animation)
                    .add(
                        R.id.reviewGuideLineContainer,
                        ReviewPostGuidelineFragment.newInstance(presenter, from),
                        ReviewPostGuidelineFragment::class.java.name
                    ).addToBackStack(null)
                    .commitAllowingStateLoss()
            }
        }
        presenter.pageType = ReviewPostPageType.GUIDELINE
    }


    // region: BaseFragment
    override val customLoggerManager: CustomLoggerManager get() {
        // Keyword page uses the keyword child's logger and other pages use the content child's;
        // the base logger covers the time before the child exists.
        return (if (presenter.pageType == ReviewPostPageType.KEYWORD) keywordCustomLoggerManager else contentCustomLoggerManager) ?: super.customLoggerManager
    }

    /**
     * Offline start shows the error view, whose retry does nothing while still offline; online
     * start loads preparation at once.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        this.savedInstanceState = savedInstanceState
        progressInjector = ProgressInjector(requireContext(), view?.findViewById(ViewIds.progressContainer))
        errorView = ConnectionErrorHelper(mainActivity, view?.findViewById(ViewIds.errorContainer), null, false) {
            if (!NetworkUtils.isConnected()) {
                return@ConnectionErrorHelper
            }
            errorView?.removeView()
            reviewPrepare()
        }
        if (!NetworkUtils.isConnected()) {
            errorView?.show()
        } else {
            reviewPrepare()
        }
    }

    override fun onBackground() {
        super.onBackground()
        // Hides the keyboard when the app goes to the background.
        SoftKeyboardUtils.hideSoftKeyboard(view)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_review_post, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops waiting for config if the fragment is destroyed before a non-null entity arrives.
        configSubscription?.unsubscribe()
    }

    override fun onForeground() {
        super.onForeground()
        // Re-registers the back key listener and focus each time the fragment returns to the
        // foreground.
        setOnKeyListener()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Keys match restoreViewState; the casts need the presenter's lists and the photo list to
        // be ArrayList instances.
        super.onSaveInstanceState(outState)

        outState.putString(INPUT_TEXT_KEY, presenter.getContent())

        outState.putFloat(SELECTED_RATING_KEY, presenter.getRating())

        outState.putSerializable(SELECTED_KEYWORD_IDS_KEY, presenter.getSelectedKeywordIds() as ArrayList<String>)

        outState.putSerializable(REMOVE_PHOTOS_KEY, presenter.getRemovedPhotoIds() as ArrayList<String>)

        outState.putSerializable(CAMPAIGN_TYPE_KEY, presenter.resolveCampaignType())

        outState.putString(CAMPAIGN_LINK_URL_KEY, presenter.getCampaignUrl())

        // Saves the last page so showReviewContentFragmentIfNeeded can rebuild the content page.
        outState.putSerializable(POST_LAST_PAGE_KEY, presenter.pageType)

        outState.putSerializable(SELECTED_PHOTOS_KEY, photosViewModel.photos.value as ArrayList<TaggingPhotoEntity>)

    }

    override fun onUltPageCount() {
        // ULTパス情報に関しては、子fragmentに任せる
    }

    // endregion

    // region: PresenterListener
    override fun onChangeCanNextStep(canNextStep: Boolean) {
        // Presenter callback whenever the content becomes postable or stops being postable.
        setCanNextStep(canNextStep)
    }

    /**
     * Opens the completion screen, passing true as the fourth argument unless the post came from
     * review history. It then marks self comments for reload, clears shared photos and logs the
     * post details.
     */
    override fun onCompletePostReview() {
        // NOTE レビュー投稿完了画面を開く
        ReviewEditCompleteFragment.open(mainActivity!!,
            presenter.getPoiName(),
            false,
            (from !== ReviewPostBundle.From.REVIEW_HISTORY),
            getLotteryCount(presenter.resolveCampaignType()),
            presenter.resolveCampaignType()
        )
        selfCommentViewModel.loading.value = true
        photosViewModel.photos.value?.clear()

        // Counts are logged as strings, for example rating 4.0 as "4.0" and a 120-character text
        // as "120".
        customLoggerManager.logEvent("poststar", hashMapOf("starcnt" to presenter.getRating().toString()))
        customLoggerManager.logEvent("posttxt", hashMapOf("txtcnt" to presenter.getContent().length.toString()))
        customLoggerManager.logEvent("postpht", hashMapOf("phtcnt" to presenter.getPhotos().size.toString()))
        // The keyword event is sent only when the presenter builds keyword params.
        presenter.buildKeywordParams()?.let {
            customLoggerManager.logEvent("postkw", it)
        }
    }

    override fun onErrorPrepareResult() {
        // No dialog appears if the fragment has no context. It cannot be dismissed without a
        // choice: retry reruns preparation and cancel closes the screen.
        progressInjector.hide()
        context?.let {
            MaterialAlertDialogBuilder(it)
                .setTitle(R.string.review_prepare_dialog_title)
                .setMessage(R.string.review_prepare_dialog_msg)
                .setCancelable(false)
                .setPositiveButton(R.string.review_prepare_dialog_btn_retry) { di, _ ->
                    di.dismiss()
                    reviewPrepare()
                }
                .setNegativeButton(R.string.review_prepare_dialog_btn_cancel) { _, _ ->
                    finish()
                }
                .show()
        }
    }

    override fun onSuccessPrepareResult() {
        // Null emissions are ignored. The first non-null config ends the subscription, hides the
        // progress indicator and builds the view.
        configSubscription = ConfigModel.getInstance().getConfigObservable()
            .subscribe { configEntity: ConfigEntity? ->
                if (configEntity == null) {
                    return@subscribe
                }
                configSubscription?.unsubscribe()
                progressInjector.hide()
                view?.findViewById<FrameLayout>(ViewIds.progressContainer)?.visibility = View.GONE
                initView()
            }
    }

    // endregion

    companion object {
        /**
         * Argument keys written by openFragment and read by the property getters above.
         */
        private const val KEY_COMMENT = "comment"
        private const val KEY_FROM = "from"
        private const val KEY_GID = "gid"
        private const val KEY_RATING = "rating"
        private const val KEY_THEME_ID = "themeid"
        /**
         * Saved-state keys shared by onSaveInstanceState and restoreViewState.
         */
        private const val INPUT_TEXT_KEY = "inputText"
        private const val SELECTED_RATING_KEY = "selectedRating"
        private const val SELECTED_KEYWORD_IDS_KEY = "selectedKeywordIds"
        private const val REMOVE_PHOTOS_KEY = "removePhotos"
        private const val CAMPAIGN_TYPE_KEY = "campaignType"
        private const val CAMPAIGN_LINK_URL_KEY = "campaignLinkUrl"
        private const val POST_LAST_PAGE_KEY = "postLastPage"
        private const val SELECTED_PHOTOS_KEY = "selectedPhotos"

        /**
         * 投稿画面遷移
         */
        @JvmStatic
        fun open(activity: MainActivity, reviewPostEntity: ReviewPostEntity) {
            // Logged-in users go straight to the screen. Otherwise a login listener is registered
            // and the login screen opens. When login completes, the listener removes itself and
            // calls open again, which checks login once more.
            if (YConnectModel.getInstance().isLoggedIn(activity)) {
                openFragment(activity, reviewPostEntity)
            } else {
                // Declared before assignment so the listener can refer to its own subscription.
                var subscription: Subscription? = null
                subscription = LoginSubscriptionHelper.subscribeLogin {
                    subscription?.unsubscribe()
                    open(activity, reviewPostEntity)
                }
                YConnectModel.getInstance().startLoginActivity(activity)
            }
        }

        /**
         * 画面遷移
         */
        private fun openFragment(activity: MainActivity, reviewPostEntity: ReviewPostEntity) {
            // Packs the entity into the arguments the getters read back later; the fragment itself
            // starts loading in onActivityCreated.
            activity.openOuterFragment(ReviewPostFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_GID, reviewPostEntity.gid)
                    putSerializable(KEY_FROM, reviewPostEntity.from)
                    putString(KEY_THEME_ID, reviewPostEntity.themeMapId)
                    putFloat(KEY_RATING, reviewPostEntity.rating)
                    putString(KEY_COMMENT, reviewPostEntity.comment)
                }
            })
        }
    }
}
