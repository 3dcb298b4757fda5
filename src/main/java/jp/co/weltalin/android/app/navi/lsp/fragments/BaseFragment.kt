/*
 * Gives the app's fragments a shared base for lifecycle logging, EventBus registration, toolbar
 * setup and analytics beacons. Each lifecycle callback records a breadcrumb named after the class.
 * The fragment is registered with EventBus between onStart and onStop, and its Rx subscriptions
 * are released in onDestroy. onResume calls onForeground, which sends a page view when this
 * fragment is on top, then a one-time speed event timed from initStartTime or an argument. The
 * toolbar overloads all end in the Toolbar-based overload, which installs the toolbar as the
 * support action bar.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import eventbus.AppEvent
import app.lifecycle2.LifecycleListener
import rx.subscriptions.CompositeSubscription
import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerParameter
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2
import jp.co.weltalin.android.app.navi.lsp.views.listeners.ViewPagerFocusListener
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.apache.commons.lang.StringUtils

abstract class BaseFragment @JvmOverloads constructor(@LayoutRes contentLayoutId: Int = 0) : Fragment(contentLayoutId), LifecycleListener, ViewPagerFocusListener, CustomLoggerParameter {
    companion object {
        /**
         * Argument key for a start time in milliseconds, comparable with System.currentTimeMillis;
         * sendStartTime reads it only when initStartTime was never called.
         */
        const val PARAM_START_TIME = "BaseFragment.startTime"
    }
    @JvmField
    protected val subscriptions = CompositeSubscription()
    /**
     * Every "Fragment" in the simple class name is replaced by "F", so BicycleRouteFragment
     * becomes BicycleRouteF; used for breadcrumbs and as the speed event's page type.
     */
    private val breadcrumbName by lazy {
        Regex("Fragment").replace(javaClass.simpleName, "F")
    }
    private var startTime: Long = 0
    /**
     * Set after the speed event is sent, so it is logged at most once per instance even across
     * repeated resumes.
     */
    private var isSpeedEventSent = false
    open val customLoggerManager: CustomLoggerManager by lazy {
        CustomLoggerManager(this)
    }

    override fun getHierarchyId(): SpaceId = SpaceId.None

    val mainActivity: MainActivity?
        get() = activity as? MainActivity

    val mainApplication: MainApplication
        get() = requireActivity().application as MainApplication

    val appCompatActivity: AppCompatActivity?
        get() = activity as? AppCompatActivity?

    fun initStartTime() {
        startTime = System.currentTimeMillis()
    }

    open fun finish() {
        activity?.onBackPressed()
    }

    protected val isAtLeastResumed: Boolean
        get() = if (isAdded && !isDetached) {
            lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        } else false

    /**
     * Called from onViewCreated so the navigator records this fragment as current; onForeground
     * compares lastFragmentOnTopView against it.
     */
    open fun setLastFragmentOnTopView() {
        mainActivity?.fragmentNavigator?.setCurrentFragment(this)
    }

    protected val lastFragmentOnTopView: Fragment?
        get() = mainActivity?.fragmentNavigator?.getCurrentFragment()

    protected val lastNewOpenFragment: Fragment?
        get() = mainActivity?.fragmentNavigator?.lastShownFragment

    @JvmOverloads
    protected fun setToolbarToActionBar(
        @IdRes toolbarId: Int,
        view: View?,
        hasHomeAsUpEnabled: Boolean = true
    ) =
        setToolbarToActionBar(toolbarId, "", view, hasHomeAsUpEnabled)

    @JvmOverloads
    protected fun setToolbarToActionBar(
        @IdRes toolbarId: Int,
        @StringRes titleId: Int,
        view: View?,
        hasHomeAsUpEnabled: Boolean = true
    ) =
        setToolbarToActionBar(toolbarId, resources.getString(titleId), view, hasHomeAsUpEnabled)

    @JvmOverloads
    protected fun setToolbarToActionBar(
        @IdRes toolbarId: Int,
        title: String?,
        view: View?,
        hasHomeAsUpEnabled: Boolean = true
    ) {
        // Returns silently when the view or the toolbar is missing, and passes a null subtitle so
        // any existing subtitle is kept.
        if (view == null) {
            return
        }
        val toolbar = view.findViewById<Toolbar>(toolbarId) ?: return
        setToolbarToActionBar(toolbar, title, null, view, hasHomeAsUpEnabled)
    }

    protected fun setToolbarToActionBar(
        @IdRes toolbarId: Int,
        title: String?,
        subTitle: String?,
        view: View,
        hasHomeAsUpEnabled: Boolean
    ) {
        // Unlike the overload above, a missing id or a non-Toolbar view makes this non-null cast
        // throw.
        setToolbarToActionBar(view.findViewById<View>(toolbarId) as Toolbar, title, subTitle, view, hasHomeAsUpEnabled)
    }

    protected fun setToolbarToActionBar(
        it: Toolbar?,
        title: String?,
        subTitle: String?,
        view: View?,
        hasHomeAsUpEnabled: Boolean
    ) {
        // Has no effect unless the host is an AppCompatActivity.
        if (view == null || it == null || appCompatActivity == null) {
            return
        }

        appCompatActivity!!.setSupportActionBar(it)
        val actionBar = appCompatActivity!!.supportActionBar ?: return
        if (hasHomeAsUpEnabled) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            // The navigation click calls finish(), which by default forwards to the activity's
            // back press.
            it.setNavigationOnClickListener { finish() }
        }
        // A null or blank title is set as an empty string, so no earlier title stays shown.
        if (StringUtils.isNotBlank(title)) {
            actionBar.setTitle(title)
        } else {
            actionBar.setTitle("")
        }
        // A null subtitle leaves the current subtitle in place.
        subTitle?.let { s ->
            actionBar.setSubtitle(s)
        }
    }

    protected fun setCloseButtonToActionBar() {
        // Requires an AppCompatActivity host for the !! to pass.
        val actionBar = appCompatActivity!!.supportActionBar
        actionBar?.setHomeAsUpIndicator(R.drawable.app_comn_icn_tittlebar_close_b)
    }

    override fun getPageViewParam(): PageViewParam? = null

    open fun doViewBeaconWithPvRequest() {
        if (customLoggerManager.hierarchyId !== SpaceId.None) {
            customLoggerManager.sendPV(false)
        }
    }

    @JvmOverloads
    protected fun doClickBeacon(
        sec: String,
        slk: String,
        position: Int,
        clickParams: HashMap<String, String> = HashMap()
    ) {
        // The default getHierarchyId returns SpaceId.None, so click beacons are logged only by
        // subclasses that override it.
        if (getHierarchyId() !== SpaceId.None) {
            customLoggerManager.logClick(sec, slk, position, clickParams)
        }
    }

    @JvmOverloads
    protected fun doEventBeacon(
        eventName: String,
        eventData: HashMap<String, String> = HashMap()
    ) {
        // Unlike clicks, events are logged whatever the hierarchy id is.
        customLoggerManager.logEvent(eventName, eventData, false)
    }

    override fun onBackground() {
    }

    override fun onForeground() {
        val mainActivity = mainActivity ?: return
        val fragment = mainActivity.supportFragmentManager.findFragmentByTag("fragment_tag_overlay")
        // && binds tighter than ||, so a page is counted when this fragment is on top and no
        // "fragment_tag_overlay" fragment exists, or when this fragment is that overlay.
        if (lastFragmentOnTopView == this && fragment == null || fragment == this) {
            onUltPageCount()
        }
        // Runs on every foreground, but sendStartTime returns early once its event has been sent.
        sendStartTime()
    }

    private fun sendStartTime() {
        if (isSpeedEventSent) {
            // Case of a speed beacon has already sent
            return
        }

        // A start time from initStartTime wins over the argument. A missing bundle, or an argument
        // value of zero or less, means no event is sent. Example: a start at 1000 ms and a resume
        // at 1450 ms give loadtime "450".
        val startTime = if (this.startTime > 0) {
            this@BaseFragment.startTime
        } else {
            val parameter = arguments ?: return
            parameter.getLong(PARAM_START_TIME).takeIf { it > 0 } ?: return
        }

        val map = hashMapOf(
            "pagetype" to breadcrumbName,
            "loadtime" to (System.currentTimeMillis() - startTime).toString()
        )
        // Sent through the shared map-top logger rather than this fragment's customLoggerManager.
        CustomLoggerManager.getMapTopCustomLogger().logEvent("speed", map, false)
        isSpeedEventSent = true
    }

    open fun onUltPageCount() {
        doViewBeaconWithPvRequest()
    }

    @Subscribe
    fun onEvent(event: AppEvent?) {
        // Empty
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        AppLogger.recordMessage(breadcrumbName, "onActivityCreated")
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.recordMessage(breadcrumbName, "onCreate")
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        AppLogger.recordMessage(breadcrumbName, "onDestroy")
        // After unsubscribe, a CompositeSubscription unsubscribes anything added later at once.
        subscriptions.unsubscribe()
        super.onDestroy()
    }

    open override fun onViewPagerFocus() {
        onUltPageCount()
    }

    override fun onStart() {
        AppLogger.recordMessage(breadcrumbName, "onStart")
        super.onStart()
        // Paired with unregister in onStop, so events arrive only while the fragment is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        AppLogger.recordMessage(breadcrumbName, "onStop")
        EventBus.getDefault().unregister(this)
        super.onStop()
    }
    override fun onPause() {
        AppLogger.recordMessage(breadcrumbName, "onPause")
        // onBackground runs before super.onPause, whereas onForeground runs after super.onResume,
        // once the fragment is resumed.
        onBackground()
        super.onPause()
    }

    override fun onResume() {
        AppLogger.recordMessage(breadcrumbName, "onResume")
        super.onResume()
        onForeground()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        setLastFragmentOnTopView()
    }

    fun getNavigationImageButton(toolbar: Toolbar?): ImageButton? {
        if (toolbar == null) {
            return null
        }

        // Matches a child's drawable to the toolbar's navigation icon by identity; returns null
        // when no child matches.
        for (i in 0 until toolbar.childCount) {
            val view: View = toolbar.getChildAt(i)
            if (view is ImageButton) {
                if (view.drawable === toolbar.navigationIcon) {
                    return view
                }
            }
        }
        return null
    }

    fun disableClickPropagation() {
        val view = view
        if (view == null) {
            AppLogger2.logInfo("Fragment has no layout")
            return
        }
        // The listener returns true, so the root view consumes every touch and none falls through
        // to views beneath this fragment.
        view.setOnTouchListener { _, _ -> true }
    }
}
