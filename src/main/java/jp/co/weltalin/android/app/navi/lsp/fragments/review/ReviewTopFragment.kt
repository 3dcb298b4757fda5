/*
 * Shows the review top screen: the signed-in account, comment and photo history counts, a
 * horizontal list of recently searched places to review, and campaign banners. reload fetches the
 * screen data in the background and passes each returned entity to a handler by its type string;
 * the handlers fill views and set the appeal status and count on ult before logging views. The
 * `subscription` composite exists only while a reload is pending, and the banner handler only runs
 * while it does. The account view runs its own two requests, each replaced before it is restarted,
 * and onDestroy unsubscribes all three.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments.review

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import rx.subscriptions.CompositeSubscription

import java.util.Date

import jp.co.weltalin.android.app.navi.lsp.R as LspR
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.haas.R as HaasR
import jp.co.weltalin.android.app.navi.lsp.consts.ConfigJsonType
import jp.co.weltalin.android.app.navi.lsp.detailcommon.DetailCommonBundle
import jp.co.weltalin.android.app.navi.lsp.fragments.BaseFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.PlaceDetailFragment
import jp.co.weltalin.android.app.navi.lsp.fragments.ReviewPostFragment
import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel
import jp.co.weltalin.android.app.navi.lsp.models.ConfigModel
import jp.co.weltalin.android.app.navi.lsp.models.ReviewTopModel
import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.config.ConfigEntity
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.review.CampaignBannerEntity
import jp.co.weltalin.android.app.navi.lsp.review.LoginSubscriptionHelper
import jp.co.weltalin.android.app.navi.lsp.review.MiniPoiCardListAdapter
import jp.co.weltalin.android.app.navi.lsp.review.ReviewPostBundle
import jp.co.weltalin.android.app.navi.lsp.review.ReviewTopBannerAdapter
import jp.co.weltalin.android.app.navi.lsp.review.ReviewTopEntity
import jp.co.weltalin.android.app.navi.lsp.review.ReviewTopUlt
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.OptionLinkData
import jp.co.weltalin.android.app.navi.lsp.utils.ConnectionErrorHelper
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils
import jp.co.weltalin.android.app.navi.lsp.utils.ViewUtils
import jp.co.weltalin.android.app.navi.lsp.utils.NetworkUtils
import jp.co.weltalin.android.app.navi.lsp.views.GlobalNavigation
import jp.co.weltalin.android.apps.mic.maps.MainActivity

import rx.schedulers.Schedulers
import rx.android.schedulers.AndroidSchedulers
import kotlin.jvm.internal.Ref
import rx.Subscription

/**
 * The constructor flag is only a fallback: onViewCreated and initializeView read
 * KEY_SHOW_GLOBAL_NAVIGATION from the arguments first, and use this value only when the bundle is
 * missing or lacks the key. The class also serves as the card click listener for the history list
 * adapter.
 */
class ReviewTopFragment(private val showGlobalNavigation: Boolean = true) : BaseFragment(),
    MiniPoiCardListAdapter.OnCardClickListener {

    /**
     * open stores the chosen value in the arguments under KEY_FROM, and its choice also sets the
     * default for showing the global navigation.
     */
    enum class From(val value: String) {
        TOPFUNC("topfunc"),
        TOPTAB("toptab"),
        OTHER("other")
    }

    override fun getHierarchyId(): SpaceId {
        return SpaceId.ReviewTop
    }

    /**
     * Built lazily from the arguments; the list, error and banner paths set appealStatus and count
     * on it, and the adapters receive it for their own logging.
     */
    private val ult by lazy { ReviewTopUlt(arguments) }

    private val reviewTopModel by lazy { ReviewTopModel(requireContext()) }
    /**
     * Needs mainActivity to be non-null when it is first used, which happens on the first tap of
     * the campaign appeal text.
     */
    private val reviewTopPresenter by lazy {
        TopCardNavigator(mainActivity!!)
    }

    /**
     * Created by reload and set back to null by subscriptionClear; initCampaignAppealLayout uses
     * its nullness to tell whether a reload is in progress.
     */
    private var subscription: CompositeSubscription? = null
    /**
     * Each of these two is unsubscribed and replaced in initializeAccountView, so each of the two
     * account requests has at most one subscription held here.
     */
    private var fetchUserInfoSubscription: Subscription? = null
    private var displayNameSubscription: Subscription? = null
    private var errorView : ConnectionErrorHelper? = null
    private var searchHistoryLstAdapter: MiniPoiCardListAdapter? = null

    /**
     * The link group and link ids declared here are the same pairs that this class passes to
     * logClick, for example "hed"/"bak" for the toolbar back button and "poicard"/"post" for the
     * post button on a card.
     */
    override fun getPageViewParam(): PageViewParam {
        return PageViewParam(
            "投稿トップ画面",
            "ReviewTop",
            true,
            mapOf(
                Pair("pagetype", PageParam("post", true)),
                Pair("conttype", PageParam("appeal", true)),
                Pair("aplstat", PageParam("", true)),
                Pair("rcsrccnt", PageParam("", true)),
                Pair("from", PageParam("", true))
            ),
            listOf(
                LinkData(
                    "hed", false,
                    listOf(UltLink("bak", "0"))
                ),
                LinkData(
                    "account", false,
                    listOf(UltLink("user", "0"))
                ),
                LinkData(
                    "history", false,
                    listOf(UltLink("rvwhis", "0"),
                        UltLink("phthis", "0"))),
                LinkData(
                    "promo", false,
                    listOf(UltLink("banner", "0"))),
                LinkData(
                    "poicard", false,
                    listOf(UltLink("poi", "0"),
                        UltLink("post", "0"))),
                LinkData(
                    "tab", false,
                    listOf(UltLink("top", "1"),
                        UltLink("theme", "1"),
                        UltLink("route", "1"),
                        UltLink("review", "1"),
                        UltLink("setting", "1"))))
        )
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_review_top, container, false)
    }

    /**
     * Does nothing without a view. Both outcomes clear subscription, so the next call starts with
     * a fresh CompositeSubscription.
     */
    internal fun reload() {
        val view = view ?: return
        // A pending reload keeps its composite, so a second call adds its request to the same
        // composite instead of replacing it.
        if (subscription == null) {
            subscription = CompositeSubscription()
        }
        // The request runs on the IO scheduler, and its results are delivered on the main thread
        // so the handlers can touch views directly.
        subscription?.add(
            reviewTopModel.request()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ entities ->

                    errorView?.removeView()

                    // Each entity is routed by its type string. Unknown types are skipped, and a
                    // type that appears twice is handled twice.
                    for (reviewTopEntity in entities) {
                        when (reviewTopEntity.type) {
                            "history" -> initSearchHistoryListAdapter(reviewTopEntity)
                            "reviewcounts" -> initTotalizationLayout(reviewTopEntity)
                            "banner" -> initCampaignAppealLayout()
                        }
                    }
                    // Error表示だった場合の処理
                    view.findViewById<LinearLayout>(LspR.id.ll_error).visibility = View.GONE
                    // This runs after the loop, so the banner handler can add its subscription to
                    // the composite before it is cleared.
                    subscriptionClear()

                }, {
                    // Shows the inline error block, and tapping its reload text runs the whole
                    // reload again.
                    view.findViewById<LinearLayout>(LspR.id.ll_error).visibility = View.VISIBLE
                    view.findViewById<TextView>(LspR.id.tv_error_reload).setOnClickListener {
                        reload()
                    }
                    subscriptionClear()
                    // The ERROR status is set before the view log, so that log carries it together
                    // with an empty link data list.
                    ult.appealStatus = ReviewTopUlt.AppealStatus.ERROR
                    customLoggerManager.logViewWithLinkData(ArrayList())
                }))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The last argument is true when the global navigation is hidden. The bundle value wins,
        // and the constructor flag is used only when there is no bundle or key.
        setToolbarToActionBar(R.id.toolbar_layout, R.string.string_review_top_header_title, view, !(arguments?.getBoolean(KEY_SHOW_GLOBAL_NAVIGATION, showGlobalNavigation) ?: showGlobalNavigation))
        view.findViewById<Toolbar>(LspR.id.toolbar).let { toolbar ->
            toolbar.setNavigationOnClickListener {
                finish()
                // The click is logged after finish has been called.
                customLoggerManager.logClick("hed", "bak")
            }
        }

        // The retry callback runs initializeView again on this same view, which also starts a new
        // reload.
        errorView = ConnectionErrorHelper(
            mainActivity,
            view.findViewById(LspR.id.fl_static),
            "",
            false){ initializeView(view) }

        // The view is built even when offline, and the connection error overlay is then shown on
        // top of it.
        initializeView(view)

        if (!NetworkUtils.isConnected()) {
            errorView?.show()
        }
    }

    fun resetScroll() {
        // Throws if it is called before onCreateView or after the view is destroyed.
        val view = view!!
        val scrollView = view.findViewById<NestedScrollView>(LspR.id.scroll_view)
        scrollView.scrollTo(0, 0)
    }

    /**
     * Sets the account and count defaults first, then replaces the click listeners, and then calls
     * reload. A retry therefore sets the defaults again before the new data arrives.
     */
    private fun initializeView(view: View){
        initializeAccountView()
        initTotalizationView()

        view.findViewById<LinearLayout>(LspR.id.ll_yssingin).setOnClickListener {
            // When signed in, a dialog offers three buttons: the neutral one calls launchLogin,
            // the negative one calls launchSsoLogin, and the positive one only closes the dialog.
            if (YConnectModel.getInstance().isLoggedIn(context)) {
                AlertDialog.Builder(context).apply {
                    setTitle(R.string.string_review_top_logout_dialog_title)
                    setNeutralButton(R.string.string_review_top_logout_dialog_change_account) { _, _ ->
                        YConnectModel.getInstance().launchLogin(mainActivity)
                    }
                    setNegativeButton(R.string.string_review_top_logout_dialog_logout) { _, _ ->
                        YConnectModel.getInstance().launchSsoLogin(mainActivity)
                    }
                    setPositiveButton(R.string.string_review_top_logout_dialog_cancel) { dialog, _ ->
                        dialog.dismiss()
                    }
                }.create().show()
            } else {
                // The Ref lets the callback reach its own subscription and unsubscribe after the
                // first login event, so it acts once. The safe call covers a callback that fires
                // before the assignment below has run.
                val subscription = Ref.ObjectRef<Subscription>()
                subscription.element = LoginSubscriptionHelper.subscribeLogin {
                    subscription.element?.unsubscribe()
                    initializeAccountView()
                    reload()
                }
                // The login activity starts only after the listener is registered, so its result
                // event cannot arrive before anyone is listening.
                YConnectModel.getInstance().startLoginActivity(activity)
            }
            // The click is logged in both branches, whether the dialog opened or the login
            // started.
            customLoggerManager.logClick("account", "user")
        }

        view.findViewById<View>(LspR.id.ll_history_comment).setOnClickListener {
            ReviewCommentHistoryFragment.open(mainActivity!!)
            customLoggerManager.logClick("history", "rvwhis")
        }
        view.findViewById<View>(LspR.id.ll_history_photo).setOnClickListener {
            ReviewHistoryFragment.open(mainActivity!!)
            customLoggerManager.logClick("history", "phthis")
        }

        // The bottom navigation is bound only when the flag resolves to true; otherwise it is left
        // untouched.
        if (arguments?.getBoolean(KEY_SHOW_GLOBAL_NAVIGATION, showGlobalNavigation) ?: showGlobalNavigation) {
            val globalNavView = view.findViewById<GlobalNavigation>(LspR.id.global_nav_view)
            globalNavView.bind(mainActivity!!, GlobalNavigation.CurrentPage.REVIEW, customLoggerManager)
        }

        reload()
    }

    /**
     * A null POI list and an empty one both show the cardless frame with NO_POI_CARD and a count
     * of 0; for example, three POIs give POI_CARD and a count of 3. The return@let leaves only the
     * let block, so the view logging below still runs, even without a view.
     */
    private fun initSearchHistoryListAdapter(reviewTopEntity: ReviewTopEntity) {
        view?.let {
            val list = reviewTopEntity.poi
            if (list != null) {
                if (list.isEmpty()) {
                    it.findViewById<LinearLayout>(LspR.id.ll_collect_layer).visibility = View.GONE
                    it.findViewById<FrameLayout>(LspR.id.fl_cardless).visibility = View.VISIBLE
                    ult.appealStatus = ReviewTopUlt.AppealStatus.NO_POI_CARD
                    ult.count = 0
                    return@let
                }
                // A new adapter and layout manager are made on every reload, which drops the
                // previous list state.
                searchHistoryLstAdapter = MiniPoiCardListAdapter(mainActivity!!, list, this, ult, customLoggerManager, ReviewTopUlt.CardType.HISTORY)
                it.findViewById<FrameLayout>(LspR.id.fl_cardless).visibility = View.GONE
                it.findViewById<LinearLayout>(LspR.id.ll_collect_layer).visibility =
                    View.VISIBLE
                it.findViewById<RecyclerView>(LspR.id.search_history_list).let {
                    it.adapter = searchHistoryLstAdapter
                    it.layoutManager = LinearLayoutManager(context).apply {
                        orientation = LinearLayoutManager.HORIZONTAL
                    }
                }
                // The adapter is already attached here, so this call redraws the new list in full.
                searchHistoryLstAdapter?.notifyDataSetChanged()
                ult.appealStatus = ReviewTopUlt.AppealStatus.POI_CARD
                ult.count = list.size
            } else {
                it.findViewById<LinearLayout>(LspR.id.ll_collect_layer).visibility = View.GONE
                it.findViewById<FrameLayout>(LspR.id.fl_cardless).visibility = View.VISIBLE
                ult.appealStatus = ReviewTopUlt.AppealStatus.NO_POI_CARD
                ult.count = 0
            }
        }

        val optionLinkDataList = ArrayList<OptionLinkData>()
        // Both link entries share one parameter map, built from the same POI list (which may be
        // null).
        val params = ult.createParameters(reviewTopEntity.poi, ReviewTopUlt.CardType.HISTORY)
        optionLinkDataList.add(OptionLinkData("poicard", "poi", params))
        optionLinkDataList.add(OptionLinkData("poicard", "post", params))
        customLoggerManager.logViewWithLinkData(optionLinkDataList)
    }

    override fun onItemClick(position: Int, poiResultEntity: PoiResultEntity) {
        PlaceDetailFragment.open(mainActivity!!, poiResultEntity.gid, DetailCommonBundle.FromType.FROM_OTHER)
        // position is zero-based, so the first card is logged as 1.
        customLoggerManager.logClick("poicard", "poi", position + 1)
    }

    override fun reviewPost(position: Int, poiResultEntity: PoiResultEntity) {
        // A missing gid is passed on as an empty string.
        ReviewPostFragment.open(mainActivity!!,ReviewPostEntity(poiResultEntity.gid ?: "", ReviewPostBundle.From.REVIEW_TOP))
        customLoggerManager.logClick("poicard", "post", position + 1)
    }

    private fun initCampaignAppealLayout(){
        // Returns early outside a pending reload; inside one, the config subscription is added to
        // the same composite that the reload success handler clears once its loop ends.
        if (subscription == null) return

        subscription?.add(ConfigModel.getInstance().getConfigObservable().subscribe{ configEntity ->

            if (configEntity == null) {
                return@subscribe
            }
            val bannerDataList = arrayListOf<CampaignBannerEntity>()
            // Category campaigns are added before regular ones, so when both are present they take
            // positions 1 and 2.
            addCampaignBannerEntityIfNeeded(bannerDataList, configEntity, ConfigJsonType.CATEGORY_CAMPAIGN)
            addCampaignBannerEntityIfNeeded(bannerDataList, configEntity, ConfigJsonType.REGULAR_CAMPAIGN)

            // With no usable banners, the banner layout's visibility is left unchanged.
            if (bannerDataList.isNotEmpty()) {
                view?.findViewById<LinearLayout>(LspR.id.campaignLayout)?.visibility = View.VISIBLE
                view?.findViewById<RecyclerView>(LspR.id.bannerRecyclerView)?.apply {
                    layoutManager = LinearLayoutManager(this@ReviewTopFragment.context).apply {
                        orientation = LinearLayoutManager.HORIZONTAL
                    }
                }
                val adapter = ReviewTopBannerAdapter(
                    mainActivity!!, bannerDataList, ult, customLoggerManager)
                view?.findViewById<RecyclerView>(LspR.id.bannerRecyclerView)?.adapter = adapter
                adapter.notifyDataSetChanged()
            }

            // The appeal text is shown only if that config entry is available at the current time
            // and its "campaignText" extra is a String.
            if (ConfigModel.getInstance().isAvailable(configEntity, ConfigJsonType.REVIEW_TOP_CAMPAIGN_APPEAL, Date())) {
                val campaignText = ConfigModel.findFunctionEntity(
                    configEntity, ConfigJsonType.REVIEW_TOP_CAMPAIGN_APPEAL
                )?.extras?.get("campaignText") as? String
                val textView = this.view?.findViewById<TextView>(LspR.id.tv_campaign_appeal)
                if (campaignText != null && textView != null) {
                    textView.text = campaignText
                    textView.visibility = View.VISIBLE
                    sendViewCampaignUlt()
                    // The guard is unlocked after the card opens, so later taps are handled again.
                    ClickListenerUtils.setGuardedClickListener(textView) { _, guard ->
                        customLoggerManager.logClick("campaign", "themecp", 0)
                        reviewTopPresenter.openTopCard()
                        guard?.unlock()
                    }
                }
            }
        }
        )
    }

    private fun addCampaignBannerEntityIfNeeded(bannerDataList: ArrayList<CampaignBannerEntity>, configEntity: ConfigEntity, type: ConfigJsonType){
        if (ConfigModel.getInstance().isAvailable(configEntity, type, Date())) {
            // as? turns an extra that is not a String into null. Both URLs must be non-empty, or
            // no banner is added and nothing is logged.
            val imgUrl = ConfigModel.findFunctionEntity(configEntity, type)?.extras?.get("imageURL") as? String
            val linkUrl = ConfigModel.findFunctionEntity(configEntity, type)?.extras?.get("linkURL") as? String
            if (!imgUrl.isNullOrEmpty() && !linkUrl.isNullOrEmpty()) {
                bannerDataList.add(CampaignBannerEntity(imgUrl, linkUrl))

                // The size is read after the add, so positions are one-based: the first banner
                // added logs 1 and the second logs 2.
                val pos = bannerDataList.size
                val params: Map<String, String> = mapOf(
                    Pair("m_url", linkUrl)
                )
                val linkdataList = listOf(OptionLinkData.PosData(pos, params))
                // One view event is logged for each banner added, each carrying its own link URL.
                customLoggerManager.logViewWithLinkData(listOf(
                    OptionLinkData("promo", "banner", linkdataList)
                ))
            }
        }
    }

    private fun initTotalizationLayout(reviewTopEntity: ReviewTopEntity){
        this.view?.let {
            // Throws if reviewcounts is null. An empty list resets both tiles to the default text.
            if (reviewTopEntity.reviewcounts!!.isEmpty()) {
                it.findViewById<View>(LspR.id.ll_history_comment).findViewById<TextView>(LspR.id.tv_history_count).text = resources.getString(R.string.string_review_top_count_default_text)
                it.findViewById<View>(LspR.id.ll_history_photo).findViewById<TextView>(LspR.id.tv_history_count).text = resources.getString(R.string.string_review_top_count_default_text)
            } else {
                // Only the "comment" and "photo" entries are used. A tile with no matching entry
                // keeps the text it had before.
                reviewTopEntity.reviewcounts.forEach { reviewCountEntity ->
                    when (reviewCountEntity.type) {
                        "comment" -> {
                            it.findViewById<View>(LspR.id.ll_history_comment).findViewById<TextView>(LspR.id.tv_history_count).text = getCountString(reviewCountEntity.count)
                        }
                        "photo" -> {
                            it.findViewById<View>(LspR.id.ll_history_photo).findViewById<TextView>(LspR.id.tv_history_count).text = getCountString(reviewCountEntity.count)
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the default text for null and the max-post string at or above MAX_POST. For example,
     * 99999 gives "99999", while 100000 gives the max-post string.
     */
    private fun getCountString(count: Int?): String {
        return if (count == null) {
            resources.getString(R.string.string_review_top_count_default_text)
        } else if (count >= MAX_POST) {
            resources.getString(R.string.string_review_top_max_post)
        } else {
            count.toString()
        }
    }

    private fun initializeAccountView() {
        // When signed in, the icon and the name are fetched as two independent requests; otherwise
        // both are set locally.
        if (YConnectModel.getInstance().isLoggedIn(context)) {
            clearFetchUserInfoSubscription()
            fetchUserInfoSubscription = YConnectModel.getInstance().getUserInfoObservable(context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    val size = view?.findViewById<ImageView>(LspR.id.iv_user_icon)?.layoutParams?.width
                    val sizeHeight = view?.findViewById<ImageView>(LspR.id.iv_user_icon)?.layoutParams?.height
                    if(size != null && sizeHeight != null) {
                        val image = view?.findViewById<ImageView>(LspR.id.iv_user_icon)
                        ViewUtils.loadImageResized(
                            context,
                            image,
                            result.picture,
                            size,
                            sizeHeight
                        )
                    }
                }, {
                    // fail to fetch user info
                })

            clearDisplayNameSubscription()
            displayNameSubscription = YConnectModel.getInstance().getUserIdWithFallback(context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ username ->
                    view?.findViewById<TextView>(LspR.id.tv_username)?.text =
                        username
                }, {
                    // When the name lookup fails, the name shows an empty string.
                    view?.findViewById<TextView>(LspR.id.tv_username)?.text =
                        ""
                })
        } else {
            // Signed out, the default icon and the login prompt text are shown.
            view?.findViewById<ImageView>(LspR.id.iv_user_icon)?.setImageResource(R.drawable.profile_icon)
            view?.findViewById<TextView>(LspR.id.tv_username)?.text =
                resources.getText(R.string.string_review_top_login_guide_button)
        }
    }

    private fun initTotalizationView(){
        this.view?.let {
            it.findViewById<View>(LspR.id.ll_history_comment).findViewById<TextView>(LspR.id.tv_history_title).text = resources.getString(R.string.string_review_top_comment_history)
            it.findViewById<View>(LspR.id.ll_history_photo).findViewById<TextView>(LspR.id.tv_history_title).text = resources.getString(R.string.string_review_top_photo_history)
            it.findViewById<View>(LspR.id.ll_history_comment).findViewById<ImageView>(LspR.id.iv_history_icon).setImageResource(R.drawable.ic_icon_review_twotone_multi_32)
            it.findViewById<View>(LspR.id.ll_history_photo).findViewById<ImageView>(LspR.id.iv_history_icon).setImageResource(R.drawable.ic_icon_photo_twotone_multi_32)

            it.findViewById<View>(LspR.id.ll_history_comment).findViewById<TextView>(LspR.id.tv_history_count).text = resources.getString(R.string.string_review_top_count_default_text)
            it.findViewById<View>(LspR.id.ll_history_photo).findViewById<TextView>(LspR.id.tv_history_count).text = resources.getString(R.string.string_review_top_count_default_text)

            // Only on phones, each tile gets half of the screen width left after two base margins
            // and one short margin. For example, (1080 − 2×48 − 24) / 2 = 480.
            if(!resources.getBoolean(R.bool.isTablet)){
                val width = (ScreenUtils.getScreenWidth().toFloat() - resources.getDimension(HaasR.dimen.base_margin) * 2 - resources.getDimension(
                    R.dimen.short_base_margin) ) / 2f
                it.findViewById<View>(LspR.id.ll_history_comment).layoutParams.width = width.toInt()
                it.findViewById<View>(LspR.id.ll_history_photo).layoutParams.width = width.toInt()
            }
        }
    }

    /**
     * Offline, only the error overlay is shown. Online, the account view, the screen data and the
     * config are all refreshed.
     */
    override fun onForeground() {
        super.onForeground()
        if (!NetworkUtils.isConnected()) {
            errorView?.show()
        } else {
            initializeAccountView()
            reload()
            updateConfigIfNeeded()
        }
    }

    /**
     * Asks AppInfoModel to fetch the config when none is held, because the banner and appeal views
     * need it.
     */
    private fun updateConfigIfNeeded(){
        val configEntity = ConfigModel.getInstance().getConfigEntity()
        if (configEntity ==null) {
            AppInfoModel.updateConfig()
        }
    }

    private fun sendViewCampaignUlt(){
        val optionLinkDataList = ArrayList<OptionLinkData>()
        // Position 0 with empty parameters matches the position used by the appeal text click log.
        val params: Map<String, String> = hashMapOf<String, String>()
        optionLinkDataList.add(
            OptionLinkData("campaign", "themecp",
                listOf(OptionLinkData.PosData(0, params)))
        )
        customLoggerManager.logViewWithLinkData(optionLinkDataList)
    }

    /**
     * Setting the field to null lets the next reload create a new composite and makes the banner
     * guard return early.
     */
    private fun subscriptionClear() {
        subscription?.unsubscribe()
        subscription = null
    }

    private fun clearFetchUserInfoSubscription() {
        fetchUserInfoSubscription?.unsubscribe()
        fetchUserInfoSubscription = null
    }

    private fun clearDisplayNameSubscription() {
        displayNameSubscription?.unsubscribe()
        displayNameSubscription = null
    }

    /**
     * All three subscriptions are dropped before super.onDestroy runs.
     */
    override fun onDestroy() {
        subscriptionClear()
        clearFetchUserInfoSubscription()
        clearDisplayNameSubscription()
        super.onDestroy()
    }

    companion object {
        /**
         * Counts at or above this value are shown with the max-post string instead of the number.
         */
        private const val MAX_POST = 100_000
        const val KEY_FROM = "from"
        private const val KEY_SHOW_GLOBAL_NAVIGATION = "show_global_navigation"

        @JvmStatic
        fun open(activity: MainActivity, from: From = From.OTHER, showGlobalNavigation:Boolean = from == From.TOPTAB) {
            val fragment = ReviewTopFragment(showGlobalNavigation)
            val arguments = Bundle()
            arguments.putSerializable(KEY_FROM, from)
            arguments.putBoolean(KEY_SHOW_GLOBAL_NAVIGATION, showGlobalNavigation)
            fragment.arguments = arguments
            activity.openOuterFragment(fragment)
        }
    }
}
