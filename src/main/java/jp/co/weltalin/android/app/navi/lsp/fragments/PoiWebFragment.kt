/*
 * Shows a place detail page from a fixed search host in a WebView, built from the PoiResultEntity
 * in the fragment arguments, and routes back presses, footer buttons and page-initiated sharing
 * through this fragment. onViewCreated runs setup in a set order: view models, then the WebView
 * (which ends by loading the page), then the progress bar, footer, key and activity back handlers,
 * login reload, URL interceptor and one-time close balloon. After setup it posts a detail-loaded
 * event and records history, view logs and a favorite recommendation. Each URL change tells the
 * activity-shared SearchStateViewModel whether a different place id is showing. onDestroy releases
 * the subscription and interceptor and unregisters the activity back listener.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider

import app.databinding.PoiEndWebViewBinding
import app.geo.AppVersion
import app.favorite.FavoriteRecommendStore
import app.poi.getTitle

import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.PoiWebCloseBalloonIntroduction
import jp.co.weltalin.android.app.navi.lsp.detailcommon.DetailCommonBundle
import jp.co.weltalin.android.app.navi.lsp.events.SearchResultEvent
import jp.co.weltalin.android.app.navi.lsp.favorite.OneFavoriteGetter
import jp.co.weltalin.android.app.navi.lsp.miffy.Miffy
import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity
import jp.co.weltalin.android.app.navi.lsp.poiend.LspotMapUrlChecker
import jp.co.weltalin.android.app.navi.lsp.poiend.PoiUrlInterceptor
import jp.co.weltalin.android.app.navi.lsp.search.SearchHistoryStore
import jp.co.weltalin.android.app.navi.lsp.ult.AppLaunchUltInfo
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.OptionLinkData
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager
import jp.co.weltalin.android.app.navi.lsp.utils.ThemeUtils
import android.webkit.CookieManager
import jp.co.weltalin.android.app.navi.lsp.utils.UserAgentProvider
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiSearcherViewModel
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.SearchStateViewModel
import jp.co.weltalin.android.app.navi.lsp.views.WebViewFooter
import jp.co.weltalin.android.app.navi.lsp.views.listeners.AnimationListenerAdapter
import jp.co.weltalin.android.apps.map.R
import jp.co.weltalin.android.apps.mic.maps.BackPressListener

import org.greenrobot.eventbus.EventBus

import rx.Subscription

/**
 * 外部Webをアプリ内WebviewでPOIカードを開く為に利用するFragment
 */
class PoiWebFragment : BaseFragment(), BackPressListener {
    companion object {
        /**
         * Argument key whose value must be a PoiResultEntity; getPoiResultEntity casts it to a
         * non-null type.
         */
        const val KEY_POI_RESULT_ENTITY = "KEY_POI_RESULT_ENTITY"
        /**
         * Argument key for an optional DetailCommonBundle.FromType that picks between the POI-card
         * back event and finishing the fragment.
         */
        const val KEY_FROM_TYPE = "KEY_FROM_POI"
        //Webview Javascriptインターフェース（公開用）
        const val SHARE_JAVASCRIPT_INTERFACE = "AndroidShareHandler"
        /**
         * Only the scheme, authority and path of this base are used, both to build the page URL
         * and to rebuild shared URLs, so changing it moves both.
         */
        var url: Uri = Uri.parse("https://search.weltalin.co.jp/local")
    }

    /**
     * Assigned in onCreateView, so every other method must run after the view exists.
     */
    private lateinit var binding: PoiEndWebViewBinding
    /**
     * Held so onDestroy can unsubscribe from login status updates.
     */
    private var loginSubscription: Subscription? = null
    private lateinit var poiUrlInterceptor:PoiUrlInterceptor
    /**
     * Set by loadPoiPage and compared with each visited page's id to detect that the user moved to
     * another place.
     */
    private var gid: String? = null
    private var poiEndOtherPageViewModel: SearchStateViewModel? = null
    /**
     * Stays 0 until onForeground saves the window's color; onBackground writes this value back.
     */
    var beforeStatusBarColor: Int = 0

    //-------------------------------------------------------------
    // override
    //-------------------------------------------------------------
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The inflated binding is inferred as PoiEndWebViewBinding from the declared field type.
        binding = DataBindingUtil.inflate(inflater, R.layout.poi_web_fragment, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModels()
        initWebView()
        initProgressBar()
        initFooterView()
        initBackPressControl()
        initBackPressControlFromActivity()
        initLoginSubscription()
        initPoiUrlIntercepter()
        initPoiWebCloseBalloon()

        // 詳細閲覧のイベント通知
        with(EventBus.getDefault()) {
            post(SearchResultEvent.createLoadedDetail())
        }

        // These run after initWebView, so gid has already been set by loadPoiPage.
        saveHistory()
        sendUlt()
        saveFavoritePoiRecommender()
    }

    /**
     * Saves the current status bar color before replacing it, so onBackground can restore it.
     */
    override fun onForeground() {
        super.onForeground()
        activity?.window?.let {
            beforeStatusBarColor = it.statusBarColor
            requireContext().let { context ->
                val color = ContextCompat.getColor(context, R.color.surface_common_primary_ui2021)
                it.statusBarColor = color
            }
        }
    }

    override fun onBackground() {
        super.onBackground()
        activity?.window?.let {
            it.statusBarColor = beforeStatusBarColor
        }
    }

    /**
     * Refreshes favorite status for this entity through OneFavoriteGetter before removing the
     * activity back listener.
     */
    override fun onDestroy() {
        loginSubscription?.unsubscribe()
        poiUrlInterceptor.release()
        mainActivity?.let {
            OneFavoriteGetter(it, getPoiResultEntity()).updateStatus(true)
        }
        removeActivityBackPressCallback()
        super.onDestroy()
    }

    override fun onBackPressed(): Boolean {
        // Returning false when another fragment is on top leaves the back press to the navigator's
        // other listeners.
        if (mainActivity?.fragmentNavigator?.isTopFragment(this) != true) {
            return false
        }
        handleBackEvent()
        return true
    }

    override fun getHierarchyId(): SpaceId = SpaceId.Webview

    /**
     * The url parameter falls back to an empty string when the WebView has no URL yet.
     */
    override fun getPageViewParam(): PageViewParam {
            val usParam = mapOf<String, PageParam>(
                "pagetype" to PageParam("browser", true),
                "conttype" to PageParam("other", true),
                "url" to PageParam(binding.poiWebView.url ?: "", false),
            )
            // Link names for the header buttons; ctrl below lists the footer controls.
            val hedLink = listOf(UltLink("bckbtn"), UltLink("favbtn"), UltLink("shrbtn"))
            val ctrl = listOf(UltLink("rld"), UltLink("pr"), UltLink("ne"), UltLink("map"))
            val linkList = listOf(LinkData("hed", false, hedLink), LinkData("ctrl", false, ctrl))

            return PageViewParam(
                "WebView画面（id7-0）",
                "Webview",
                true,
                usParam,
                linkList
            )
        }

    //-------------------------------------------------------------
    // 初期化
    //-------------------------------------------------------------
    private fun initViewModels() {
        // Scoped to the activity, so the interceptor and other fragments share this instance;
        // stays null without a mainActivity.
        poiEndOtherPageViewModel = mainActivity?.let {
            ViewModelProvider(it, ViewModelProvider.NewInstanceFactory()).get(SearchStateViewModel::class.java)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        // Lets pages in this WebView set and send third-party cookies.
        CookieManager.getInstance().setAcceptThirdPartyCookies(binding.poiWebView, true)

        binding.poiWebView.settings.apply {
            //JSの有効化
            javaScriptEnabled = true
            //DomStorageの有効化
            @Suppress("DEPRECATION")
            domStorageEnabled = true
            //ズーム出来る様に
            builtInZoomControls = true
            //ズーム用コントロールボタンを非表示
            displayZoomControls = false

            val userAgent = UserAgentProvider.getUserAgent(context)
            userAgentString = userAgent;
        }

        binding.poiWebView.settings.userAgentString = UserAgentProvider.getUserAgent(context)

        binding.poiWebView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(webView: WebView?, newProgress: Int) {
                super.onProgressChanged(webView, newProgress)

                // Progress runs from 0 to 100, matching the max set in initProgressBar.
                binding.footer.progressBar.progress = newProgress

                // At 100 the bar is hidden after a 100 ms delay instead of at once.
                if (newProgress == 100) {
                    binding.footer.progressBar.postDelayed({
                        hideProgressBar(binding.footer.progressBar)
                    }, 100)
                }
            }

            private fun hideProgressBar(progressBar: ProgressBar) {
                progressBar.visibility = View.INVISIBLE
            }
        }

        //ページ側から window.AndroidShareHandler.share(url) で共有を呼び出す
        binding.poiWebView.addJavascriptInterface(ShareJsInterface(), SHARE_JAVASCRIPT_INTERFACE)

        binding.poiWebView.webViewClient = object : WebViewClient() {
            /**
             * URLが変化した際に呼ばれるメソッド
             */
            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                super.doUpdateVisitedHistory(view, url, isReload)

                // One check drives both the other-page state and the touch-interception flag
                // below.
                val lspot = LspotMapUrlChecker.isLspotMapUrl(url)
                setOtherPageValuesIfNeeded(url, lspot)

                binding.footer.updateNavigationState()
                // Refocuses the root view after navigation so the key listener from
                // initBackPressControl keeps receiving the back key.
                this@PoiWebFragment.view?.let {
                    it.isFocusableInTouchMode = true
                    it.requestFocus()
                }

                // Passes true for every URL that LspotMapUrlChecker does not accept, false for
                // those it does.
                binding.poiWebView.setForceDisallowIntercept(!lspot)
            }

            /**
             * webviewのローディングが完了した際に呼ばれる
             */
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                // Hides the bar even if the final progress callback never reached 100.
                binding.footer.progressBar.visibility = View.INVISIBLE
                binding.footer.updateNavigationState()
            }

            /**
             * Pageがロード開始された際に呼ばれる
             */
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)

                // Each new page restarts the bar at 0 and shows it again.
                binding.footer.progressBar.progress = 0
                binding.footer.progressBar.visibility = View.VISIBLE
                binding.footer.updateNavigationState()
            }

            /**
             * エラーページを表示
             */
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                // Older error callback: shows the overlay with its reload button and hides the
                // close balloon text.
                super.onReceivedError(view, errorCode, description, failingUrl)
                binding.overlay.visibility = View.VISIBLE
                binding.titleText.visibility = View.GONE
            }

            /**
             * URL遷移をインターセプトする際に呼ばれる
             */
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // The interceptor gets the activity, this fragment, the current and target URLs,
                // whether the page came from a POI card, and the WebView; true stops the WebView
                // from loading the URL itself.
                if (poiUrlInterceptor.handleInterceptUrl(mainActivity, this@PoiWebFragment, view?.url, url, getFromType() == DetailCommonBundle.FromType.FROM_POI_CARD, view)) {
                    return true
                }
                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // Failures of subresources such as images are ignored; only main-frame errors, or
                // a null request, show the overlay.
                if (request?.isForMainFrame == false) {
                    return
                }
                binding.overlay.visibility = View.VISIBLE
                binding.titleText.visibility = View.GONE
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // Same interception as the string overload; a null request gives the text "null"
                // as the target URL.
                if (poiUrlInterceptor.handleInterceptUrl(mainActivity, this@PoiWebFragment, view?.url, request?.url.toString(), getFromType() == DetailCommonBundle.FromType.FROM_POI_CARD, view)) {
                    return true
                }
                return super.shouldOverrideUrlLoading(view, request)
            }
        }

        // The reload button hides the error overlay and reloads the current page.
        val reloadButton: View = binding.overlay.findViewById(R.id.reload_button)
        reloadButton.setOnClickListener {
            binding.overlay.visibility = View.GONE
            binding.poiWebView.reload()
        }

        // Runs last so the clients and JavaScript interface are in place before the first load.
        loadPoiPage()
    }

    private fun initProgressBar() {
        binding.footer.progressBar.max = 100
    }

    /**
     * 初期化時にWebviewにロードするPOIカード
     */
    private fun loadPoiPage() {
        val gid = getPoiResultEntity().gid

        this.gid = getPoiResultEntity().gid

        // Builds the ml value as semicolon-separated key:value pairs; for gid "G1", name "Cafe"
        // and dark mode it is "prop:lspot_map;frtype:mapapp-poi;id:G1;q:Cafe;dark:1", and a null
        // name drops the q pair.
        val encodedParams = buildString {
            append("prop:lspot_map")
            append(";frtype:mapapp-poi")
            append(";id:")
            append(gid)
            getPoiResultEntity().name?.let { name ->
                append(";q:$name")
            }

            // ダークモード時、ml=dark:1
            requireContext().resources.let { resources ->
                if (ThemeUtils.isDarkMode(resources)) {
                    append(";dark:1")
                }
            }
        }

        //URL再構築
        val uri = Uri.Builder()
            .scheme(PoiWebFragment.url.scheme)
            .authority(PoiWebFragment.url.authority)
            .path(PoiWebFragment.url.path)
            .appendQueryParameter("ml", encodedParams)
            .appendQueryParameter("mapLog", createMapLogString())

        // Skips loading when the fragment is detached; the builder percent-encodes both query
        // values.
        if (context != null) {
            binding.poiWebView.loadUrl(uri.toString())
        }
    }

    private fun initPoiUrlIntercepter() {
        // Created after initWebView, with the entity and the activity-scoped view model.
        poiUrlInterceptor = PoiUrlInterceptor(getPoiResultEntity(), poiEndOtherPageViewModel)
    }

    private fun initFooterView() {
        // Without a mainActivity the footer is never bound and its buttons do nothing.
        if(mainActivity == null) { return }

        binding.footer.bind(mainActivity!!, binding.poiWebView, object: WebViewFooter.WebViewFooterListener {
            override fun onBack() {
                handleBackEvent()
            }

            override fun onForward() {
                // Forward does nothing when the WebView has no forward history.
                if (binding.poiWebView.canGoForward()) binding.poiWebView.goForward()
            }

            override fun onReload() {
                binding.poiWebView.reload()
            }

            override fun onOpenInBrowser() {
                // Shares the current URL, reduced to the base URL plus its ml parameter.
                handleClickShare(binding.poiWebView.url)
                customLoggerManager.logClick("ctrl", "shrbtn")
            }

            override fun onClose() {
                // Close skips WebView history: it either posts the POI-card back event or finishes
                // the fragment, then logs the click.
                if(getFromType() == DetailCommonBundle.FromType.FROM_POI_CARD) {
                    handleBackFromPoiCard()
                } else {
                    handleFinish()
                }
                customLoggerManager.logClick("ctrl", "cls")
            }
        })
    }

    private fun initLoginSubscription() {
        // Every login status emission reloads the page, rebuilding both the ml and mapLog values.
        loginSubscription = YConnectModel.getInstance().loginStatusSubject.subscribe { _ ->
            loadPoiPage()
        }
    }

    //-------------------------------------------------------------
    // GET
    //-------------------------------------------------------------

    private fun saveHistory() {
        val gid = getPoiResultEntity().gid
        val name: String? = getPoiResultEntity().getTitle()

        // History is saved only when the context, gid and title are all non-null.
        if (context != null && gid != null && name != null) {
            SearchHistoryStore(context!!).savePlaceDetail(name, gid)
        }
    }

    private fun saveFavoritePoiRecommender() {
        // Does nothing when the entity had no gid.
        gid?.let {
            FavoriteRecommendStore().incrementRecommend(it)
        }
    }

    private fun getFromType(): DetailCommonBundle.FromType? {
        // Returns null when the argument is missing.
        return arguments?.get(KEY_FROM_TYPE) as DetailCommonBundle.FromType?
    }

    private fun getPoiResultEntity(): PoiResultEntity {
        // A missing argument makes this cast throw, since null cannot be cast to the non-null
        // type.
        return arguments?.get(KEY_POI_RESULT_ENTITY) as PoiResultEntity
    }

    private fun sendUlt() {
        // Logs the view with the share and close controls, each at position 0.
        val ctrl = mutableListOf<OptionLinkData>().apply {
            add(OptionLinkData("ctrl", "shrbtn", listOf(OptionLinkData.PosData(0, mapOf()))))
            add(OptionLinkData("ctrl", "cls", listOf(OptionLinkData.PosData(0, mapOf()))))
        }

        customLoggerManager.logViewWithLinkData(ctrl)
    }

    //-------------------------------------------------------------
    // Activity
    //-------------------------------------------------------------
    fun initBackPressControl() {
        // Uses the root view as the key target; it must be focusable and focused to receive back
        // key events.
        view?.apply {
            isFocusableInTouchMode = true
            requestFocus()
            setOnKeyListener { _, keyCode, event ->
                if (mainActivity != null && !mainActivity!!.sameAsLastFragmentOnTopView(this@PoiWebFragment) && !mainActivity!!.sameAsLastFragmentOnTopView(parentFragment)) {
                    return@setOnKeyListener false
                }
                // Acts only on the back key's up action; every other key event, including back
                // down, is reported as consumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    handleBackEvent()
                }else {
                    return@setOnKeyListener true
                }

                true
            }
        }
    }

    /**
     * Steps back in WebView history first; only at the first page does it leave, by the POI-card
     * back event or by finishing.
     */
    fun handleBackEvent() {
        if (binding.poiWebView.canGoBack()) {
            binding.poiWebView.goBack()
        } else {
            if (getFromType() == DetailCommonBundle.FromType.FROM_POI_CARD) {
                handleBackFromPoiCard()
            } else {
                handleFinish()
            }
        }
    }

    /**
     * Registers so the navigator calls onBackPressed; removed again in handleFinish and onDestroy.
     */
    private fun initBackPressControlFromActivity() = mainActivity?.fragmentNavigator?.addOnBackPressedListener(this)

    private fun removeActivityBackPressCallback() = mainActivity?.fragmentNavigator?.removeOnBackPressedListener(this)

    //-------------------------------------------------------------
    // handler
    //-------------------------------------------------------------
    private fun handleClickShare(url: String?) {
        // A null URL does nothing, with no share sheet shown.
        if (url == null) {
            return
        }
        val urlWithoutLogParameter = getUrlWithoutLogParameter(url)
        // Opens the system chooser with the URL as plain text.
        ShareCompat.IntentBuilder(requireActivity()).run {
            setText(urlWithoutLogParameter)
            setType("text/plain")
            startChooser()
        }
    }

    private fun getUrlWithoutLogParameter(url: String): String {
        val uriWithLogParameter = Uri.parse(url)
        val mlParameter = uriWithLogParameter.getQueryParameter("ml")
        return Uri.Builder()
            .scheme(Companion.url.scheme)
            .authority(Companion.url.authority)
            .path(Companion.url.path)
            .appendQueryParameter("ml", mlParameter)
            .toString()
    }

    /**
     * Clears the shared other-page state and unregisters the back callback before finishing, so no
     * stale listener or flag remains.
     */
    private fun handleFinish() {
        poiEndOtherPageViewModel?.reset()
        poiEndOtherPageViewModel?.isOtherPageVisible?.setValue(false)
        removeActivityBackPressCallback()
        finish()
    }

    /**
     * Clears the same shared state as handleFinish but leaves closing to whoever handles the
     * posted back event.
     */
    private fun handleBackFromPoiCard() {
        EventBus.getDefault().let {
            poiEndOtherPageViewModel?.reset()
            poiEndOtherPageViewModel?.isOtherPageVisible?.setValue(false)
            it.post(SearchResultEvent.createBack())
        }
    }

    private fun initPoiWebCloseBalloon() {
        // The stored flag is cleared on first use, so the close balloon animates only once; the
        // title text shows while it runs and hides when it ends.
        if(StorageManager.readValue(PoiWebCloseBalloonIntroduction)) {
            StorageManager.write(PoiWebCloseBalloonIntroduction, false)
            val animationListenerAdapter = object: AnimationListenerAdapter() {
                override fun onAnimationEnd(animation: Animation) {
                    binding.titleText.visibility = View.GONE
                }
                override fun onAnimationStart(animation: Animation) {
                    binding.titleText.visibility = View.VISIBLE
                }
            }
            val animation = AnimationUtils.loadAnimation(context, R.anim.poi_web_close_button_animation).apply {
                interpolator = DecelerateInterpolator()
                setAnimationListener(animationListenerAdapter)
            }
            binding.titleText.startAnimation(animation)
        }
    }

    /**
     * Non-lspot URLs return early and leave the other-page state unchanged.
     */
    private fun setOtherPageValuesIfNeeded(url: String?, lspot: Boolean) {
        if(!lspot) {
            return
        }
        val urlParser = Uri.parse(url)
        val path = urlParser.lastPathSegment

        // Only pages whose last path segment is "local" are parsed; others fall through and clear
        // the state.
        if (path != "local") {
            return
        }

        val encode = urlParser.getQueryParameter("ml")

        if(encode != null) {
            // Scans ml pairs in order; with gid "A", "prop:lspot_map;id:B" marks place B as
            // visible, while "id:A" or no id pair clears the state.
            for(splitedEncode in encode.split(";")) {
                val values = splitedEncode.split(":")

                // Text after a second colon is dropped, since only values[1] is compared.
                if(values.size > 1 && values[0] == "id" && values[1] != gid) {
                    poiEndOtherPageViewModel?.otherPageGid?.setValue(values[1])
                    poiEndOtherPageViewModel?.isOtherPageVisible?.setValue(true)
                    return
                }
            }
        }

        poiEndOtherPageViewModel?.otherPageGid?.setValue(null)
        poiEndOtherPageViewModel?.isOtherPageVisible?.setValue(false)
    }

    //-------------------------------------------------------------
    // share js
    //-------------------------------------------------------------
    inner class ShareJsInterface {
        /**
         * Exposed to page scripts under SHARE_JAVASCRIPT_INTERFACE; WebView calls such methods on
         * its own background thread, not the main thread.
         */
        @JavascriptInterface
        fun share(url: String) {
            handleClickShare(url)
        }
    }

    //-------------------------------------------------------------
    // log
    //-------------------------------------------------------------
    private fun createMapLogString(): String {
        // Joins the available values as key:value; pairs in fixed order; with only reqId "r1" and
        // version "5.0" the result is "reqid:r1;appv:5.0;", and with none it is empty.
        val sb = StringBuilder()
        val reqId = mainActivity?.let {
            // Reads the pending query from the activity-scoped PoiSearcherViewModel.
            ViewModelProvider(it, ViewModelProvider.NewInstanceFactory()).get(PoiSearcherViewModel::class.java).pendingQuery
        }
        val mtstId = mainActivity?.let {
            Miffy.loadExperiments(it)
        }
        // Each cast throws if the map holds a non-String value for that key; a missing key gives
        // null and skips that pair.
        val supFirst = AppLaunchUltInfo.supParams["supfirst"] as String?
        val supFApp = AppLaunchUltInfo.supParams["supfappv"] as String?
        val supLast = AppLaunchUltInfo.supParams["suplast"] as String?
        val supThis = AppLaunchUltInfo.supParams["supthis"] as String?
        val appVersion = mainActivity?.let { AppVersion.getVersionName(it) }

        if(reqId != null) {
            sb.append("reqid:").append(reqId).append(";")
        }
        getFromType()?.let {
            sb.append("from:").append(it.value).append(";")
        }
        if(mtstId != null) {
            sb.append("a_mtstid:").append(mtstId).append(";")
        }
        if(appVersion != null) {
            sb.append("appv:").append(appVersion).append(";")
        }
        if(supFirst != null) {
            sb.append("supfirst:").append(supFirst).append(";")
        }
        if(supFApp != null) {
            sb.append("supfappv:").append(supFApp).append(";")
        }
        if(supLast != null) {
            sb.append("suplast:").append(supLast).append(";")
        }
        if(supThis != null) {
            // Only this last pair has no trailing semicolon, so the string ends with ";" whenever
            // supthis is absent.
            sb.append("supthis:").append(supThis)
        }

        return sb.toString()
    }
}
