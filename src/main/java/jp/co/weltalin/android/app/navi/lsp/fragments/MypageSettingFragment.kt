/*
 * Builds the settings screen. Once the view exists, it binds the layout and wires its rows,
 * switches and links to their actions, and each click handler logs through customLoggerManager
 * before acting. Login state drives two parts of the screen: the login/logout row with the account
 * name, and the favorite-map switch. Both are refreshed from YConnectModel's login status subject,
 * and the login row is also refreshed on foreground. Switch changes go into activity-scoped view
 * models. The binding exists only between onViewCreated and onDestroyView, so asynchronous
 * callbacks check _binding first, and the two Rx subscriptions are released in onDestroy.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.activityViewModels
import app.databinding.SettingsBindingBase
import favoritemarker.FavoriteMarkerVisibilityViewModel
import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.ZoomUi
import jp.co.weltalin.android.app.navi.lsp.favoritemap.FavoritePoiProvider
import jp.co.weltalin.android.app.navi.lsp.fragments.favoritemap.FavoriteMapLoginDialogFragment
import jp.co.weltalin.android.app.navi.lsp.intent.IntentLauncher
import jp.co.weltalin.android.app.navi.lsp.miffy.IkendamaUrlInvoker
import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel
import jp.co.weltalin.android.app.navi.lsp.review.YconnectLogoutDialogFragment
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.app.navi.lsp.utils.AppVersionChecker
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.app.navi.lsp.viewmodels.AppDarkThemeViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel
import jp.co.weltalin.android.app.navi.lsp.views.GlobalNavigation
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.MainActivity
import rx.android.schedulers.AndroidSchedulers
import rx.Subscription
import rx.functions.Action1
import rx.schedulers.Schedulers

class MypageSettingFragment : BaseFragment(R.layout.fragment_mypage_setting) {
    /**
     * Set in onViewCreated and cleared in onDestroyView; the binding getter throws outside that
     * window, so code that may run later reads _binding instead.
     */
    private var _binding: SettingsBindingBase? = null
    private val binding get() = _binding!!

    /**
     * Favorite-map login listener; the loginSubscription() helper replaces it rather than adding a
     * second one.
     */
    private var loginSubscription: Subscription? = null
    /**
     * Account-name lookup started each time the logged-in state is drawn; both subscriptions are
     * released in onDestroy, not with the view.
     */
    private var displayNameSubscription: Subscription? = null

    /**
     * These view models are activity-scoped, so values written here are shared with other
     * fragments of the same activity.
     */
    private val mapViewUiModel: MapUiViewModel by activityViewModels()
    private val favoriteMarkerLayerVisibilityViewModel: FavoriteMarkerVisibilityViewModel by activityViewModels()
    private val appDarkThemeViewModel: AppDarkThemeViewModel by activityViewModels()

    private fun initOvalView() {
        binding.favoriteMapSwitch.run {
            // The initial checked state is read from FavoritePoiProvider, not from the view model.
            isChecked = FavoritePoiProvider.isFavoriteMapActive(mainActivity!!)
            setOnCheckedChangeListener { buttonView, isChecked ->
                customLoggerManager.logClick("display", "fav", 0)

                // Turning the switch on while logged out is refused: the login dialog opens and
                // the switch is set back to false. That reset fires this listener again with
                // isChecked false, which passes this guard, logs a second click and publishes
                // false to the view model.
                if (!YConnectModel.getInstance().isLoggedIn(mainActivity) && isChecked) {
                    // ログインしていない場合、ダイアログを表示
                    showLoginDialogForFavoriteMap()
                    binding.favoriteMapSwitch.isChecked = false
                    return@setOnCheckedChangeListener
                }
                // Reached only when the user is logged in or the switch is being turned off.
                favoriteMarkerLayerVisibilityViewModel.visibility.value = isChecked
            }
        }

        // The switch follows login changes: logging in turns favorites on and logging out turns
        // them off. _binding is read with a null check because this subscription is dropped only
        // in onDestroy, after the view may be gone.
        loginSubscription { isLogin ->
            _binding?.favoriteMapSwitch?.isChecked = isLogin
            favoriteMarkerLayerVisibilityViewModel.visibility.value = isLogin
        }
    }

    private fun showLoginDialogForFavoriteMap() {
        val dialog = FavoriteMapLoginDialogFragment()
        dialog.show(mainActivity!!.supportFragmentManager, "FavoriteMapDialog")
    }

    /**
     * Redraws the login row for the given state; called on view setup, on each login status
     * emission and from onForeground.
     */
    private fun initializeLoginOrLogoutView(isLogin: Boolean) {
        //フラグメント破棄後に非同期で呼ばれるとbindingがnullのため
        if (_binding == null) return

        if (isLogin) {
            binding.loginLogoutText.setText(R.string.mypage_setting_logout)
            // Fetches the account id on the IO scheduler and shows it on the main thread. Errors
            // are swallowed, so the name row keeps whatever state it had.
            displayNameSubscription = YConnectModel.getInstance().getUserIdWithRetry(context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ accountId ->
                    if (_binding == null) {
                        // handle this because this may outlive fragment
                        return@subscribe
                    }
                    binding.displayNameText.visibility = View.VISIBLE
                    binding.displayNameText.text = accountId
                }, { throwable -> })
            // The logged-in group appears at once, before the account id arrives.
            binding.loggedInGroup.visibility = View.VISIBLE
        } else {
            binding.loginLogoutText.setText(R.string.fragment_mypage_setting_text_login)
            binding.displayNameText.visibility = View.GONE
            binding.loggedInGroup.visibility = View.GONE
        }
    }

    private fun initializeViews() {
        disableClickPropagation()

        // set up toolbar
        setToolbarToActionBar(R.id.toolbar_layout, R.string.fragment_mypage_setting, view, false)

        // The login state is checked at click time, so the button acts on the current state even
        // if the label has not been redrawn yet.
        binding.loginLogoutButton.setOnClickListener { view ->
            if (YConnectModel.getInstance().isLoggedIn(context)) {
                customLoggerManager.logClick("usrset", "logout", 0)

                YconnectLogoutDialogFragment.show(customLoggerManager, requireActivity().supportFragmentManager)
            } else {
                customLoggerManager.logClick("usrset", "login", 0)

                YConnectModel.getInstance().startLoginActivity(activity)
            }
        }

        // The header gets base_elevation as soon as the content scrolls away from the top, and
        // goes flat again at scrollY 0.
        binding.scrollView.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollY > 0) {
                binding.headerView.elevation = resources.getDimensionPixelSize(R.dimen.base_elevation).toFloat()
            } else {
                binding.headerView.elevation = 0F
            }
        }

        // The row is drawn once with the current state, then redrawn on every emission of the
        // login status subject; that subscription is held in the inherited subscriptions
        // collection.
        val isLogin = YConnectModel.getInstance().isLoggedIn(context)
        initializeLoginOrLogoutView(isLogin)
        subscriptions.add(YConnectModel.getInstance().getLoginStatusSubject()
            .subscribe { isLogin -> initializeLoginOrLogoutView(isLogin) }
        )

        // This row is looked up through the view with the app-navi R class rather than through the
        // binding.
        view!!.findViewById<TextView>(jp.co.weltalin.android.app.navi.lsp.R.id.twoColMenuItemPrivacyValue).also { textView ->
            ClickListenerUtils.setGuardedClickListener(textView) { v, click ->
                customLoggerManager.logClick("usrset", "privacy", 0)
                // The guard's click handle is passed to BrowserFragment.open here instead of being
                // unlocked in this handler; every browser row below does the same.
                BrowserFragment.open(mainActivity!!, "https://accounts.provider.example/privacy", textView.text.toString(), true, click)
            }
        }

        view!!.findViewById<TextView>(jp.co.weltalin.android.app.navi.lsp.R.id.twoColMenuItemNotificationSettingValue).also { textView ->
            ClickListenerUtils.setGuardedClickListener(textView) { v, click ->
                customLoggerManager.logClick("otset", "ntcset", 0)
                NotificationSettingFragment.open(mainActivity)
                // Fragment-opening rows unlock the guard themselves right after opening their
                // page.
                click?.unlock()
            }
        }

        ClickListenerUtils.setGuardedClickListener(binding.quickToolSettingItem) { v, click ->
            customLoggerManager.logClick("otset", "toolset", 0)
            QuicktoolSettingFragment.open(mainActivity!!)
            click?.unlock()
        }

        ClickListenerUtils.setGuardedClickListener(binding.placeManageItem) { v, click ->
            customLoggerManager.logClick("usrset", "reg", 0)
            PlaceManagerFragment.open(mainActivity)
            click?.unlock()
        }

        ClickListenerUtils.setGuardedClickListener(binding.historySettingItem) { v, click ->
            customLoggerManager.logClick("usrset", "history", 0)
            HistorySettingFragment.open(mainActivity)
            click?.unlock()
        }

        setupDarkThemeView()
        binding.versionText.text = AppVersionChecker.getVersionName(context)
        ClickListenerUtils.setGuardedClickListener(binding.termsItem) { v, click ->
            customLoggerManager.logClick("ot", "rule", 0)
            BrowserFragment.open(mainActivity!!, "https://about.provider.example/common/terms/", binding.termsItem.text.toString(), true, click)
        }
        ClickListenerUtils.setGuardedClickListener(binding.disclaimerItem) { v, click ->
            customLoggerManager.logClick("ot", "dclm", 0)
            BrowserFragment.open(mainActivity!!, "https://location.provider.example/mobile-signal/map/terms.html", binding.disclaimerItem.text.toString(), true, click)
        }
        ClickListenerUtils.setGuardedClickListener(binding.privacyPolicyItem) { v, click ->
            customLoggerManager.logClick("ot", "pvcy", 0)
            BrowserFragment.open(mainActivity!!, "https://privacy.provider.example/", binding.privacyPolicyItem.text.toString(), true, click)
        }
        ClickListenerUtils.setGuardedClickListener(binding.licenseItem) { v, click ->
            customLoggerManager.logClick("ot", "about", 0)
            BrowserFragment.open(mainActivity!!, "https://map.provider.example/promo/app/license/android/index.html", binding.licenseItem.text.toString(), true, click)
        }
        ClickListenerUtils.setGuardedClickListener(binding.commentItem) { v, click ->
            customLoggerManager.logClick("ot", "iken", 0)
            // The support URL is built with SETTING as its source, and the page title comes from a
            // string resource rather than from the row text.
            val url = IkendamaUrlInvoker.buildSupportUrl(context, IkendamaUrlInvoker.From.SETTING)
            BrowserFragment.open(mainActivity!!, url, getString(R.string.fragment_mypage_setting_text_comment), true, click)
        }
        ClickListenerUtils.setGuardedClickListener(binding.helpItem) { v, click ->
            customLoggerManager.logClick("ot", "help", 0)
            val url = "https://support.providernet.example/SwaMap/s"
            // Help opens through IntentLauncher instead of BrowserFragment, so this handler
            // unlocks the guard itself.
            IntentLauncher(mainActivity!!).openUri(url)
            click.unlock()
        }

        // A missing stored value counts as off. The switch only pushes changes to
        // mapViewUiModel.zoomUi; it does not write ZoomUi.ENABLED here.
        binding.zoomUiSwitch.isChecked = StorageManager.readValue(ZoomUi.ENABLED) ?: false
        binding.zoomUiSwitch.setOnCheckedChangeListener { _, _ ->
            customLoggerManager.logClick("display", "zoom", 0)
            mapViewUiModel.zoomUi.setValue(binding.zoomUiSwitch.isChecked)
        }

        // Runs after the rest of the view setup and attaches the favorite-map switch listeners.
        initOvalView()

        // Skipped when mainActivity is null.
        mainActivity?.let { binding.globalNavigation.bind(it, GlobalNavigation.CurrentPage.SETTINGS, customLoggerManager) }
    }

    // Shows the TelveVel value in a dialog
    private fun onTelveVelLongClick(v: View): Boolean {
        CommonDialogFragment.createDialogWithPositive(
            "TelveVel",
            MainApplication.getInstance().eiCookie,
            "OK",
            null
        ).show(fragmentManager)
        return true
    }

    /**
     * Unsubscribes any earlier listener before subscribing, so repeated calls do not stack
     * listeners on the subject.
     */
    private fun loginSubscription(onNext: Action1<Boolean>) {
        loginSubscription?.unsubscribe()
        loginSubscription = YConnectModel.getInstance().getLoginStatusSubject().subscribe(onNext)
    }

    /**
     * Places this screen under the Setting space for tracking.
     */
    override fun getHierarchyId(): SpaceId {
        return SpaceId.Setting
    }

    /**
     * Page-view tracking definition. Each LinkData groups UltLink slots under an area name, and
     * every area/slot pair passed to logClick in this class appears here, for example
     * "usrset"/"logout". The links in the "tab" area carry "1", while all the others carry "0".
     */
    override fun getPageViewParam(): PageViewParam {
        return PageViewParam(
            "設定（id4-1）", "Setting", true,
            mapOf(
                "pagetype" to PageParam("configuration", true)
            ),
            listOf(
                // navs, (LinkData(area, is_alias, ults))
                LinkData(
                    "hed",
                    false,
                    arrayListOf(UltLink("clsbtn", "0"))
                ),

                LinkData(
                    "display",
                    false,
                    arrayListOf(
                        UltLink("fav", "0"),
                        UltLink("color", "0"),
                        UltLink("zoom", "0")
                    )
                ),

                LinkData(
                    "usrset",
                    false,
                    arrayListOf(
                        UltLink("login", "0"),
                        UltLink("logout", "0"),
                        UltLink("privacy", "0"),
                        UltLink("reg", "0"),
                        UltLink("history", "0")
                    )
                ),

                LinkData(
                    "otset",
                    false,
                    arrayListOf(
                        UltLink("ntcset", "0"),
                        UltLink("toolset", "0"),
                        UltLink("tab", "0")
                    )
                ),

                LinkData(
                    "ot",
                    false,
                    arrayListOf(
                        UltLink("iken", "0"),
                        UltLink("help", "0"),
                        UltLink("rule", "0"),
                        UltLink("pvcy", "0"),
                        UltLink("dclm", "0"),
                        UltLink("about", "0")
                    )
                ),

                LinkData(
                    "tab",
                    false,
                    arrayListOf(
                        UltLink("top", "1"),
                        UltLink("theme", "1"),
                        UltLink("route", "1"),
                        UltLink("review", "1"),
                        UltLink("setting", "1")
                    )
                )
            )
        )
    }

    override fun onForeground() {
        super.onForeground()
        // Refreshes the login row from the current state each time the screen returns to the
        // foreground.
        initializeLoginOrLogoutView(YConnectModel.getInstance().isLoggedIn(context))
    }

    private fun setupDarkThemeView() {
        // The dark theme row is shown only on Android 10 (API 29) and up; below that, the group
        // keeps its layout visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            binding.darkThemeGroup.visibility = View.VISIBLE

            binding.darkThemeItem.setOnClickListener {
                customLoggerManager.logClick("display", "color", 0)
                DarkThemeSettingFragment.open(mainActivity!!)
            }

            // Observed with viewLifecycleOwner, so updates stop with the view. MODE_NIGHT_NO shows
            // the light label, MODE_NIGHT_YES the dark label, and any other value, including
            // follow-system, shows the system label.
            appDarkThemeViewModel.darkThemeMode.observe(viewLifecycleOwner) {
                when (it) {
                    AppCompatDelegate.MODE_NIGHT_NO -> {
                        binding.darkThemeModeText.text = getString(R.string.dark_theme_mode_light)
                    }
                    AppCompatDelegate.MODE_NIGHT_YES -> {
                        binding.darkThemeModeText.text = getString(R.string.dark_theme_mode_dark)
                    }
                    else -> {
                        binding.darkThemeModeText.text = getString(R.string.dark_theme_mode_system)
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding must be set before initializeViews, which reads it throughout.
        _binding = SettingsBindingBase.bind(view)
        initializeViews()
    }

    override fun onDestroy() {
        // Released here rather than in onDestroyView, so their handlers can still fire after the
        // view is gone; those handlers check _binding for that case.
        loginSubscription?.unsubscribe()
        displayNameSubscription?.unsubscribe()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The close-button click is logged whenever the view is torn down, whatever the cause.
        customLoggerManager.logClick("hed", "clsbtn", 0)

        super.onDestroyView()
        // Cleared after super, so later asynchronous callbacks see null and return early.
        _binding = null
    }

    /**
     * Valid only while the view exists; the binding getter throws otherwise.
     */
    fun resetScroll() {
        binding.scrollView.smoothScrollTo(0, 0)
    }

    companion object {
        /**
         * Static for Java callers; it simply delegates to openMypageSetting.
         */
        @JvmStatic
        fun open(activity: MainActivity) {
            openMypageSetting(activity)
        }

        fun openMypageSetting(mainActivity: MainActivity) {
            // Each call creates a new fragment instance and hands it to openOuterFragment.
            mainActivity.openOuterFragment(MypageSettingFragment())
        }
    }
}
