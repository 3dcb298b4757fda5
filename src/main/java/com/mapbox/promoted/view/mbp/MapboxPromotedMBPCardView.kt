/*
 * Shows a promotion as a bottom-sheet card that fills its parent: a header with media (a banner
 * image or a video player), a collapsing app bar holding title, status and link buttons, and a
 * tabbed pager below. A host sets the dependencies and configuration, calls bindPromotion to fill
 * the views and build the tabs, then calls attach, which adds the view and, after layout, sizes
 * the sheet's peek height and collapses it. From then on, bottom-sheet state changes drive the
 * toolbar fades and the expanded-card callback, and app-bar state changes fade the title, bottom
 * actions and attribution button in and out. detach hides the sheet, resets the two services and
 * hands removal to the current MBPCardController. bindPromotion must come after setConfiguration,
 * because it reads config, and before attach or any expand, because the sheet callback and layout
 * code read promotion.
 */
package com.mapbox.promoted.view.mbp

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.mapbox.promoted.MapboxPromotionCallback
import com.mapbox.promoted.R
import com.mapbox.promoted.config.AdCardViewConfiguration
import com.mapbox.promoted.config.PromotionRootConfiguration
import com.mapbox.promoted.model.MapboxPromotion
import com.mapbox.promoted.model.mbp.MBPMediaItem
import com.mapbox.promoted.pmv.player.PMVPlayer
import com.mapbox.promoted.view.mbp.media.detail.MBPFullScreenMediaView
import com.mapbox.promoted.view.mbp.tab.MBPTabType

import app.view.ViewAttacher
import app.promo2.ImageLoader
import app.promo2.PromotionRepository
import app.style.hasProfileContent
import app.style.hasVideoUrl
import com.mapbox.promoted.view.mbp.tab.tabTitle
import app.util.dpToPxDouble
import ads.AdsLogger
import businesshours.BusinessHours
import welmenex.PmeTracker

/**
 * Implements ViewAttacher, so the host shows and removes the card only through attach and detach;
 * both layout dimensions are MATCH_PARENT, so it covers the whole parent.
 */
class MapboxPromotedMBPCardView(context: Context) : FrameLayout(context), ViewAttacher {

    /**
     * Read by the sheet callback, the layout code and the media code; touching any of them before
     * bindPromotion throws UninitializedPropertyAccessException.
     */
    lateinit var promotion: MapboxPromotion

    // External dependencies for the mbpcard view
    internal lateinit var config: PromotionRootConfiguration
    /**
     * Null means no notifications are sent. setUpTabs copies it into the pager adapter, so it must
     * be set before bindPromotion for the tabs to report through it.
     */
    internal var callback: Callback? = null
    internal var pme: PmeTracker? = null
    /**
     * Both this and imageService are required for the tabs: if either is null, setUpTabs returns
     * before building anything. Business-hours parsing also depends on this one.
     */
    internal var profileService: PromotionRepository? = null
    internal var imageService: ImageLoader? = null
    /**
     * Replaced by a new controller on every bindPromotion, and its sheet callback is swapped along
     * with it.
     */
    internal var cardStateManger: MBPCardController? = null
    /**
     * Rebuilt on each bind. It stays null when the promotion has no hours or profileService is
     * null, and setUpTabs then returns early.
     */
    private var businessHours: BusinessHours? = null
    /**
     * Kept so the previous listener can be removed before a new one is added, so a rebind does not
     * stack duplicate tab listeners.
     */
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null
    // Keeps track of actionbar visibility state
    // This is to prevent calling animator.start() multiple times.
    private val visibilityMap: MutableMap<Int, Boolean> = mutableMapOf()

    // Keeps track of current zoom level of the card
    var currentZoomLevel = 0.0

    /**
     * Kotlin runs initializers in declaration order, so the layout is inflated here before the
     * findViewById property initializers below run. Moving this block after them would leave those
     * non-null properties without views.
     */
    init {
        // set the default value
        layoutParams = LayoutParams(MATCH_PARENT, MATCH_PARENT)

        // inflate the base layout for the card
        LayoutInflater.from(context).inflate(R.layout.mbx_ads_mbp_card_view, this, true)
    }

    // Views that can referenced multiple times
    private val bottomSheetView: View = findViewById(R.id.mbx_ads_mbp_card_bottom_sheet)
    /**
     * These lookups all resolve against the layout inflated just above.
     */
    private val viewPager: ViewPager2 = findViewById(R.id.mbx_ads_mbp_tab_view_pager)
    private val tabLayout: TabLayout = findViewById(R.id.mbx_ads_mbp_tab_layout)
    internal val bottomActionView: ConstraintLayout = findViewById(R.id.mbx_ads_mbp_bottom_view)
    internal val appBarLayout: AppBarLayout = findViewById(R.id.mbx_ads_mbp_card_collapse_view)
    private val bannerAttrButton: TextView = findViewById(R.id.mbx_ads_mbp_card_banner_attr_button)
    private val bannerImage: ImageView = findViewById(R.id.mbx_ads_mbp_card_banner)
    internal val vastPlayer: PMVPlayer = findViewById(R.id.mbx_ads_mbp_card_video_player)

    /**
     * Set up once at construction. The navigation click that collapses the card is attached in the
     * second init block.
     */
    private val toolbar = findViewById<Toolbar>(R.id.mbx_ads_mbp_card_toolbar)
        .apply {
            setNavigationIcon(R.drawable.ic_arrow_down_big)
        }
    private val titleView: TextView = findViewById(R.id.mbx_ads_mbp_card_toolbar_title)

    // Behavior for the bottom sheet (card view)
    private var bottomSheetBehavior: BottomSheetBehavior<View> = BottomSheetBehavior.from(bottomSheetView).apply {
        // Hiding must be allowed for the sheet to start in STATE_HIDDEN. It stays hidden until
        // attach collapses it.
        isHideable = true
        setState(STATE_HIDDEN)
        // On expanded, fades the toolbar in and reports EXPANDED_CARD. On collapsed, resets the
        // app bar and fades out the title, bottom actions and attribution button. Every other
        // state, such as dragging, settling or hidden, fades the toolbar out with hide set to
        // true.
        addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    STATE_EXPANDED -> {
                        fadeIn(toolbar)
                        // Reads promotion, so expanding before bindPromotion throws.
                        callback?.onTappedActions(MBPActionType.EXPANDED_CARD, promotion)
                    }
                    STATE_COLLAPSED -> {
                        // Puts the app bar back to a zero offset so the next expand starts with it
                        // fully open.
                        resetAppBarScroll()
                        hideViews()
                    }
                    else -> animateVisibility(toolbar, true)
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // noop
            }
        })
    }

    /**
     * Notifies the host when a card has finished binding and when the user triggers a card action.
     */
    interface Callback {
        fun onCardLoaded(view: MapboxPromotedMBPCardView, promotion: MapboxPromotion)

        /**
         * onDone is optional and defaults to null.
         */
        fun onTappedActions(
            type: MBPActionType,
            promotion: MapboxPromotion,
            onDone: (() -> Unit)? = null
        )
    }

    /**
     * This block runs after every view property above has been assigned, so toolbar, appBarLayout
     * and the sheet behavior are all ready here.
     */
    init {
        // collapse the card when the navigation icon is tapped
        toolbar.setNavigationOnClickListener {
            collapseCard()
        }

        // add click events to items of action bar
        setUpClickEvents()
        // add on insets listener
        ViewCompat.setOnApplyWindowInsetsListener(bottomSheetView) { _, insets ->
            insets
        }
        // event listener for the state change of the view
        appBarLayout.addOnOffsetChangedListener(object : MBPAppBarStateChangeListener() {
            // COLLAPSED is the state in which the app bar has scrolled away: the title, bottom
            // actions and attribution button fade in to take its place. IDLE fades them out again,
            // and EXPANDED does nothing.
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: MBPAppBarStateChangeListener.State) {
                AdsLogger.logInfo( "AppBarLayout state: $state")
                when (state) {
                    MBPAppBarStateChangeListener.State.COLLAPSED -> {
                        fadeIn(titleView)
                        fadeIn(bottomActionView)
                        fadeIn(bannerAttrButton)
                    }
                    MBPAppBarStateChangeListener.State.IDLE -> hideViews()
                    else -> {
                        // noop
                    }
                }
            }
        })
    }

    private fun expandCard() {
        bottomSheetBehavior.setState(STATE_EXPANDED)
    }

    private fun resetAppBarScroll() {
        // Returns early when the app bar is not in a CoordinatorLayout or has no
        // AppBarLayout.Behavior, so nothing is reset in that case.
        val layoutParams = appBarLayout.layoutParams as? CoordinatorLayout.LayoutParams ?: return
        val behavior = layoutParams.behavior as? AppBarLayout.Behavior ?: return
        // reset vertical offset
        behavior.setTopAndBottomOffset(0)
    }

    /**
     * Undoes the three fade-ins made by the app-bar COLLAPSED state.
     */
    private fun hideViews() {
        animateVisibility(titleView, false)
        animateVisibility(bottomActionView, false)
        animateVisibility(bannerAttrButton, false)
    }

    /**
     * Returns early when the view is already GONE or INVISIBLE, or when visibilityMap marks its id
     * as animating. Otherwise alpha runs from 1 to 0 over 350 ms. The map is keyed by view.id, so
     * two views that share an id also share one flag.
     */
    private fun animateVisibility(view: View, hide: Boolean) {
        if (view.visibility == View.GONE || view.visibility == View.INVISIBLE) return
        if (visibilityMap[view.id] == true) return
        val duration = 350L
        ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).also {
            it.duration = duration
            it.addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    // Both values of hide fade the view out. hide only chooses INVISIBLE, which
                    // keeps the layout space, or GONE, which frees it.
                    view.visibility = if (hide) View.INVISIBLE else View.GONE
                    visibilityMap[view.id] = false
                }

                override fun onAnimationCancel(animation: Animator) {
                    visibilityMap[view.id] = true
                }

                override fun onAnimationStart(animation: Animator) {
                    // Marks the id as busy so repeated state callbacks during the 350 ms do not
                    // start a second animator.
                    visibilityMap[view.id] = true
                }

                override fun onAnimationRepeat(animation: Animator) {
                    // noop
                }
            })
        }.start()
    }

    /**
     * Converts pixel width to dp by dividing by density. For example, 2400 px at density 2.0 is
     * 1200 dp, which is at least 960 and returns true in landscape, while 1080 px at 2.625 is
     * about 411 dp and returns false.
     */
    private fun isWideLandscape(): Boolean {
        val displayMetrics = context.resources.displayMetrics
        val screenWidthDp = displayMetrics.widthPixels / displayMetrics.density
        val orientation = context.resources.configuration.orientation
        val isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE
        return screenWidthDp >= 960 && isLandscape
    }

    // Show or hide the video player
    // based on the vast url status
    private fun updateMediaVisibility() {
        // Exactly one of banner and player is visible: the player when there is a video URL, the
        // banner otherwise.
        bannerImage.visibility = if (promotion.hasVideoUrl()) View.GONE else View.VISIBLE
        vastPlayer.visibility = if (promotion.hasVideoUrl()) View.VISIBLE else View.GONE
    }

    // add tabs navigation to the view pager
    private fun setUpTabs() {
        // Returns when any dependency is missing. Because of this, a promotion without business
        // hours leaves the pager and tabs from an earlier bind in place.
        val loader = imageService ?: return
        val service = profileService ?: return
        val businessHours = businessHours ?: return
        // Looks up the same id as the tabLayout field and shadows it inside this method.
        val tabLayout = findViewById<TabLayout>(R.id.mbx_ads_mbp_tab_layout)
        tabLayout.visibility = if (promotion.hasProfileContent()) VISIBLE else GONE

        // add on clicked event handlers to tabLayout to scroll viewpager to selected tab
        tabSelectedListener?.let { tabLayout.removeOnTabSelectedListener(it) }
        // The removal above ensures that only this one listener is attached after a rebind.
        tabSelectedListener = createTabSelectedListener().also { tabLayout.addOnTabSelectedListener(it) }

        // for summary tab
        val adapter = MBPTabPagerAdapter(promotion, businessHours, service, loader).also {
            // The callback is copied at this moment, so setting callback later does not reach this
            // adapter.
            it.cardViewCallback = this@MapboxPromotedMBPCardView.callback

            // These hooks route pager clicks back to the card: the address collapses the card,
            // summary news and product items jump to their tabs, and pictures open the full-screen
            // media view.
            it.onClickAddressArea = { collapseCard() }

            it.onClickSummaryNewsItem = { selectTab(MBPTabType.NEWS) }

            it.onClickSummaryProductItem = { selectTab(MBPTabType.PRODUCTS) }

            it.onClickPicture = { list, i -> showMediaDetail(list, i) }
        }
        // set the adapter to view pager
        viewPager.adapter = adapter

        // add the tab layout and view pager
        val mediator = TabLayoutMediator(tabLayout, viewPager, true, false) { tab, position ->
            val adapter = viewPager.adapter as? MBPTabPagerAdapter
            // Each tab's title comes from the adapter's viewItems at that position, and falls back
            // to an empty string when the item or the list is missing.
            tab.text = adapter?.viewItems?.getOrNull(position)?.let { it.tabTitle() } ?: ""
        }
        // Attaching after the adapter is set lets TabLayoutMediator create one tab per adapter
        // page. The arguments true and false turn on auto refresh and turn off smooth scroll.
        mediator.attach()
        // The tab strip and its container share the same hasProfileContent rule.
        findViewById<View>(R.id.mbx_ads_mbp_tab_container).visibility = if (promotion.hasProfileContent()) View.VISIBLE else View.GONE
    }

    /**
     * Adds a new full-screen media view as the last child, so it draws on top of the card, and
     * opens it at fromItem. imageService is passed through even when it is null.
     */
    private fun showMediaDetail(mediaItems: List<MBPMediaItem>, fromItem: Int) {
        val view = MBPFullScreenMediaView(context)
        removeView(view)
        addView(view)
        view.show(mediaItems, fromItem, imageService)
    }

    /**
     * The reverse of animateVisibility: alpha runs from 0 to 1 over 350 ms. It does not check or
     * update visibilityMap.
     */
    private fun fadeIn(view: View) {
        val duration = 350L
        ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).also {
            it.duration = duration
            it.addListener(FadeInListener(view))
        }.start()
    }

    /**
     * Maps a tab type to its index in the adapter's viewItems. It returns early when the pager has
     * no MBPTabPagerAdapter or viewItems is null.
     */
    private fun selectTab(mbpTabType: MBPTabType) {
        val adapter = viewPager.adapter as? MBPTabPagerAdapter ?: return
        val position = adapter.viewItems?.indexOf(mbpTabType) ?: return
        tabLayout.selectTab(tabLayout.getTabAt(position))
    }

    /**
     * Called once for the app bar and once for the bottom action view, so matching buttons in both
     * containers get the same visibility. A button is shown only when its link type has a non-null
     * entry in externalLinks; for example, a promotion with only a CALL link shows just the call
     * button in each container.
     */
    private fun setUpVisibilityForActionBar(view: View) {

        // Use the link type enum to find the uri located on the promotion
        val detailSiteUrl = promotion.externalLinks[MapboxPromotionCallback.MapboxPromotedMBPCardLinkType.DETAIL_SITE]
        view.findViewById<AppCompatTextView>(R.id.mbx_ads_mbp_action_detail_site).apply {
            visibility = if (detailSiteUrl == null) View.GONE else View.VISIBLE
        }

        val callButtonExternalUrl =
            promotion.externalLinks[MapboxPromotionCallback.MapboxPromotedMBPCardLinkType.CALL]
        view.findViewById<AppCompatTextView>(R.id.mbx_ads_mbp_action_call).apply {
            visibility = if (callButtonExternalUrl == null) View.GONE else View.VISIBLE
        }

        val lineUrl = promotion.externalLinks[MapboxPromotionCallback.MapboxPromotedMBPCardLinkType.LINE]
        view.findViewById<AppCompatTextView>(R.id.mbx_ads_mbp_action_line).apply {
            visibility = if (lineUrl == null) View.GONE else View.VISIBLE
        }

        val twitterUrl = promotion.externalLinks[MapboxPromotionCallback.MapboxPromotedMBPCardLinkType.TWITTER]
        view.findViewById<AppCompatTextView>(R.id.mbx_ads_mbp_action_twitter).apply {
            visibility = if (twitterUrl == null) View.GONE else View.VISIBLE
        }

        val facebookUrl = promotion.externalLinks[MapboxPromotionCallback.MapboxPromotedMBPCardLinkType.FACEBOOK]
        view.findViewById<AppCompatTextView>(R.id.mbx_ads_mbp_action_facebook).apply {
            visibility = if (facebookUrl == null) View.GONE else View.VISIBLE
        }

        val instagramUrl = promotion.externalLinks[MapboxPromotionCallback.MapboxPromotedMBPCardLinkType.INSTAGRAM]
        view.findViewById<AppCompatTextView>(R.id.mbx_ads_mbp_action_instagram).apply {
            visibility = if (instagramUrl == null) View.GONE else View.VISIBLE
        }

        // PlayStoreUrl will be hidden if it is not available in the promotion
        val playStoreUrl = promotion.externalLinks[MapboxPromotionCallback.MapboxPromotedMBPCardLinkType.PLAY_STORE]
        view.findViewById<AppCompatTextView>(R.id.mbx_ads_mbp_action_play_store).apply {
            visibility = if (playStoreUrl == null) View.GONE else View.VISIBLE
        }
    }

    /**
     * Runs from a post after attach, so the measured heights are real. Skip-collapsed is turned on
     * only for wide landscape, which also realigns the card. The method then collapses the sheet,
     * which fires the collapsed branch of the sheet callback, and finally runs onDone.
     */
    private fun layoutBottomSheet(onDone: (() -> Unit)? = null) {
        // calculate the view height
        val tabHeight = findViewById<FrameLayout>(R.id.mbx_ads_mbp_card_header_frame).height
        val mediaHeight = if (promotion.hasVideoUrl()) {
            vastPlayer.height
        } else {
            bannerImage.height
        }
        val actionBarHeight = findViewById<AppBarLayout>(R.id.mbx_ads_mbp_card_collapse_view).height
        // The peek height is the header frame plus the visible media plus the app bar plus a 16
        // margin passed through dpToPxDouble. For example, 120 + 200 + 56 + 32 gives a peek of 408
        // px.
        val cardViewHeight = tabHeight + mediaHeight + actionBarHeight + 16.0.dpToPxDouble().toInt()
        bottomSheetBehavior.peekHeight = cardViewHeight
        bottomSheetBehavior.setSkipCollapsed(isWideLandscape())
        if (isWideLandscape()) {
            updateCardAlignment()
        }
        collapseCard()
        onDone?.invoke()
    }

    /**
     * Makes the card WRAP_CONTENT wide and pins it to START when the configured alignment equals
     * LEFT's value, and to END for any other value. Reads config, so setConfiguration must have
     * run first.
     */
    private fun updateCardAlignment() {
        val mbpCardView = findViewById<ConstraintLayout>(R.id.mbx_ads_mbp_card_container)
        val alignment = config.public.cardView.cardAlignment
        mbpCardView.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT, MATCH_PARENT
        ).apply {
            gravity = if (alignment == AdCardViewConfiguration.CardAlignment.LEFT.value) GravityCompat.START else GravityCompat.END
        }
    }

    private fun hideCard() {
        bottomSheetBehavior.setState(STATE_HIDDEN)
    }

    private fun collapseCard() {
        bottomSheetBehavior.setState(STATE_COLLAPSED)
    }

    /**
     * Both this and resumeVideo forward to the player's pause and resume.
     */
    fun pauseVideo() {
        vastPlayer.onPause()
    }

    fun resumeVideo() {
        vastPlayer.onResume()
    }

    /**
     * View.post defers the change to the UI thread's queue. The rounded drawable uses a corner
     * radius of 8 px.
     */
    fun setBannerBitmap(bitmap: Bitmap?) {
        post {
            bannerImage.setImageDrawable(
                RoundedBitmapDrawableFactory.create(
                    resources,
                    bitmap
                ).apply {
                    cornerRadius = 8f
                })
        }
    }

    /**
     * Does not remove the view itself: the parent, this view and onDone are wrapped in a
     * DetachCallback and handed to the current controller's onClosed. When no promotion has been
     * bound, cardStateManger is null and that step is skipped.
     */
    override fun detach(parent: ViewGroup, animated: Boolean, onDone: (() -> Unit)?) {
        hideCard()
        profileService?.reset()
        imageService?.restart()
        cardStateManger?.onClosed(DetachCallback(parent, this, onDone))
    }

    /**
     * Removing before adding avoids adding the view twice and puts it on top of the parent's other
     * children; removeView does nothing when the view is not a child.
     */
    override fun attach(parent: ViewGroup, animated: Boolean, onDone: (() -> Unit)?) {
        parent.removeView(this)
        parent.addView(this)
        cardStateManger?.updateState(MBPCardState.ATTACHED)
        // Compute the card dimensions after the bottom sheet has been laid out
        bottomSheetView.apply {
            // Deferred until the sheet has been laid out, because layoutBottomSheet reads measured
            // heights that would be zero before that.
            post {
                layoutBottomSheet(onDone)
            }
        }
    }

    /**
     * Must be called before bindPromotion, which reads config.sdk, and before attach in wide
     * landscape, where the alignment is read.
     */
    fun setConfiguration(config: PromotionRootConfiguration) {
        this.config = config
    }

    fun setPmeTracker(pme: PmeTracker?) {
        this.pme = pme
    }

    // -- PUBLIC APIS -- //
    val cardViewHeight: Int
        get() = bottomSheetBehavior.getPeekHeight()


    /**
     * Rebinds every part of the card from the given promotion, in order: controller, business
     * hours, texts, buttons, media, tabs and video. It ends with onCardLoaded.
     */
    fun bindPromotion(promotion: MapboxPromotion) {
        this.promotion = promotion

        // Setup connection between MBPCardView and
        // the MBPCardController.
        this.cardStateManger?.bottomSheetCallback?.let {
            // Detaches the old controller's sheet callback so only the current promotion's
            // controller receives state changes.
            bottomSheetBehavior.removeBottomSheetCallback(it)
        }
        this.cardStateManger = MBPCardController(promotion).also { manager ->
            manager.bottomSheetCallback?.let {
                bottomSheetBehavior.addBottomSheetCallback(it)
            }
        }

        // Initialize business hours parser
        this.businessHours = null
        // Hours are parsed only when the promotion has non-empty hours and profileService is set.
        if (!promotion.businessHours.isNullOrEmpty()) {
            profileService?.let { service ->
                this.businessHours = BusinessHours(profileService = service).also {
                    it.parseOpeningHours(promotion.businessHours)
                }
            }
        }

        // title and categories
        val titleText = promotion.title.takeIf { it != null && !it.isBlank() } ?: promotion.name
        // Uses name when the title is null or blank.
        titleView.text = titleText
        findViewById<TextView>(R.id.mbx_ads_mbp_card_title)?.let { it.text = titleText }
        findViewById<TextView>(R.id.mbx_ads_mbp_card_categories).apply {
            val categories = promotion.categories
            visibility = if (categories.isNullOrEmpty()) View.GONE else View.VISIBLE
            // Categories are shown as a comma-separated list, or hidden with empty text when null
            // or empty.
            text = if (categories.isNullOrEmpty()) "" else promotion.categories?.joinToString()
        }

        val timeStatusView = findViewById<TextView>(R.id.mbx_ads_mbp_card_open_status)
        // With no hours, the status is hidden. Otherwise the status arrives through a callback as
        // a pair: the first value supplies the label and color, and an empty second value hides
        // the view. When businessHours is null here, the status view keeps its previous content.
        if (promotion.businessHours.isNullOrEmpty()) {
            timeStatusView?.apply {
                visibility = View.GONE
                text = ""
            }
        } else {
            businessHours?.apply {
                requestStatus { status ->
                    val color = ContextCompat.getColor(context, getStatusColor(status.first))
                    timeStatusView?.apply {
                        visibility = if (status.second.isEmpty()) View.GONE else View.VISIBLE
                        text = status.first.statusLabel
                        setTextColor(color)
                    }
                }
            }
        }
        // business hour remark
        findViewById<TextView>(R.id.mbx_ads_mbp_card_business_hours_remark).apply {
            visibility = if (promotion.businessHoursRemark.isNullOrEmpty()) View.GONE else View.VISIBLE
            text = promotion.businessHoursRemark?.ifEmpty { "" }
        }

        // action button to expand the card
        findViewById<View>(R.id.mbx_ads_mbp_card_expand_button).apply {
            // The expand button moves the sheet to STATE_EXPANDED, which then fires the
            // EXPANDED_CARD action.
            setOnClickListener {
                expandCard()
            }
        }

        // Show the action bar if it has value
        setUpVisibilityForActionBar(appBarLayout)
        // The bottom action view gets the same link-button visibility as the app bar.
        setUpVisibilityForActionBar(bottomActionView)

        // Check the visibility of the video and image
        updateMediaVisibility()

        // Show the tabs if the content is not empty
        setUpTabs()

        // Only when the promotion has a video
        if (promotion.hasVideoUrl()) MBPCardVideoHandler.setUpVideo(this)

        // Logs only whether a token is set, never its value. Reading config here throws if
        // setConfiguration was not called first.
        AdsLogger.logInfo("Capo: token: " + if (config.sdk.token.isNullOrEmpty()) "<empty>" else "<set>")

        // Notify that the card has been loaded
        callback?.onCardLoaded(this, promotion)
    }
}
