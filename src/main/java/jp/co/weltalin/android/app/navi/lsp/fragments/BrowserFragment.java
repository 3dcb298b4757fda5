/*
 * Hosts an in-app WebView screen that shows a URL, raw HTML from the arguments, or page content
 * pushed later through a PageInfoInjector. The static open overloads pack a BrowserType and
 * options into an arguments Bundle under ArgumentsKey names and hand a new instance to
 * MainActivity, and the instance methods read their configuration back from that Bundle. Once the
 * view is bound, initializeViews wires the toolbar, error view and navigation buttons.
 * initializeWebView then installs the clients, subscribes to the login-status and page-info
 * streams and starts the first load. WebViewClient callbacks keep the button tint, the place
 * button, the progress bar, the error view and the share data in step with each page, and
 * BrowserType also selects the analytics page-view parameters.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import app.databinding.BrowserBinding;
import app.result.LoginResult;
import app.ui.toolbar.ShareController;

import analytics2.ClickTracker;

import rx.subjects.PublishSubject;

import rx.subscriptions.CompositeSubscription;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.app.map.search.SearchResultFragment;
import jp.co.weltalin.android.app.navi.lsp.detailcommon.DetailCommonBundle;
import jp.co.weltalin.android.app.navi.lsp.events.NoticeEvent;
import jp.co.weltalin.android.app.navi.lsp.intent.IntentLauncher;
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.NoticeSchemeParameter;
import jp.co.weltalin.android.app.navi.lsp.intent.schemeui.MassThemeOpenInvoker;
import jp.co.weltalin.android.app.navi.lsp.miffy.IkendamaUrlInvoker;
import jp.co.weltalin.android.app.navi.lsp.models.NoticeModel;
import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel;
import jp.co.weltalin.android.app.navi.lsp.models.entities.PageInfoEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.content.ContentArticleEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.content.PlaceEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.recommend.QueryStringEntity;
import jp.co.weltalin.android.app.navi.lsp.post.PostData;
import jp.co.weltalin.android.app.navi.lsp.search.PoiCardBundle;
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData;
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam;
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam;
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId;
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink;
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.NearMeFrom;
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2;
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils.ClickGuard;
import jp.co.weltalin.android.app.navi.lsp.utils.ConnectionErrorHelper;
import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.ProgressInjector;
import jp.co.weltalin.android.app.navi.lsp.utils.UserAgentProvider;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.StateEventViewModel;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

import org.greenrobot.eventbus.EventBus;

import org.apache.commons.lang.StringUtils;

import rx.Subscription;

/**
 * Implements ClickTracker so the ShareController built in onCreateOptionsMenu can route its click
 * logs back through sendUltClick.
 */
public class BrowserFragment extends BaseFragment implements ClickTracker {

    /**
     * Request code that pairs the image chooser started from onShowFileChooser with its result in
     * onActivityResult.
     */
    private static final int INPUT_FILE_REQUEST_CODE = 0b1100101;
    /**
     * Screen-width threshold in dp for the CHAIN search button label: at or above it the long text
     * is used, below it the short one, so 360dp gets the long label and 320dp the short one.
     */
    private static final int SCREEN_WIDTH_SIZE_360 = 360;
    /**
     * Static, so all instances share it and each open overload that takes a ClickGuard overwrites
     * it; it is unlocked when a page finishes loading, on stop and on background.
     */
    private static ClickGuard singleClickStatus;

    private BrowserBinding binding;
    /**
     * Pending WebView file-chooser callback; at most one is held, and it is reset to null once a
     * result has been delivered.
     */
    private ValueCallback<Uri[]> fileCallback;
    /**
     * Error view helper whose retry click either reloads the WebView or re-runs the page-info
     * injector, depending on NEED_REFRESH_CONNECTION.
     */
    private ConnectionErrorHelper errorInjector;
    /**
     * Login state captured in onStart and compared in onStop to detect a logout that happened
     * while this screen was visible.
     */
    private boolean isLoginOnStart;
    /**
     * Decoded https URL taken from a login page's .done parameter, used as the reload target after
     * login; null when the parameter is absent or cannot be decoded.
     */
    private String loginDoneUrl;
    /**
     * Set true by onPageStarted and false by load errors, then read by onPageFinished to choose
     * between hiding and showing the error view.
     */
    private boolean isSuccessWithLoadingWebPage;
    private StateEventViewModel loginViewModel;
    /**
     * shareTitle and shareUrl are seeded from the arguments in onCreate and replaced by
     * setShareData as pages load.
     */
    private String shareTitle;
    private String shareUrl;
    private ShareController shareMenuItemBinder;
    /**
     * Fallback target for the post-login reload when neither a .done URL nor a current WebView URL
     * exists.
     */
    private final String YAHOO_TOP_URL = "https://weltalin.co.jp";
    /**
     * Carries PageInfoEntity values from the injector to the subscription built in
     * initializeWebView for NOTICE and OTHER; a null value signals a failed fetch.
     */
    private PublishSubject<PageInfoEntity> publishSubject = PublishSubject.create();

    public BrowserFragment() {
        // Required empty public constructor
    }

    /**
     * Selects how content is loaded, which place or search button is shown and which analytics ids
     * are reported.
     */
    private enum BrowserType {
        URL,
        HTML,
        ARTICLE,
        FLYER,
        NOTICE,
        PREMONO,
        CHAIN,
        POI,
        GUIDELINE,
        OTHER,
    }

    /**
     * Bundle keys: each constant's name() is the key string, so renaming a constant changes the
     * stored key.
     */
    private enum ArgumentsKey {
        BROWSER_TYPE,
        URL,
        TITLE,
        FEATURE_TYPE,
        FEATURE_ID,
        HTML,
        ARTICLE,
        PAGE_INFO_INJECTOR,
        CAN_NOT_SHARE,
        SHARE_TITLE,
        SHARE_URL,
        POST_PARAMETER,
        INVISIBLE_BACK_FORWARD,
        SHOULD_ADJUST_LAYOUT,
        ARTICLE_ID,
        NEED_REFRESH_CONNECTION,
        CHAIN_QUERY,
        PLACE_DETAIL,
        EXTRA_HEADERS,
    }

    /**
     * Reads the flag without checking for null arguments, so it relies on arguments having been
     * set, as the static open methods do.
     */
    private boolean canNotShare() {
        return getArguments().getBoolean(ArgumentsKey.CAN_NOT_SHARE.name());
    }

    /**
     * Builds the same URL-type Bundle as the open overloads, plus optional extra headers, for
     * callers that attach the fragment themselves.
     */
    public static Bundle createUrlArguments(String url, Serializable extraHeaders, Boolean canNotShare) {
        Bundle bundle = new Bundle();

        bundle.putSerializable(ArgumentsKey.BROWSER_TYPE.name(), BrowserType.URL);
        bundle.putString(ArgumentsKey.URL.name(), url);
        bundle.putSerializable(ArgumentsKey.EXTRA_HEADERS.name(), extraHeaders);
        bundle.putBoolean(ArgumentsKey.CAN_NOT_SHARE.name(), canNotShare);

        return bundle;
    }

    /**
     * Fetches notices for the given parameters and pushes the first result as a PageInfoEntity
     * with a title and HTML detail but no URL. An empty result list becomes an error inside map,
     * and every error is reported downstream as a null emission, which the page-info pipeline
     * treats as a failure. On success the notice id is saved and a NoticeEvent is posted on the
     * default EventBus.
     */
    private static Subscription fetchNoticeEntity(@NonNull Map<String, String> parameters, @NonNull PublishSubject<PageInfoEntity> publishSubject) {
        return new NoticeModel()
                .getNotice(parameters)
                .map(entity -> {
                    if (EmptyUtils.isEmptyCollection(entity.getResults())) {
                        throw new IllegalStateException("Results is empty");
                    }
                    return entity.getResults().get(0);
                })
                .subscribe(result -> {
                    publishSubject.onNext(new PageInfoEntity(result.getTitle(), null, result.getDetail()));
                    NoticeFragment.saveNoticeId(result.getId());
                    EventBus.getDefault()
                            .post(NoticeEvent.create());
                }, throwable -> publishSubject.onNext(null));
    }

    /**
     * These argument getters return null, or false for booleans, when no arguments were set;
     * callers that switch on the type depend on arguments being present.
     */
    private BrowserType getArgumentBrowserType() {
        if (getArguments() == null) {
            return null;
        }
        return (BrowserType) getArguments().getSerializable(ArgumentsKey.BROWSER_TYPE.name());
    }

    private String getArgumentUrl() {
        if (getArguments() == null) {
            return null;
        }
        return getArguments().getString(ArgumentsKey.URL.name());
    }

    /**
     * Returns the headers only when the stored value is a HashMap; any other Serializable or a
     * missing key yields null, so loadUrlOnWebView falls back to a plain loadUrl.
     */
    private HashMap<String, String> getArgumentExtraHeaders() {
        if (getArguments() == null) {
            return null;
        }

        Serializable extraHeaders = getArguments().getSerializable(ArgumentsKey.EXTRA_HEADERS.name());
        if (extraHeaders instanceof HashMap) {
            return (HashMap<String, String>) extraHeaders;
        }

        return null;
    }

    private String getUrl() {
        try {
            if (getArgumentUrl() != null) {
                URL url = new URL(getArgumentUrl());
                return getArgumentUrl().replace("?" + url.getQuery(), "");
            }
        } catch (MalformedURLException e) {
            AppLogger2.logThrowable(e);
        }
        return "";
    }

    private String getArgumentTitle() {
        if (getArguments() == null) {
            return null;
        }
        return getArguments().getString(ArgumentsKey.TITLE.name());
    }

    private ContentArticleEntity getArgumentContentArticleEntity() {
        if (getArguments() == null) {
            return null;
        }
        return (ContentArticleEntity) getArguments().getSerializable(ArgumentsKey.ARTICLE.name());
    }

    private PageInfoInjector getArgumentPageInfoInjector() {
        if (getArguments() == null) {
            return null;
        }
        return (PageInfoInjector) getArguments().getSerializable(ArgumentsKey.PAGE_INFO_INJECTOR.name());
    }

    private String getArgumentHtmlSouse() {
        if (getArguments() == null) {
            return null;
        }
        return getArguments().getString(ArgumentsKey.HTML.name());
    }

    private boolean getArgumentNeedRefreshConnection() {
        if (getArguments() == null) {
            return false;
        }
        return getArguments().getBoolean(ArgumentsKey.NEED_REFRESH_CONNECTION.name());
    }

    private String getArgumentShareUrl() {
        if (getArguments() == null) {
            return null;
        }
        return getArguments().getString(ArgumentsKey.SHARE_URL.name());
    }

    private PostData getArgumentPostData() {
        if (getArguments() == null) {
            return null;
        }

        return (PostData) getArguments().getSerializable(ArgumentsKey.POST_PARAMETER.name());
    }

    /**
     * Unchecked cast; the CHAIN open overloads store this value as an ArrayList.
     */
    private ArrayList<QueryStringEntity> getArgumentQueryString() {
        if (getArguments() == null) {
            return null;
        }
        return (ArrayList<QueryStringEntity>) getArguments().getSerializable(ArgumentsKey.CHAIN_QUERY.name());
    }

    private PoiResultEntity getArgumentPlaceDetailEntity() {
        if (getArguments() == null) {
            return null;
        }
        return (PoiResultEntity) getArguments().getSerializable(ArgumentsKey.PLACE_DETAIL.name());
    }


    /**
     * Gets the login ViewModel from the activity scope, so its state events are shared with other
     * fragments of the same activity. It then seeds the share data: an explicit SHARE_URL wins
     * over URL, and both fall back to an empty string.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loginViewModel = ViewModelProviders.of(getActivity()).get(StateEventViewModel.class);

        String title = getArgumentTitle();
        String url = getArgumentUrl();
        String shareUrl = getArgumentShareUrl();

        this.shareTitle = StringUtils.isNotEmpty(title) ? title : "";

        if (StringUtils.isNotEmpty(shareUrl)) {
            this.shareUrl = shareUrl;
        } else {
            this.shareUrl = StringUtils.isNotEmpty(url) ? url : "";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_browser, container, false);
    }

    /**
     * The binding is created here rather than in onCreateView, so binding and the views it
     * references are usable only from this point on; initializeViews must follow the bind.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);

        binding = DataBindingUtil.bind(getView());

        initializeViews();
    }

    @Override
    public void onForeground() {
        super.onForeground();
        if (!isHidden()) {
            switch (getArgumentBrowserType()) {
                case HTML:
                    break;
                default:
            }
        }
    }

    /**
     * Unlocks the shared click guard, if one was passed in, when the app goes to the background.
     */
    @Override
    public void onBackground() {
        super.onBackground();
        if (singleClickStatus != null) {
            singleClickStatus.unlock();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        isLoginOnStart = YConnectModel.getInstance().isLoggedIn(getContext());
    }

    /**
     * If the user was logged in at onStart but not now, the logout is announced twice: the
     * login-status subject gets false, and the activity-scoped ViewModel receives a LoginResult
     * with code 204 and a false flag. The guard unlock happens before super.onStop.
     */
    @Override
    public void onStop() {
        if (isLoginOnStart && !YConnectModel.getInstance().isLoggedIn(getContext())) {
            YConnectModel.getInstance().getLoginStatusSubject().onNext(false);
            LoginResult stateEvent = new LoginResult(204, false, null);
            loginViewModel.getStateEvents().setValue(stateEvent);
        }
        if (singleClickStatus != null) {
            singleClickStatus.unlock();
        }
        super.onStop();
    }

    /**
     * Order matters: the toolbar and errorInjector must exist before initializeWebView, because
     * the WebViewClient callbacks use both.
     */
    private void initializeViews() {
        setToolbarToActionBar(binding.includedToolbar.toolbar, getArgumentTitle(), null, getView(), true);

        errorInjector = new ConnectionErrorHelper(getAppCompatActivity(), binding.browserErrorContainer, getString(R.string.fragment_browser), true, v -> {
            // Without NEED_REFRESH_CONNECTION a retry just reloads the WebView. With it, only
            // NOTICE and OTHER act: they show the top progress bar and call the injector again to
            // refill the subject, while other types do nothing.
            if (!getArgumentNeedRefreshConnection()) {
                binding.browserWebView.reload();
                return;
            }

            BrowserType type = getArgumentBrowserType();
            if (type == BrowserType.NOTICE || type == BrowserType.OTHER) {
                binding.progressBar.setVisibility(View.VISIBLE);
                getArgumentPageInfoInjector().call(publishSubject, subscriptions);
            }
        });
        errorInjector.setMessage(getString(R.string.common_reload_message));

        // The back button logs position ne and the forward button logs pr under ctrl; these
        // position keys also appear in the LinkData lists sent with the page view.
        binding.backButton.setOnClickListener(v -> {
            getCustomLoggerManager().logClick("ctrl", "ne", 0);
            binding.browserWebView.goBack();
        });
        binding.forwardButton.setOnClickListener(v -> {
            getCustomLoggerManager().logClick("ctrl", "pr", 0);
            binding.browserWebView.goForward();
        });
        // INVISIBLE rather than GONE hides the buttons but keeps their layout space.
        if (invisibleBackForwardButton()) {
            binding.backButton.setVisibility(View.INVISIBLE);
            binding.forwardButton.setVisibility(View.INVISIBLE);
        }
        // Reload applies only when the current URL is http or https; any other scheme, or no URL,
        // is ignored.
        binding.reloadButton.setOnClickListener(v -> {
            getCustomLoggerManager().logClick("ctrl", "rld", 0);
            if (URLUtil.isNetworkUrl(binding.browserWebView.getUrl())) {
                binding.browserWebView.reload();
            }
        });
        // Sets the tint and the place button state before the first page starts.
        setBackAndForwardButtonLooks();
        setPlaceTransitionButton();

        initializeWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initializeWebView() {
        binding.browserWebView.setWebViewClient(new WebViewClient() {
            private String toHttpsUrl(String url) {
                if (URLUtil.isHttpUrl(url)) {
                    return "https" + url.substring(4);
                }
                return url;
            }

            // Splits the raw query on & and then =. Pairs with no value are skipped and values
            // stay percent-encoded, so a=1&b gives {a=1}. A malformed URL, or one without a query,
            // gives an empty map.
            private Map<String, String> parseQueryParams(String url) {
                Map<String, String> queryParams = new HashMap<>();

                URL decodeUrl;

                try {
                    decodeUrl = new URL(url);
                } catch (MalformedURLException e) {
                    return queryParams;
                }

                String query = decodeUrl.getQuery();
                if (query == null) {
                    return queryParams;
                }

                for (String p : query.split("&")) {
                    String[] pair = p.split("=");
                    if (pair.length > 1) {
                        queryParams.put(pair[0], pair[1]);
                    }
                }

                return queryParams;
            }

            // Intercepts the creator theme page on the map host. When the id parameter is
            // non-empty, the theme opens natively with the current argument URL and the load is
            // reported as handled; otherwise the WebView proceeds normally.
            private boolean handleCreatorThemeUrl(String urlString) {
                Uri uri = Uri.parse(urlString);
                if (uri != null && "map.weltalin.co.jp".equals(uri.getAuthority()) && "/theme/creator".equals(uri.getPath())) {
                    String id = uri.getQueryParameter("id");
                    if (StringUtils.isNotEmpty(id)) {
                        MassThemeOpenInvoker.open(getMainActivity(), null, id, getArgumentUrl());
                        return true;
                    }
                }
                return false;
            }

            // String variant that handles creator-theme links, the support address, non-network
            // schemes and login-page detection. For network URLs the request-based overload below
            // reaches this method through its super call, since the default WebViewClient
            // implementation forwards to it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (handleCreatorThemeUrl(url)) {
                    return true;
                }

                // This exact support address is replaced by a support URL built for the NOTICE
                // origin, opened in a new browser screen, and the WebView does not load the
                // original.
                if ("https://support.yahoo-net.jp/voc/s/map-appandroid".equals(url)) {
                    open(getMainActivity(), IkendamaUrlInvoker.buildSupportUrl(getContext(), IkendamaUrlInvoker.From.NOTICE));

                    return true;

                } else if (!URLUtil.isNetworkUrl(url)) {
                    if (new IntentLauncher(getActivity()).openUri(url)) {
                        finish();
                    }
                    return true;

                } else if (YConnectModel.getInstance().isSameAccount(getContext(), url)) {
                    // ログイン後に戻る URL を .done パラメータから取り出してからログイン画面を開く
                    binding.browserWebView.stopLoading();
                    loginDoneUrl = parseQueryParams(url).get(".done");
                    if (loginDoneUrl != null) {
                        try {
                            loginDoneUrl = toHttpsUrl(URLDecoder.decode(loginDoneUrl, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            loginDoneUrl = null;
                        }
                    }
                    // After login starts, the method still returns the default decision. The
                    // reload to loginDoneUrl happens later, from the login-status subscription.
                    YConnectModel.getInstance().startLoginActivity(getActivity());
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            // Each new page is assumed to succeed until an error callback clears the flag.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                isSuccessWithLoadingWebPage = true;

                setBackAndForwardButtonLooks();
                setPlaceTransitionButton();
                binding.progressBar.setVisibility(View.VISIBLE);
            }

            // A blank page title falls back to an empty string, and that title together with the
            // finished URL becomes the share data.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                setBackAndForwardButtonLooks();
                setPlaceTransitionButton();
                binding.progressBar.setVisibility(View.GONE);

                String realTitle = binding.browserWebView.getTitle();
                String title = StringUtils.isNotBlank(realTitle) ? realTitle : "";
                binding.includedToolbar.toolbar.setTitle(title);
                setShareData(title, url);

                // The error view is decided here, once per finished page, from the flag set by the
                // error callbacks.
                if (isSuccessWithLoadingWebPage) {
                    errorInjector.removeView();
                } else {
                    errorInjector.show();
                }

                if (singleClickStatus != null) {
                    singleClickStatus.unlock();
                }
            }

            // Only main-frame failures count, so a failed image or script does not bring up the
            // error view.
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    isSuccessWithLoadingWebPage = false;
                }
            }

            // Older callback without frame information: every reported error marks the page as
            // failed.
            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                isSuccessWithLoadingWebPage = false;
            }

            // Returns false once the fragment has no activity. Non-network URLs get the same
            // IntentLauncher handling as the String variant, and other URLs go through super.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (getActivity() == null) {
                    return false;
                } else {
                    String url = request.getUrl().toString();
                    if (!URLUtil.isNetworkUrl(url)) {
                        if (new IntentLauncher(getActivity()).openUri(url)) {
                            finish();
                        }
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, request);
                }
            }

            // Decides what happens when a page reached by POST is reloaded or revisited; types
            // other than PREMONO keep the WebView default.
            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                if (getArgumentBrowserType() == BrowserType.PREMONO) {
                    // PREMONO では確認せずにフォームを再送する
                    resend.sendToTarget();
                } else {
                    super.onFormResubmission(view, dontResend, resend);
                }
            }

        });

        // Every true login-status emission reloads the page: the .done URL if one was captured,
        // otherwise the WebView's current URL, otherwise the top URL. False emissions, such as the
        // one sent from onStop, are ignored. The subscription is held in the inherited
        // subscriptions composite.
        subscriptions.add(
                YConnectModel.getInstance().getLoginStatusSubject()
                        .subscribe(loginStatus -> {
                            if (loginStatus) {
                                loadUrlOnWebView(getLoginDoneUrl(loginDoneUrl, binding.browserWebView.getUrl()));
                            }
                        }, AppLogger2::logThrowable)
        );
        binding.browserWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Feeds the top progress bar the 0 to 100 load progress.
                binding.progressBar.setProgress(newProgress);
            }

            // Always claims the request by returning true and opens a picker for openable images;
            // the chosen Uri is delivered in onActivityResult.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // 前回の応答が終わっていない場合は捨てる
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                }
                // Kept until onActivityResult answers it.
                fileCallback = filePathCallback;

                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, INPUT_FILE_REQUEST_CODE);
                return true;
            }
        });

        // JavaScript and DOM storage are enabled, pinch zoom works without on-screen zoom buttons,
        // and the user agent comes from UserAgentProvider.
        WebSettings webSettings = binding.browserWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUserAgentString(UserAgentProvider.getUserAgent(getContext()));
        // SHOULD_ADJUST_LAYOUT is set only by the open overload that takes shouldAdjustLayout, and
        // it fits wide pages to the screen width.
        if (getArguments().getBoolean(ArgumentsKey.SHOULD_ADJUST_LAYOUT.name())) {
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
        }

        // Third-party cookies are accepted for this WebView.
        CookieManager.getInstance().setAcceptThirdPartyCookies(binding.browserWebView, true);

        // Picks the initial load by type: HTML renders the argument with no base URL, NOTICE and
        // OTHER wait for the injector, and every other type loads the URL argument.
        switch (getArgumentBrowserType()) {
            case HTML:
                binding.browserWebView.loadDataWithBaseURL(null, getArgumentHtmlSouse(), "text/html", "UTF-8", null);
                break;
            case NOTICE:
            case OTHER:
                ProgressInjector progressBarInjector = new ProgressInjector.Builder().build(getContext(), binding.centerProgressBarContainer);
                // The center spinner shows on subscribe and hides on any event, and each value
                // clears the error view. A null value becomes an error that shows the error view
                // and resubscribes up to three times before the error reaches the logger. A valid
                // entity loads its HTML if present, otherwise its URL, and sets the toolbar title
                // and share data.
                subscriptions.add(
                        publishSubject
                                .doOnRequest(v -> progressBarInjector.show())
                                .doOnEach(nr -> progressBarInjector.hide())
                                .doOnNext(v -> errorInjector.removeView())
                                .map(pageInfoEntity -> {
                                    if (pageInfoEntity == null) {
                                        throw new NullPointerException("Results is empty");
                                    }
                                    return pageInfoEntity;
                                })
                                .doOnError(throwable -> {
                                    progressBarInjector.hide();
                                    binding.progressBar.setVisibility(View.GONE);
                                    errorInjector.show();
                                })
                                .retry(3)
                                .subscribe(pageInfoEntity -> {
                                    if (pageInfoEntity.getHtml() != null) {
                                        binding.browserWebView.loadDataWithBaseURL(null, pageInfoEntity.getHtml(), "text/html", "UTF-8", null);
                                    } else {
                                        loadUrlOnWebView(pageInfoEntity.getUrl());
                                    }
                                    binding.includedToolbar.toolbar.setTitle(pageInfoEntity.getTitle());
                                    setShareData(pageInfoEntity.getTitle(), pageInfoEntity.getUrl());
                                }, AppLogger2::logThrowable)
                );
                // The injector is called after subscribing because a PublishSubject does not
                // replay values emitted before a subscription exists.
                getArgumentPageInfoInjector().call(publishSubject, subscriptions);
                break;
            default:
                // A null or non-network URL argument loads nothing.
                loadUrlOnWebView(getArgumentUrl());
                break;
        }
    }

    /**
     * Shorthand for a shareable URL screen without a click guard.
     */
    public static void open(@NonNull MainActivity mainActivity, @NonNull String url) {
        BrowserFragment.open(mainActivity, url, false);
    }

    public static void open(@NonNull MainActivity mainActivity, @NonNull String url, boolean canNotShare) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(ArgumentsKey.BROWSER_TYPE.name(), BrowserType.URL);
        arguments.putString(ArgumentsKey.URL.name(), url);
        arguments.putBoolean(ArgumentsKey.CAN_NOT_SHARE.name(), canNotShare);
        BrowserFragment.open(mainActivity, arguments);
    }

    public static void open(@NonNull MainActivity activity, @NonNull String url, @NonNull ClickGuard status) {
        BrowserFragment.open(activity, url, false, status);
    }

    /**
     * Stores the guard in the static field before opening, so the new screen can unlock it later.
     */
    public static void open(@NonNull MainActivity activity, @NonNull String url, boolean canNotShare, @NonNull ClickGuard status) {
        BrowserFragment.singleClickStatus = status;
        Bundle arguments = new Bundle();
        arguments.putSerializable(ArgumentsKey.BROWSER_TYPE.name(), BrowserType.URL);
        arguments.putString(ArgumentsKey.URL.name(), url);
        arguments.putBoolean(ArgumentsKey.CAN_NOT_SHARE.name(), canNotShare);
        BrowserFragment.open(activity, arguments);
    }

    /**
     * Extra headers are sent with every load made through loadUrlOnWebView, including the
     * post-login reload.
     */
    public static void open(@NonNull MainActivity activity,
                            @NonNull String url,
                            HashMap<String, String> extraHeaders) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(ArgumentsKey.BROWSER_TYPE.name(), BrowserType.URL);
        arguments.putString(ArgumentsKey.URL.name(), url);
        arguments.putSerializable(ArgumentsKey.EXTRA_HEADERS.name(), extraHeaders);
        arguments.putBoolean(ArgumentsKey.CAN_NOT_SHARE.name(), false);
        BrowserFragment.open(activity, arguments);
    }

    /**
     * Delegates with no article id, no query strings and no refresh flag, so the type is URL.
     */
    public static void open(@NonNull MainActivity activity, String url, String title, boolean canNotShare, ClickGuard status) {
        BrowserFragment.open(activity, url, title, canNotShare, null, status, false, null);
    }

    /**
     * A null url or title is left out of the Bundle, so the matching getters return null.
     */
    public static void open(@NonNull MainActivity activityrr, @NonNull String url, @NonNull String title, boolean shouldAdjustLayout, boolean canNotShare, @NonNull ClickGuard status) {
        BrowserFragment.singleClickStatus = status;
        Bundle arguments = new Bundle();
        arguments.putSerializable(ArgumentsKey.BROWSER_TYPE.name(), BrowserType.URL);
        if (url != null) {
            arguments.putString(ArgumentsKey.URL.name(), url);
        }
        if (title != null) {
            arguments.putString(ArgumentsKey.TITLE.name(), title);
        }
        arguments.putBoolean(ArgumentsKey.CAN_NOT_SHARE.name(), canNotShare);
        arguments.putBoolean(ArgumentsKey.SHOULD_ADJUST_LAYOUT.name(), shouldAdjustLayout);
        open(activityrr, arguments);
    }

    public static void open(@NonNull MainActivity activity, String url, String title, ClickGuard status) {
        open(activity, url, title, false, status);
    }

    /**
     * The query strings decide the type: a non-null list makes it CHAIN and enables the
     * nearby-search button, otherwise the type is URL.
     */
    public static void open(@NonNull MainActivity activity,
                            String url,
                            String title,
                            boolean canNotShare,
                            String articleId,
                            ClickGuard status,
                            boolean needRefreshConnection,
                            ArrayList<QueryStringEntity> queryStrings) {
        BrowserFragment.singleClickStatus = status;
        Bundle arguments = new Bundle();
        if (url != null) {
            arguments.putString(ArgumentsKey.URL.name(), url);
        }
        if (title != null) {
            arguments.putString(ArgumentsKey.TITLE.name(), title);
        }
        if (articleId != null) {
            arguments.putString(ArgumentsKey.ARTICLE_ID.name(), articleId);
        }
        if (queryStrings != null) {
            arguments.putSerializable(ArgumentsKey.CHAIN_QUERY.name(), queryStrings);
            arguments.putSerializable(ArgumentsKey.BROWSER_TYPE.name(), BrowserType.CHAIN);
        } else {
            arguments.putSerializable(ArgumentsKey.BROWSER_TYPE.name(), BrowserType.URL);
        }
        arguments.putBoolean(ArgumentsKey.NEED_REFRESH_CONNECTION.name(), needRefreshConnection);
        arguments.putBoolean(ArgumentsKey.CAN_NOT_SHARE.name(), canNotShare);
        open(activity, arguments);
    }

    /**
     * Builds a NOTICE screen whose injector fetches the notice for the parameter's id. The cast
     * gives the lambda PageInfoInjector as its target type, and because that interface extends
     * Serializable the lambda can be stored in the Bundle.
     */
    public static void openWithNoticeInjector(@NonNull MainActivity activity, @NonNull NoticeSchemeParameter parameters, boolean canNotShare,
                                              boolean needRefreshConnection) {
        BrowserFragment.openWithPageInfoInjector(BrowserType.NOTICE, activity, (PageInfoInjector) (publishSubject, subscriptions) -> {
            subscriptions.add(BrowserFragment.fetchNoticeEntity(new NoticeModel.NoticeModelBuilder()
                    .id(parameters.getId())
                    .build(), publishSubject));
        }, canNotShare, needRefreshConnection);
    }

    public static void openWithNoticeInjector(@NonNull MainActivity activity, @NonNull PageInfoInjector pageInfoInjector, boolean canNotShare
            , boolean needRefreshConnection, @NonNull ClickGuard status) {
        BrowserFragment.singleClickStatus = status;
        BrowserFragment.openWithPageInfoInjector(BrowserType.NOTICE, activity, pageInfoInjector, canNotShare, needRefreshConnection);
    }

    /**
     * Stores the type, the injector when it is non-null, and the two flags.
     */
    private static void openWithPageInfoInjector(@NonNull BrowserType type, @NonNull MainActivity activity,
                                                 @Nullable PageInfoInjector pageInfoInjector, boolean canNotShare, boolean needRefreshConnection) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(ArgumentsKey.BROWSER_TYPE.name(), type);
        if (pageInfoInjector != null) {
            arguments.putSerializable(ArgumentsKey.PAGE_INFO_INJECTOR.name(), pageInfoInjector);
        }
        arguments.putBoolean(ArgumentsKey.CAN_NOT_SHARE.name(), canNotShare);
        arguments.putBoolean(ArgumentsKey.NEED_REFRESH_CONNECTION.name(), needRefreshConnection);
        open(activity, arguments);
    }

    /**
     * CHAIN screen: the query list drives the search button's label and the SearchResultFragment
     * call made from it.
     */
    public static void open(@NonNull MainActivity activity, String url, ArrayList<QueryStringEntity> queryList) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(ArgumentsKey.BROWSER_TYPE.name(), BrowserType.CHAIN);
        arguments.putString(ArgumentsKey.URL.name(), url);
        arguments.putSerializable(ArgumentsKey.CHAIN_QUERY.name(), queryList);
        arguments.putBoolean(ArgumentsKey.CAN_NOT_SHARE.name(), false);
        open(activity, arguments);
    }

    /**
     * POI screen: the entity's gid is what the place button opens.
     */
    public static void open(@NonNull MainActivity activity, @NonNull String url, PoiResultEntity poiResultEntity) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(ArgumentsKey.BROWSER_TYPE.name(), BrowserType.POI);
        arguments.putString(ArgumentsKey.URL.name(), url);
        arguments.putSerializable(ArgumentsKey.PLACE_DETAIL.name(), poiResultEntity);
        arguments.putBoolean(ArgumentsKey.CAN_NOT_SHARE.name(), false);
        open(activity, arguments);
    }

    /**
     * The GUIDELINE type changes only the analytics ids; loading uses the plain URL path.
     */
    public static void openReviewGuidelineUrl(@NonNull MainActivity activity, @NonNull String url) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(ArgumentsKey.BROWSER_TYPE.name(), BrowserType.GUIDELINE);
        arguments.putString(ArgumentsKey.URL.name(), url);
        arguments.putBoolean(ArgumentsKey.CAN_NOT_SHARE.name(), false);
        open(activity, arguments);
    }

    /**
     * Loads the category URL with one parameter string but shares it with another through
     * SHARE_URL, which setShareData keeps in place of the visited URL.
     */
    public static void openRurubuCategory(@NonNull MainActivity activity) {
        Resources resources = activity.getResources();
        Bundle arguments = new Bundle();
        arguments.putSerializable(ArgumentsKey.BROWSER_TYPE.name(), BrowserType.URL);
        arguments.putString(ArgumentsKey.URL.name(), resources.getString(R.string.rurubu_category_url) +
                resources.getString(R.string.rurubu_category_url_params));
        arguments.putString(ArgumentsKey.SHARE_URL.name(), resources.getString(R.string.rurubu_category_url) +
                resources.getString(R.string.rurubu_category_url_params_for_share));
        arguments.putBoolean(ArgumentsKey.CAN_NOT_SHARE.name(), false);
        open(activity, arguments);
    }

    /**
     * Each public entry point ends here, adding the fragment through
     * MainActivity.openOuterFragment.
     */
    private static void open(@NonNull MainActivity activity, @NonNull Bundle arguments) {
        Fragment fragment = new BrowserFragment();
        fragment.setArguments(arguments);

        activity.openOuterFragment(fragment);
    }

    private boolean invisibleBackForwardButton() {
        return getArguments().getBoolean(ArgumentsKey.INVISIBLE_BACK_FORWARD.name(), false);
    }

    /**
     * Loads only http and https URLs. For PREMONO, a URL equal to the PostData post URL is sent as
     * a POST with the parameter string as its body, and a null parameter string falls back to GET.
     * Otherwise the optional extra headers are attached.
     */
    private void loadUrlOnWebView(@NonNull String url) {
        if (!URLUtil.isNetworkUrl(url)) {
            return;
        }

        if (getArgumentBrowserType() == BrowserType.PREMONO) {
            PostData postData = getArgumentPostData();
            if (postData != null && TextUtils.equals(url, postData.getPostUrl())) {
                String parameterString = postData.toParameterString();
                if (parameterString != null) {
                    binding.browserWebView.postUrl(url, parameterString.getBytes());
                    return;
                }
            }
        }

        HashMap<String, String> extraHeaders = getArgumentExtraHeaders();
        if (extraHeaders != null) {
            binding.browserWebView.loadUrl(url, extraHeaders);
        } else {
            binding.browserWebView.loadUrl(url);
        }
    }

    private String getLoginDoneUrl(String loginDoneUrl, String defaultUrl) {
        if (!TextUtils.isEmpty(loginDoneUrl)) {
            return loginDoneUrl;
        }
        if (TextUtils.isEmpty(defaultUrl)) {
            return YAHOO_TOP_URL;
        }
        return defaultUrl;
    }

    /**
     * Tints each button blue when the WebView history allows a step in that direction and with the
     * muted parts color when not; it runs again on the start and finish of every page.
     */
    private void setBackAndForwardButtonLooks() {
        if (binding.browserWebView.canGoBack()) {
            setColorFilter(binding.backButton, R.color.primary_blue);
        } else {
            setColorFilter(binding.backButton, R.color.common_thirdly_parts);
        }
        if (binding.browserWebView.canGoForward()) {
            setColorFilter(binding.forwardButton, R.color.primary_blue);
        } else {
            setColorFilter(binding.forwardButton, R.color.common_thirdly_parts);
        }
    }

    /**
     * Skipped after detach, when there is no context to resolve the color.
     */
    private void setColorFilter(ImageView imageview, int colorId) {
        if (getContext() != null) {
            imageview.setColorFilter(ContextCompat.getColor(getContext(), colorId), android.graphics.PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Sets the place or search button per type. It is shown only on the first history entry, when
     * canGoBack is false, and only when there is something to open: article places, a place detail
     * entity or a non-empty query value.
     */
    private void setPlaceTransitionButton() {
        if (getContext() == null) {
            return;
        }
        switch (getArgumentBrowserType()) {
            case ARTICLE:
                if (EmptyUtils.isNull(getArgumentContentArticleEntity()) || EmptyUtils.isEmptyCollection(getArgumentContentArticleEntity().getPlaces()) || binding.browserWebView.canGoBack()) {
                    binding.transitionToPoi.setVisibility(View.GONE);
                } else {
                    binding.transitionToPoi.setVisibility(View.VISIBLE);
                }
                break;
            case POI:
                if (getArgumentPlaceDetailEntity() == null || binding.browserWebView.canGoBack()) {
                    binding.transitionToPoi.setVisibility(View.GONE);
                } else {
                    binding.transitionToPoi.setVisibility(View.VISIBLE);
                }
                break;
            case CHAIN:
                // The last entry with the key query wins, so entries query=a and query=b give b.
                // An empty value leaves the button's current visibility unchanged.
                if (getArgumentQueryString() != null && !binding.browserWebView.canGoBack()) {
                    String queryText = "";
                    for (QueryStringEntity queryStringEntity : getArgumentQueryString()) {
                        if ("query".equals(queryStringEntity.getKey())) {
                            queryText = queryStringEntity.getValue();
                        }
                    }
                    if (StringUtils.isNotEmpty(queryText)) {
                        Configuration configuration = getResources().getConfiguration();
                        if (configuration.screenWidthDp >= SCREEN_WIDTH_SIZE_360) {
                            binding.transitionToPoi.setText(R.string.string_btn_article_chain_search);
                        } else {
                            binding.transitionToPoi.setText(R.string.string_btn_article_chain_search_short);
                        }
                        binding.transitionToPoi.setVisibility(View.VISIBLE);
                    }
                    break;
                } else {
                    binding.transitionToPoi.setVisibility(View.GONE);
                    break;
                }
            // Other types hide the button and return before a click listener is attached.
            default:
                binding.transitionToPoi.setVisibility(View.GONE);
                return;
        }
        // The listener is reattached on every call and reads the arguments again at click time.
        binding.transitionToPoi.setOnClickListener(v -> {
            HashMap<String, String> params = new HashMap<>();
            ArrayList<String> ids = new ArrayList<>();
            switch (getArgumentBrowserType()) {
                case ARTICLE:
                case POI:
                    getCustomLoggerManager().logClick("ctrl", "poi", 0);
                    if (getArgumentContentArticleEntity() != null) {
                        for (PlaceEntity entity : getArgumentContentArticleEntity().getPlaces()) {
                            ids.add(entity.getGid());
                        }
                    }
                    // Ids from the article places and from the place detail are merged, and the
                    // total count decides the destination.
                    if (getArgumentPlaceDetailEntity() != null) {
                        ids.add(getArgumentPlaceDetailEntity().getGid());
                    }
                    // Exactly one id opens that place's card, two or more open a search result
                    // list titled with the article title, and zero does nothing. Each path first
                    // sends a dest beacon with kind poidtl or srchmap.
                    if (ids.size() == 1) {
                        params.put("kind", "poidtl");
                        doEventBeacon("dest", params);
                        if (getMainActivity() == null) {
                            return;
                        }
                        PoiCardFragment.open(
                                getMainActivity(),
                                null,
                                null,
                                null,
                                ids.get(0),
                                null,
                                null,
                                null,
                                null,
                                DetailCommonBundle.FromType.FROM_ARTICLE.getValue(),
                                false,
                                PoiCardBundle.CardType.SEARCH_ONE_MATCH
                        );
                    } else if (ids.size() > 1) {
                        params.put("kind", "srchmap");
                        doEventBeacon("dest", params);
                        SearchResultFragment.open(getMainActivity(), ids, getArgumentContentArticleEntity().getTitle(), false, "article");
                    }
                    break;
                case CHAIN:
                    // CHAIN hands the whole query list to the nearby search.
                    if (getArgumentQueryString() != null) {
                        getCustomLoggerManager().logClick("ctrl", "near", 0);
                        SearchResultFragment.open(getMainActivity(), getArgumentQueryString(), false, NearMeFrom.ARTICLE);
                    }
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Hides the share item when CAN_NOT_SHARE is set. Otherwise a ShareController is bound with
     * the share data current at menu creation, and setShareData updates it later.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_share, menu);
        MenuItem shareButton = menu.findItem(R.id.menu_share);
        if (canNotShare()) {
            shareButton.setVisible(false);
        } else {
            shareMenuItemBinder = new ShareController(getActivity(), shareButton, shareTitle, shareUrl);
            shareMenuItemBinder.setUltLogger(this);
            shareMenuItemBinder.bind();
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Handles only the chooser request code. With no pending callback the result goes to super.
     * Otherwise the callback gets a one-element array for RESULT_OK with data, or null for a
     * cancel or missing data, and is cleared so the next chooser starts fresh.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == INPUT_FILE_REQUEST_CODE) {
            if (fileCallback == null) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }

            Uri results = null;

            if (resultCode == Activity.RESULT_OK) {
                String dataString = data.getDataString();
                if (dataString != null) {
                    results = Uri.parse(dataString);
                }
            }
            fileCallback.onReceiveValue(results == null ? null : new Uri[]{results});
            fileCallback = null;
        }
    }

    /**
     * Maps the browser type to the analytics space id: ARTICLE, POI and CHAIN share one id, and
     * URL, HTML, PREMONO and OTHER use the generic one.
     */
    @Override
    public SpaceId getHierarchyId() {
        switch (getArgumentBrowserType()) {
            case ARTICLE:
            case POI:
            case CHAIN:
                return SpaceId.WebViewArticle;
            case FLYER:
                return SpaceId.WebViewCoupon;
            case NOTICE:
                return SpaceId.WebViewNotice;
            case GUIDELINE:
                return SpaceId.WebViewGuideline;
            default:
                return SpaceId.Webview;
        }
    }

    /**
     * Guideline page-view parameters omit the url field.
     */
    private PageViewParam getWebViewGuidelinePageViewParam() {
        HashMap<String, PageParam> params = new HashMap<>();
        params.put("pagetype", new PageParam("browser", true));
        params.put("conttype", new PageParam("rvwguide", true));

        return new PageViewParam("投稿ガイドライン（webView画面）", "WebViewGuideline", false, params, getLinkDataList());
    }

    private PageViewParam getWebViewNoticePageViewParam() {
        HashMap<String, PageParam> params = new HashMap<>();
        params.put("pagetype", new PageParam("browser", true));
        params.put("conttype", new PageParam("infomation", true));

        return new PageViewParam("WebView（お知らせ）（id7-0）", "WebviewNotice", false, params, getLinkDataList());
    }

    /**
     * Generic page-view parameters include the argument URL without its query, taken from getUrl.
     */
    private PageViewParam getWebViewPageViewParam() {
        HashMap<String, PageParam> params = new HashMap<>();
        params.put("pagetype", new PageParam("browser", true));
        params.put("conttype", new PageParam("other", true));
        params.put("url", new PageParam(getUrl(), false));

        return new PageViewParam("WebView画面（id7-0）", "Webview", false, params, getLinkDataList());
    }

    /**
     * Article page-view parameters send an empty url and add poi and near to the ctrl links,
     * matching the click logs of the place and search button.
     */
    private PageViewParam getWebviewArticlePageViewParam() {
        HashMap<String, PageParam> params = new HashMap<>();
        params.put("pagetype", new PageParam("browser", true));
        params.put("conttype", new PageParam("article", true));
        params.put("url", new PageParam("", false));

        return new PageViewParam("WebView（記事詳細）（id7-0）", "WebviewArticle", false, params,
                Arrays.asList(new LinkData(
                                "hed",
                                false,
                                Arrays.asList(new UltLink(
                                                "bckbtn",
                                                "0"),
                                        new UltLink(
                                                "favbtn",
                                                "0"),
                                        new UltLink(
                                                "shrbtn",
                                                "0")))
                        , new LinkData(
                                "ctrl",
                                false,
                                Arrays.asList(new UltLink(
                                                "rld",
                                                "0"),
                                        new UltLink(
                                                "pr",
                                                "0"),
                                        new UltLink(
                                                "ne",
                                                "0"),
                                        new UltLink(
                                                "map",
                                                "0"),
                                        new UltLink(
                                                "poi",
                                                "0"),
                                        new UltLink(
                                                "near",
                                                "0"))))
        );
    }

    private PageViewParam getWebviewCouponPageViewParam() {
        HashMap<String, PageParam> params = new HashMap<>();
        params.put("pagetype", new PageParam("browser", true));
        params.put("conttype", new PageParam("coupon", true));
        params.put("url", new PageParam(getUrl(), false));

        return new PageViewParam("WebView（チラシ・クーポン）（id7-0）", "WebviewCoupon", false, params, getLinkDataList());
    }

    /**
     * Uses the same grouping of types as getHierarchyId, so the two must change together.
     */
    @Override
    public PageViewParam getPageViewParam() {
        switch (getArgumentBrowserType()) {
            case ARTICLE:
            case POI:
            case CHAIN:
                return getWebviewArticlePageViewParam();
            case FLYER:
                return getWebviewCouponPageViewParam();
            case NOTICE:
                return getWebViewNoticePageViewParam();
            case GUIDELINE:
                return getWebViewGuidelinePageViewParam();
            default:
                return getWebViewPageViewParam();
        }
    }

    /**
     * Click callback used by the ShareController, which receives this fragment through
     * setUltLogger.
     */
    @Override
    public void sendUltClick(String slk, String pos, int num) {
        getCustomLoggerManager().logClick(slk, pos, num);
    }

    /**
     * Default link list for page views: the header back, favorite and share buttons, and the ctrl
     * reload, pr, ne and map positions, each with index 0.
     */
    private List<LinkData> getLinkDataList() {
        return Arrays.asList(new LinkData(
                "hed",
                false,
                Arrays.asList(new UltLink(
                        "bckbtn",
                        "0"), new UltLink(
                        "favbtn",
                        "0"), new UltLink(
                        "shrbtn",
                        "0")))
                , new LinkData(
                "ctrl",
                false,
                Arrays.asList(new UltLink(
                                "rld",
                                "0"),
                        new UltLink(
                                "pr",
                                "0"),
                        new UltLink(
                                "ne",
                                "0"),
                        new UltLink(
                                "map",
                                "0"))));
    }

    /**
     * WebView に表示するページ情報を publishSubject に流すインジェクター
     */
    public interface PageInfoInjector extends Serializable {
        /**
         * Implementations push one PageInfoEntity, or null on failure, and add any subscription
         * they create to the given composite; it is called for the first load and again on an
         * error-view retry.
         */
        void call(@NonNull PublishSubject<PageInfoEntity> publishSubject, @NonNull CompositeSubscription subscriptions);
    }

    /**
     * An explicit SHARE_URL argument is never overwritten, but the title always is. The menu's
     * controller, when it exists, receives the new pair immediately.
     */
    private void setShareData(String title, String currentUrl) {
        this.shareTitle = title;
        if (TextUtils.isEmpty(getArgumentShareUrl())) {
            this.shareUrl = currentUrl;
        }
        if (shareMenuItemBinder != null) {
            this.shareMenuItemBinder.setShareContent(this.shareTitle, this.shareUrl);
        }
    }
}
