/*
 * Shows a place detail screen as a tab page. It takes a place query (gid, uid, lat/lon or ac) from
 * its arguments, then either fetches the detail over the network or uses one already fetched by
 * the static open methods. From that detail it builds the header image pager, the module list, the
 * favorite and share menu items and the route button. A summary route search from the current
 * location starts after the modules are built, and its listener callbacks update the map module or
 * continue into walking or car navi. Bound upload and review services, login status and lifecycle
 * callbacks trigger reloads, and onStop cancels an unfinished load for onForeground to restart.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import layout.GlobalLayoutRegistrar;

import app.databinding.PlaceDetailBinding;
import app.favorite.FavoriteRecommendStore;
import app.favorite.ScrollLogTouchListener;
import app.place.detail.PlaceDetailExtensions;
import app.poi.PoiResultKt;
import app.ui.toolbar.ShareController;
import app.ui.toolbar.ToolbarIconController;

import rx.subscriptions.Subscriptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import jp.co.weltalin.android.app.carnavi.fragments.route.CarnaviFragment;
import jp.co.weltalin.android.app.map.multitask.controller.FragmentNavigationKt;
import jp.co.weltalin.android.app.map.multitask.controller.TabPageFragment;
import jp.co.weltalin.android.app.map.multitask.tabs.TabFragmentType;
import jp.co.weltalin.android.app.map.placedetail.PlaceDetailFragmentParam;
import jp.co.weltalin.android.app.navi.lsp.closedplace.ClosedPlaceViewModel;
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceResultType;
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.OnBoardingPopup;
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.PlaceDetailShow;
import jp.co.weltalin.android.app.navi.lsp.detailcommon.DetailCommonBundle;
import jp.co.weltalin.android.app.navi.lsp.events.PlaceDetailEvent;
import jp.co.weltalin.android.app.navi.lsp.events.SearchResultEvent;
import jp.co.weltalin.android.app.navi.lsp.extension.RecyclerViewKtKt;
import jp.co.weltalin.android.app.navi.lsp.favorite.FavoriteErrorObserver;
import jp.co.weltalin.android.app.navi.lsp.favorite.FavoriteStatusObserver;
import jp.co.weltalin.android.app.navi.lsp.fragments.poicard.PoiCardManager;
import jp.co.weltalin.android.app.navi.lsp.fragments.route.NaviFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.route.NaviFromType;
import jp.co.weltalin.android.app.navi.lsp.fragments.route.RouteNoticeDialog;
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.PinSchemeParameter;
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.PoiSchemeParameter;
import jp.co.weltalin.android.app.navi.lsp.map.observers.FavoriteButtonTooltipPresenter;
import jp.co.weltalin.android.app.navi.lsp.map.ui.OnBoardingPopups;
import jp.co.weltalin.android.app.navi.lsp.models.FavoriteModel;
import jp.co.weltalin.android.app.navi.lsp.models.Place;
import jp.co.weltalin.android.app.navi.lsp.models.PlaceDetailModel;
import jp.co.weltalin.android.app.navi.lsp.models.ReviewCommentModel;
import jp.co.weltalin.android.app.navi.lsp.models.RoutePlace;
import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel;
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates;
import jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet.ItemEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet.KeepEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.CommentEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.GuideInformationEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ImageEntity_;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ImageEntity__;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ModuleEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.PlaceDetailEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.TitleLabel;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.CoordinatesEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.ImageEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity;
import jp.co.weltalin.android.app.navi.lsp.placedetail.PlaceDetailUlt;
import jp.co.weltalin.android.app.navi.lsp.review.LoginSubscriptionHelper;
import jp.co.weltalin.android.app.navi.lsp.review.PhotoUploadService;
import jp.co.weltalin.android.app.navi.lsp.review.ReviewPostRequestEntity;
import jp.co.weltalin.android.app.navi.lsp.review.ReviewPostService;
import jp.co.weltalin.android.app.navi.lsp.review.SelfCommentsViewModel;
import jp.co.weltalin.android.app.navi.lsp.route.RouteResultBundle;
import jp.co.weltalin.android.app.navi.lsp.search.SearchHistoryStore;
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData;
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam;
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam;
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId;
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink;
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.OptionLinkData;
import jp.co.weltalin.android.app.navi.lsp.utils.AppBarAlphaBinder;
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2;
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.ConnectionErrorHelper;
import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.IndoorLocationController;
import jp.co.weltalin.android.app.navi.lsp.utils.NetworkUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.ProgressInjector;
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager;
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;
import jp.co.weltalin.android.app.navi.lsp.utils.ToastMessages;
import jp.co.weltalin.android.app.navi.lsp.utils.TransitTypeResolver;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LiveEventViewModel;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.StateEventViewModel;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiSearcherViewModel;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.tooltip.ToolTipStepViewModel;
import jp.co.weltalin.android.app.navi.lsp.views.NaviButtonViews;
import jp.co.weltalin.android.app.navi.lsp.views.adapters.PlaceDetailImagePagerAdapter;
import jp.co.weltalin.android.app.navi.lsp.views.adapters.placedetail.PlaceDetailModule;
import jp.co.weltalin.android.app.navi.lsp.views.adapters.placedetail.PlaceDetailRecyclerAdapter;
import jp.co.weltalin.android.app.navi.lsp.views.viewBinder.FavoriteButtonsBinder;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import jp.co.weltalin.android.navikit.route.summarysearch.data.NKSummaryData;

import org.greenrobot.eventbus.EventBus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

/**
 * 施設詳細画面
 */
public class PlaceDetailFragment
        extends TabPageFragment<PlaceDetailFragmentParam>
        implements
        RouteSearchManager.RouteSearchListener,
        PhotoUploadService.UploadListener,
        ReviewPostService.PostListener,
        ReviewCommentPresenter.DeleteListener {

    /**
     * Header image height as a fraction of the visible content height. setFvImageHeight truncates
     * the product, so 2000 px of visible content gives (int)(2000 × 0.32) = 640 px for the photo
     * pager or the placeholder image.
     */
    public static final float FV_IMAGE_HEIGHT_PROPORTION = 0.32f;
    /**
     * Cap on pager images. getViewPagerImages keeps only the first six entries of getAllImages'
     * list, so a module with ten images puts images one to six in the pager list, while the full
     * list still goes to the pager adapter.
     */
    public static final int MAX_VIEW_PAGER_IMAGE = 6;
    /**
     * initializeFeatureViewPager attaches the page indicator only when the pager list holds more
     * than this many images, so a single photo gets no indicator.
     */
    private static final int INVISIBLE_CAROUSEL_IMAGE_SIZE = 1;

    /**
     * Built in onViewCreated from the detail bundle and the search view model's pending query and
     * gid. It is handed to the module adapter, the image pager adapter, the tooltip presenter, the
     * scroll listener and the onboarding popup.
     */
    private PlaceDetailUlt ult;

    /**
     * Error view shown over photoContainer. Its retry callback runs initializeView again, and each
     * fetch in loadPlaceDetailData removes it on success or shows it on failure.
     */
    private ConnectionErrorHelper errorInjector;

    /**
     * Bound in onViewCreated. Most methods use it without a null check, so they must only run
     * while this view exists.
     */
    private PlaceDetailBinding binding;

    /**
     * Rebuilt by initializeModules after every load and null before the first one, which is why
     * the refresh paths check it before notifying.
     */
    private PlaceDetailRecyclerAdapter adapter;

    /**
     * Created lazily by initializeFavoriteButtonsBinder. onDestroyView sets it back to null so the
     * next view gets a binder tied to its own view lifecycle owner.
     */
    @Nullable
    private FavoriteButtonsBinder favoriteButtonsBinder;
    /**
     * Created in onCreateOptionsMenu, which can run after data has loaded or before it.
     * initializeFeatureViewPager therefore checks it for null before forcing the light style.
     */
    private ToolbarIconController appBarIconsViewBinder;
    /**
     * Created in setShareMenuItem. setShareMenuItemDate skips the share content while this is
     * still null.
     */
    private ShareController shareMenuItemBinder;

    /**
     * Read from the arguments in onCreateView. It supplies the query builder, an optional
     * prefetched detail, the keep entity, the place and the from type.
     */
    private PlaceDetailFragmentParam param;
    /**
     * Current detail. initializeView takes it from param when it was prefetched, and each
     * successful fetch replaces it. Most UI and route code reads getResult() from it without
     * further checks.
     */
    private PlaceDetailEntity placeDetailEntity;
    /**
     * Guide information from the arguments. It is set into every fetched result, so it is still
     * present after a reload.
     */
    private List<GuideInformationEntity> guideInformationEntity;

    /**
     * Scoped to the activity, so the view models obtained below are shared with other fragments of
     * the same activity and outlive this view.
     */
    private ViewModelProvider viewModelProvider;
    private LiveEventViewModel favoriteResultViewModel;
    private ToolTipStepViewModel favoriteButtonToolTipViewModel;
    private StateEventViewModel loginViewModel;
    private SelfCommentsViewModel selfCommentViewModel;
    private ClosedPlaceViewModel placeViewModel;

    /**
     * Set true at the end of initFavoriteButton. It stays false while only the offline error view
     * is shown, because initializeView has not run yet.
     */
    private boolean isInitializeView = false;
    /**
     * A navi button sets one of these when it starts a route search. The route listener callbacks
     * read them to decide whether to continue into navigation or only update the map module, and
     * onErrorDetailSearch clears both.
     */
    private boolean searchingDetailWalk = false;
    private boolean searchingDetailCar = false;
    /**
     * True when initializeModules found the location permission check failing and skipped the
     * summary search. The train route button then logs rutstate locoff instead of err, and
     * onErrorSummarySearch resets it.
     */
    private boolean isEnabledLocation = false;

    /**
     * Makes the review scroll for FROM_RAMEN_COMMENT_BTN happen once, even though the global
     * layout callback can fire again on later layouts.
     */
    private boolean isRamenCommentBtnScrolled = false;
    /**
     * loadPlaceDetailData overwrites it from param. On the prefetched path no fetch runs, so it
     * keeps FROM_OTHER, and the progress hooks, static map listener and back handling all read
     * that value.
     */
    private DetailCommonBundle.FromType fromType = DetailCommonBundle.FromType.FROM_OTHER;
    @Nullable
    private RouteSearchManager routeSearchManager;
    /**
     * Starts as an already-unsubscribed subscription so onStop can call isUnsubscribed before any
     * load. An unfinished subscription at that point means a load was cut off.
     */
    private Subscription placeDetailSubscription = Subscriptions.unsubscribed();
    /**
     * Progress view of the load in flight, kept so onStop can hide it when it cancels that load.
     */
    @Nullable
    private ProgressInjector placeDetailProgressInjector;
    /**
     * Set by onStop when it cancels an unfinished load. onForeground clears it and loads again,
     * and onDestroyView clears it as well.
     */
    private boolean reloadPlaceDetailOnForeground = false;
    /**
     * Kept so a reload can remove the previous swipe-logging listener before adding the new one.
     * Without that, each reload would add another listener and each swipe would be logged several
     * times.
     */
    @Nullable
    private ViewPager.OnPageChangeListener photoPageChangeListener;
    /**
     * Title label type of the last loaded result. It can become null when the result has no title
     * label, and getPageViewParam turns null into an empty topic.
     */
    private String labelType = "";
    /**
     * Pending query and search gid copied from PoiSearcherViewModel in onViewCreated.
     * getPageViewParam sends them as reqid and vtestid only when the param's tapAfterSearch is
     * false.
     */
    private String requesetId = "";
    private String vtestId = "";
    /**
     * isShowed holds the popup call's result. When true, onForeground shows the popup again and
     * the train route button opens the route with TOTAL.
     */
    private boolean isShowedRenewalTransitPopup = false;
    /**
     * Read in onCreate: true only when the stored PlaceDetailShow step is exactly 1.
     */
    private boolean canShowRenewalTransitPopup = false;
    /**
     * onCreateView sets this true for each new view. setRouteSearchButton clears it on its first
     * attempt, and onDestroyView clears it too, so the popup is tried at most once per view.
     */
    private boolean enableRenewalTransitPopup = false;
    /**
     * Used only while logged out, to fetch self comments once a login happens. onForeground
     * replaces it and onDestroyView releases it.
     */
    @Nullable
    private Subscription loginSubscription;
    /**
     * Set when a connection delivers the matching binder and null until then, so every use checks
     * for null first.
     */
    private PhotoUploadService service = null;
    private ReviewPostService reviewPostService = null;

    /**
     * Stay false when onViewCreated had no context and bound nothing; onDestroyView then skips
     * unbinding.
     */
    private boolean photoUploadBind;
    private boolean reviewServiceBind;

    /**
     * Accepts only a PhotoUploadService.LocalBinder. The service keeps this fragment as a
     * listener, so onUploadCompleted reloads the detail, and onDestroyView removes the listener
     * before unbinding.
     */
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            if (service instanceof PhotoUploadService.LocalBinder) {
                PhotoUploadService.LocalBinder binder = (PhotoUploadService.LocalBinder) service;
                PlaceDetailFragment.this.service = binder.getService();
                PlaceDetailFragment.this.service.addListener(PlaceDetailFragment.this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {

        }
    };
    /**
     * Same pattern for ReviewPostService. It registers this fragment for onCommentPostCompleted,
     * and onDestroyView removes the listener before unbinding.
     */
    private final ServiceConnection reviewPostConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            if (service instanceof ReviewPostService.ServiceBinder) {
                ReviewPostService.ServiceBinder binder = (ReviewPostService.ServiceBinder) service;
                reviewPostService = binder.getService();
                reviewPostService.addListener(PlaceDetailFragment.this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {

        }
    };

    /**
     * Reacts to ClosedPlaceViewModel's check result: null and false do nothing, and true shows the
     * feedback view. It is a field so onBackground can remove the same instance that onForeground
     * registered.
     */
    private Observer<Boolean> successReportingObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean isSuccess) {
            if (isSuccess == null) {
                return;
            }

            if (isSuccess) {
                binding.feedbackUnderView.show();
            }
        }
    };

    // -----------------------------------------------------------------------------------------
    // init
    // -----------------------------------------------------------------------------------------

    /**
     * 遷移時に必要な値をセットするFactoryメソッド
     *
     * @param gid              gid
     * @param uid              uid
     * @param addressCode      addressCode
     * @param coordinates      coordinates
     * @param keep             keep
     * @param place            place
     * @param guideInformation guideInformation
     * @param from             from
     * @return PlaceDetailFragment
     */
    public static PlaceDetailFragment newInstance(String gid, String uid, String addressCode,
                                                  Coordinates coordinates, KeepEntity keep,
                                                  Place place, List<GuideInformationEntity> guideInformation,
                                                  DetailCommonBundle.FromType from, boolean fromPoiWeb) {
        // The values are packed into a bundle through PlaceDetailFragmentParam and read back in
        // onCreateView through requiredFragmentArguments.
        PlaceDetailFragment fragment = new PlaceDetailFragment();

        Bundle arguments = new PlaceDetailFragmentParam(gid, uid, addressCode, coordinates, keep, place, guideInformation, from, fromPoiWeb).toBundle();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These view models are obtained here because onViewCreated and the observers it registers
        // use them, and the framework runs onCreate before onViewCreated.
        viewModelProvider = new ViewModelProvider(requireActivity());
        favoriteResultViewModel = viewModelProvider.get(LiveEventViewModel.class);
        favoriteButtonToolTipViewModel = viewModelProvider.get(ToolTipStepViewModel.class);
        loginViewModel = viewModelProvider.get(StateEventViewModel.class);
        selfCommentViewModel = viewModelProvider.get(SelfCommentsViewModel.class);
        // The cast unboxes the stored value. A step of exactly 1 allows the renewal transit popup
        // for this fragment instance, and any other step leaves it off.
        canShowRenewalTransitPopup =
                (int) StorageManager.readValue(PlaceDetailShow.STEP) == 1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Arguments are read here, before onViewCreated builds the detail bundle and ult from
        // them.
        param = requiredFragmentArguments();

        enableRenewalTransitPopup = true;
        // The popup flags are reset for each new view, so a recreated view may show the popup
        // again.
        isShowedRenewalTransitPopup = false;

        return inflater.inflate(R.layout.fragment_place_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Required for onCreateOptionsMenu to run, which creates the toolbar icons, the favorite
        // menu item and the share item.
        setHasOptionsMenu(true);

        // The layout is inflated in onCreateView and bound only here, so binding is null before
        // this line.
        binding = DataBindingUtil.bind(view);

        PoiSearcherViewModel poiSearcherViewModel = viewModelProvider.get(PoiSearcherViewModel.class);
        requesetId = poiSearcherViewModel.getPendingQuery();
        vtestId = poiSearcherViewModel.getSearchGid();

        DetailCommonBundle detailBundle = new DetailCommonBundle(DetailCommonBundle.buildBundleFromParam(param));
        ult = new PlaceDetailUlt(detailBundle, poiSearcherViewModel.getPendingQuery(),poiSearcherViewModel.getSearchGid());

        // The retry lambda reruns the whole initializeView, not just the fetch.
        errorInjector = new ConnectionErrorHelper(
                getAppCompatActivity(),
                binding.photoContainer,
                getString(R.string.place_detail_injector_title),
                true,
                errorView -> initializeView());
        // When offline, initializeView is skipped, so nothing else is set up until the error
        // view's retry. The same loaded-detail event that handleAfterTerminate posts on the poi
        // card path is still posted here.
        if (NetworkUtils.isConnected()) {
            initializeView();
        } else {
            errorInjector.show();
            EventBus.getDefault().post(SearchResultEvent.createLoadedDetail());
        }

        // onForeground registers successReportingObserver on this view model's check result.
        placeViewModel = viewModelProvider.get(ClosedPlaceViewModel.class);

        if (this.getContext() != null) {
            // The bind results are kept so onDestroyView only unbinds connections that were
            // actually bound.
            photoUploadBind = getContext().bindService(
                    new Intent(getContext(), PhotoUploadService.class),
                    connection, Context.BIND_AUTO_CREATE);
            reviewServiceBind = getContext().bindService(
                    new Intent(getContext(), ReviewPostService.class),
                    reviewPostConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void doViewBeaconWithPvRequest() {
    }

    @Override
    public PageViewParam getPageViewParam() {
        // Reads the current fields, so a call before the first load sends empty plctype, type and
        // topic. For example, with tapAfterSearch true, reqid and vtestid are sent empty even when
        // values were captured in onViewCreated.
        HashMap<String, PageParam> pageParams = new HashMap<>();
        pageParams.put("pagetype", new PageParam("detail", true));

        pageParams.put("conttype", new PageParam("poigourmet", true));

        String plctype = (placeDetailEntity != null && placeDetailEntity.getResult() != null && placeDetailEntity.getResult().getType() != null) ? placeDetailEntity.getResult().getType() : "";
        pageParams.put("plctype", new PageParam(plctype, true));

        // gid comes from the built query map, so a place opened only by coordinates or ac sends an
        // empty gid and an empty ctsid.
        String gid = param.getQueryBuilder().build().get("gid") != null ? (String) param.getQueryBuilder().build().get("gid") : "";
        pageParams.put("gid", new PageParam(gid, true));
        pageParams.put("ctsid", new PageParam(gid, true));

        String from = param.getFrom().getValue();
        pageParams.put("from", new PageParam(from, true));

        String reqid = !param.getTapAfterSearch() ? requesetId : "";
        pageParams.put("reqid", new PageParam(reqid, false));

        String vtestid = !param.getTapAfterSearch() ? vtestId : "";
        pageParams.put("vtestid", new PageParam(vtestid, false));
        String crowd = "";
        pageParams.put("crowd", new PageParam(crowd, false));

        String topic = labelType != null ? labelType : "";
        pageParams.put("topic", new PageParam(topic, false));

        // plctypeと同じ
        pageParams.put("type", new PageParam(plctype, true));

        // Each LinkData below gives a group name, a flag and that group's UltLink label and
        // position pairs. All 34 groups go to PageViewParam in the order they are declared.
        LinkData hed = new LinkData(
                "hed",
                false,
                Arrays.asList(
                        new UltLink(
                        "bckbtn", "0")));

        LinkData shr = new LinkData(
                "shr",
                false,
                Arrays.asList(
                        new UltLink(
                        "shrbtn", "0")));

        LinkData fav = new LinkData(
                "fav",
                false,
                Arrays.asList(
                        new UltLink(
                        "favbtn", "0")));

        LinkData fvpht = new LinkData(
                "fvpht",
                false,
                Arrays.asList(
                        new UltLink(
                        "other", "0"),
                        new UltLink("tap","")));

        LinkData fvrev = new LinkData(
                "fvrev",
                false,
                Arrays.asList(
                        new UltLink(
                        "review", "0"),
                        new UltLink("post", "0")));

        LinkData cnt = new LinkData(
                "cnt",
                false,
                Arrays.asList(
                        new UltLink(
                        "call", "0"),
                        new UltLink("rsv", "0"),
                        new UltLink("web", "0"),
                        new UltLink(
                        "share", "0"),
                        new UltLink("order", "0"),
                        new UltLink("gotobnnr",""),
                        new UltLink("ticket",""),
                        new UltLink("help","")));

        LinkData inf = new LinkData(
                "inf",
                false,
                Arrays.asList(
                        new UltLink(
                        "offclurl", "0"),
                        new UltLink("cel", "0"),
                        new UltLink("tcktdtl","")));

        LinkData adr = new LinkData(
                "adr",
                false,
                        Arrays.asList(
                                new UltLink(
                        "adr", "0")));

        LinkData map = new LinkData(
                "map",
                false,
                Arrays.asList(
                        new UltLink(
                        "map", "0")));

        LinkData waylst = new LinkData(
                "waylst",
                false,
                Arrays.asList(
                        new UltLink(
                        "way", "1"),
                        new UltLink("way", "2"),
                        new UltLink("way", "3")));

        LinkData phtlst = new LinkData(
                "phtlst",
                false,
                Arrays.asList(
                        new UltLink(
                        "more", "0"),
                        new UltLink("all", "0"),
                        new UltLink("postpht", "0")));

        LinkData cpnlst = new LinkData(
                "cpnlst",
                false,
                Arrays.asList(
                        new UltLink(
                        "cpn", "0")));

        LinkData rltlst = new LinkData(
                "rltlst",
                false,
                Arrays.asList(
                        new UltLink(
                        "rlt", "")));

        LinkData eventbnr = new LinkData(
                "eventbnr",
                false,
                Arrays.asList(
                        new UltLink(
                        "bnr", "0")));

        LinkData ckininfo = new LinkData(
                "ckininfo",
                true,
                Arrays.asList(
                        new UltLink(
                        "dscrpt", "")));

        LinkData ckin = new LinkData(
                "ckin",
                true,
                Arrays.asList(
                        new UltLink(
                        "ckinbtn", "")));

        LinkData toku = new LinkData(
                "toku",
                true,
                Arrays.asList(
                        new UltLink(
                        "tokubtn", "")));

        LinkData stop = new LinkData(
                "stop",
                true,
                Arrays.asList(
                        new UltLink(
                        "dscrpt", "")));

        LinkData fltnavi = new LinkData(
                "fltnavi",
                false,
                Arrays.asList(
                        new UltLink(
                        "wlknav", "0"),
                        new UltLink("carnavi", "0"),
                        new UltLink("rutbtn", "0")));

        LinkData crlist = new LinkData(
                "crlist",
                false,
                Arrays.asList(
                        new UltLink(
                        "cpyright", "0")));

        LinkData tp_atcl = new LinkData(
                "tp_atcl",
                false,
                Arrays.asList(
                        new UltLink(
                        "atct", "")));

        LinkData revwform = new LinkData(
                "revwform",
                false,
                Arrays.asList(
                        new UltLink(
                        "post", "0"),
                        new UltLink("edit", "0"),
                        new UltLink("delete", "0")));

        LinkData infmod = new LinkData(
                "infmod",
                false,
                Arrays.asList(
                        new UltLink(
                        "webbtn", "")));

        LinkData yplace = new LinkData(
                "yplace",
                false,
                Arrays.asList(
                        new UltLink(
                        "post", "")));

        LinkData favfb = new LinkData(
                "favfb",
                false,
                Arrays.asList(
                        new UltLink(
                        "lstbtn", "0")));

        LinkData poifbk = new LinkData(
                "poifbk",
                false,
                Arrays.asList(
                        new UltLink(
                        "fbkbtn", "0")));

        LinkData fvpostpt = new LinkData(
                "fvpostpt",
                false,
                Arrays.asList(
                        new UltLink(
                        "postpht", "0"),
                        new UltLink("postphtl", "0")));

        LinkData slfrvw = new LinkData(
                "slfrvw",
                false,
                Arrays.asList(
                        new UltLink(
                        "txt", "0"),
                        new UltLink("menu", "0"),
                        new UltLink("edit", "0"),
                        new UltLink("delete", "0"),
                        new UltLink("thmnail", "0")));

        LinkData dltdlog = new LinkData(
                "dltdlog",
                false,
                Arrays.asList(
                        new UltLink(
                        "delete", "0"),
                        new UltLink("cancel", "0")));

        LinkData otherrvw = new LinkData(
                "otherrvw",
                false,
                Arrays.asList(
                        new UltLink(
                        "txt", "0"),
                        new UltLink("menu", "0"),
                        new UltLink("violat", "0"),
                        new UltLink("thmnail", "0")));

        LinkData allrvw = new LinkData(
                "allrvw",
                false,
                Arrays.asList(
                        new UltLink(
                        "allrvw", "0")));

        LinkData postmdl = new LinkData(
                "postmdl",
                false,
                Arrays.asList(
                        new UltLink(
                        "star", "0")));

        LinkData themebnr = new LinkData(
                "themebnr",
                false,
                Arrays.asList(
                        new UltLink(
                        "ramenbnr", "")));

        LinkData vaccine = new LinkData(
                "vaccine",
                false,
                Arrays.asList(
                        new UltLink("v3rd_tel", ""),
                        new UltLink("v3rd_url", ""),
                        new UltLink("v4th_tel", ""),
                        new UltLink("v4th_url", "")));

        // handleSubscribe later logs views for the rltlst and otherrvw groups declared above,
        // using the same group and label names.
        return new PageViewParam(
                "飲食店（id5-1-1）",
                "Restaurant",
                true,
                pageParams,
                Arrays.asList(
                        hed,
                        shr,
                        fav,
                        fvpht,
                        fvrev,
                        cnt,
                        inf,
                        adr,
                        map,
                        waylst,
                        phtlst,
                        cpnlst,
                        rltlst,
                        eventbnr,
                        ckininfo,
                        ckin,
                        toku,
                        stop,
                        fltnavi,
                        crlist,
                        tp_atcl,
                        revwform,
                        infmod,
                        yplace,
                        favfb,
                        poifbk,
                        fvpostpt,
                        slfrvw,
                        dltdlog,
                        otherrvw,
                        allrvw,
                        postmdl,
                        themebnr,
                        vaccine
                )
        );
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The icon controller is created here, after the view exists. If an ADDRESS detail is
        // already loaded, the light style is forced now; otherwise initializeFeatureViewPager
        // forces it once the data arrives.
        inflater.inflate(R.menu.menu_favorite_and_share, menu);

        appBarIconsViewBinder = new ToolbarIconController(getContext(),
                binding.appBar,
                binding.toolbar,
                menu.findItem(R.id.menu_favorite),
                menu.findItem(R.id.menu_share));
        appBarIconsViewBinder.attachToAppBar();

        if (hasPlaceDetailEntity() && PlaceResultType.ADDRESS.equals(getPlaceResultType())) {
            appBarIconsViewBinder.forceLightStyle();
        }

        // Returns the binder that initFavoriteButton created, or creates it when the menu comes
        // first, for example while offline before initializeView has run.
        initializeFavoriteButtonsBinder()
                .setFavoriteMenuItem(menu.findItem(R.id.menu_favorite))
                .setAccessCondition(appBarIconsViewBinder)
                .bind();

        // setShareMenuItem fills the share content at once when a detail is present.
        // createHeaderAndModules fills it again after each load.
        setShareMenuItem(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onForeground() {
        super.onForeground();

        // onBackground removes the listener under the same isHidden and null check.
        if (!isHidden() && routeSearchManager != null) {
            routeSearchManager.addListener(this);
        }

        View view = getView();
        if (view == null) {
            return;
        }

        // A load cancelled by onStop restarts here.
        if (reloadPlaceDetailOnForeground) {
            reloadPlaceDetailOnForeground = false;
            loadPlaceDetailData();
        }

        // Focus is requested after the next layout pass, so the key listener from setOnKeyListener
        // receives the back key again.
        view.post(() -> {
            final View v = getView();
            if (v != null) {
                v.requestFocus();
            }
        });

        // If the upload service recorded this place's gid, the gid is removed first and one reload
        // follows, so later foregrounds do not reload for the same upload.
        if (service != null) {
            if (placeDetailEntity != null && placeDetailEntity.getResult() != null) {
                if (service.getGids().contains(placeDetailEntity.getResult().getGid())) {
                    service.getGids().remove(placeDetailEntity.getResult().getGid());
                    loadPlaceDetailData();
                }
            }
        }

        // A review for this place that is still pending marks the result as posting and shows
        // loading, and onCommentPostCompleted reloads later. A finished review reloads now and
        // drops the gid.
        if (reviewPostService != null) {
            if (placeDetailEntity != null && placeDetailEntity.getResult() != null) {
                if (reviewPostService.getPostedGids().contains(placeDetailEntity.getResult().getGid())) {
                    if (reviewPostService.hasPendingRequest(placeDetailEntity.getResult().getGid())) {
                        placeDetailEntity.getResult().setCommentPosting(true);
                        selfCommentViewModel.getLoading().setValue(true);

                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }

                    } else {
                        loadPlaceDetailData();
                        reviewPostService.getPostedGids().remove(placeDetailEntity.getResult().getGid());
                    }
                }
            }
        }

        // The observer is bound to the view lifecycle and removed again in onBackground.
        placeViewModel.getCheckResult().observe(getViewLifecycleOwner(), successReportingObserver);

        // Only when logged out: an earlier login subscription is dropped, and the first true login
        // status fetches self comments for the loaded place and then ends the subscription.
        if (!YConnectModel.getInstance().isLoggedIn(getContext())) {
            if (loginSubscription != null) {
                loginSubscription.unsubscribe();
            }
            loginSubscription = YConnectModel.getInstance().getLoginStatusSubject()
                    .subscribe(isLoggedIn -> {
                        if (isLoggedIn) {
                            if (placeDetailEntity != null && placeDetailEntity.getResult() != null) {
                                getSelfComments(placeDetailEntity.getResult().getGid());
                            }
                            loginSubscription.unsubscribe();
                        }
                    });
        }

        // A popup already shown in this view is shown again on return, and the flag takes the new
        // call's result.
        if (getMainActivity() != null && isShowedRenewalTransitPopup) {
            isShowedRenewalTransitPopup = OnBoardingPopups.INSTANCE.showTransitOnboardingForPlace(
                    getMainActivity().getMapViewFragment(),
                    binding.routeButton,
                    ult,
                    getCustomLoggerManager());
        }
    }

    @Override
    public void onBackground() {
        if (!isHidden() && routeSearchManager != null) {
            routeSearchManager.removeListener(this);
        }

        // Leaving the screen sets the favorite tooltip step to GONE.
        favoriteButtonToolTipViewModel.getStep().setValue(View.GONE);
        placeViewModel.getCheckResult().removeObserver(successReportingObserver);
        super.onBackground();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only an unfinished load is handled here. It is cancelled, its progress is hidden, the
        // collapsing toolbar that handleDoOnSubscribe hid is shown again, and a reload is
        // scheduled for onForeground.
        if (!placeDetailSubscription.isUnsubscribed()) {
            placeDetailSubscription.unsubscribe();
            if (placeDetailProgressInjector != null) {
                placeDetailProgressInjector.hide();
            }
            binding.collapsingToolbar.setVisibility(View.VISIBLE);
            reloadPlaceDetailOnForeground = true;
        }
    }

    @Override
    public void onDestroyView() {
        // Listeners are removed before unbinding so the services stop calling back into this
        // fragment.
        if (photoUploadBind) {
            if (getContext() != null) {
                if (service != null) {
                    service.removeListener(this);
                }
                getContext().unbindService(connection);
            }
        }
        if (reviewServiceBind) {
            if (getContext() != null) {
                if (reviewPostService != null) {
                    reviewPostService.removeListener(this);
                }
                getContext().unbindService(reviewPostConnection);
            }
        }
        if (loginSubscription != null) {
            loginSubscription.unsubscribe();
        }
        // Cleared so the next view builds a new binder with its own lifecycle owner and observers.
        favoriteButtonsBinder = null;
        reloadPlaceDetailOnForeground = false;
        LoginSubscriptionHelper.INSTANCE.unsubscribeLogin();
        // The view model is activity-scoped, so these values would otherwise still be there for
        // the next view that observes it.
        selfCommentViewModel.getSelfComments().setValue(null);
        selfCommentViewModel.getLoading().setValue(false);
        enableRenewalTransitPopup = false;

        super.onDestroyView();
    }

    // -----------------------------------------------------------------------------------------
    // subscribe
    // -----------------------------------------------------------------------------------------

    private void loadPlaceDetailData() {
        // The query needs lat and lon together, or gid, uid or ac, and gid or uid make the ac and
        // az entries drop out. Example: gid, ac, az, lat and lon become gid, lat, lon plus the
        // resolution entry. A query with none of these keys only logs an info line and makes no
        // request.
        final ProgressInjector progressInjector;
        if (getContext() == null) {
            progressInjector = null;
        } else {
            // The progress view is built before the param checks, so an early return leaves it
            // unused.
            progressInjector = new ProgressInjector.Builder().build(getContext(), binding.photoContainer);
        }

        PlaceDetailFragmentParam placeDetailParam = param;
        if (placeDetailParam == null) {
            return;
        }

        PlaceDetailModel.QueryBuilder queryBuilder = placeDetailParam.getQueryBuilder();
        if (queryBuilder == null) {
            return;
        }

        Map<String, String> query = queryBuilder.resolution(ScreenUtils.getFloorDensity())
                                                .build();

        // Assigned before subscribing because handleDoOnSubscribe and handleAfterTerminate read
        // fromType.
        fromType = param.getFrom();

        if ((query.containsKey("lat") && query.containsKey("lon"))
                || query.containsKey("gid")
                || query.containsKey("uid")
                || query.containsKey("ac")) {

            // gid or uid take precedence, so ac and az are not sent alongside them.
            if (query.containsKey("gid") || query.containsKey("uid")) {
                query.remove("ac");
                query.remove("az");
            }

            placeDetailProgressInjector = progressInjector;
            // The request times out after 60 seconds. Progress shows on subscribe and hides after
            // termination through the two handlers. Success removes the error view, failure shows
            // it, and errors are passed to AppLogger2.
            placeDetailSubscription = new PlaceDetailModel().getPlaceDetail(query)
                    .timeout(60L, TimeUnit.SECONDS)
                    .doOnSubscribe(() -> handleDoOnSubscribe(progressInjector))
                    .doAfterTerminate(() -> handleAfterTerminate(progressInjector))
                    .doOnSuccess(placeDetailEntityItem -> errorInjector.removeView())
                    .doOnError(throwable -> errorInjector.show())
                    .subscribe(placeDetailEntityItem -> {
                        // A result that arrives after the view is gone is dropped and is not
                        // stored.
                        if (getView() == null) {
                            return;
                        }

                        this.placeDetailEntity = placeDetailEntityItem;
                        // Guide information from the arguments is put into each new result, so it
                        // is present after every reload.
                        if (this.guideInformationEntity != null) {
                            this.placeDetailEntity.getResult().setGuideInformations(this.guideInformationEntity);
                        }

                        // データ読み込み後にUI更新 処理
                        handleSubscribe();
                    }, AppLogger2::logThrowable);

            // Also added to the fragment's subscriptions collection; the field keeps this one so
            // onStop can cancel it.
            subscriptions.add(
                    placeDetailSubscription
            );
        } else {
            AppLogger2.logInfo("latlng, gid, uid, acのいずれも設定されていない");
        }
    }

    /**
     * Fetches this user's comments for the gid and merges them into the current result. Both
     * handlers dereference placeDetailEntity, so it must be set. The result's self comments are
     * set before the view model is updated, so the observer in initSelfCommentViewModel sees the
     * same reference and returns early.
     */
    private void getSelfComments(String gid) {
        if (getContext() == null) {
            return;
        }

        subscriptions.add(new ReviewCommentModel(getContext()).getCommentsAuth(1, 5, gid)
                .subscribe(entity -> {
                    placeDetailEntity.getResult().setSelfCommentsLoaded(true);
                    placeDetailEntity.getResult().setSelfCommentsEntity(entity.getSupplementComments());

                    selfCommentViewModel.getSelfComments()
                                        .setValue(entity.getSupplementComments());

                    // The existing comment list is cleared and refilled only when both it and the
                    // response list are non-null; otherwise it stays as it was.
                    if (placeDetailEntity.getResult().getComments() != null && entity.getComments() != null) {
                        placeDetailEntity.getResult().getComments().clear();
                        placeDetailEntity.getResult().getComments().addAll(entity.getComments());
                    }

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    placeDetailEntity.getResult().setHasPostedComment(entity.getHasPostedComment());
                }, e -> {
                    // A failure still marks self comments as loaded and refreshes the list, with
                    // the stored self comments left unchanged.
                    placeDetailEntity.getResult().setSelfCommentsLoaded(true);

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }));
    }

    /**
     * From a poi card nothing changes here. Otherwise the progress shows and the collapsing
     * toolbar is hidden until handleAfterTerminate or onStop shows it again.
     */
    private void handleDoOnSubscribe(@Nullable ProgressInjector progressInjector) {
        if (fromType != DetailCommonBundle.FromType.FROM_POI_CARD) {

            // total読み込み中はレイアウトを隠す
            if (progressInjector != null) {
                progressInjector.show();
            }
            binding.collapsingToolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after every fetched or prefetched detail. It counts the visit for recommendations,
     * builds the header and modules, logs extra link views, saves history and fetches self
     * comments when logged in. It assumes placeDetailEntity and its result are set.
     */
    private void handleSubscribe() {
        saveFavoritePoiRecommder();
        createHeaderAndModules();

        ModuleEntity flower001 = PlaceDetailExtensions.findModule(placeDetailEntity, PlaceDetailModule.FLOWER001);
        boolean isFlowerModule = flower001 != null ? true : false;

        //タイトルラベル要素があったらlabelType生成を試みる
        TitleLabel labelEntity = PoiResultKt.getTitleLabel(placeDetailEntity.getResult());
        labelType = labelEntity != null ? labelEntity.getLabelType() : null;

        // A FLOWER001 module or a non-empty label type logs one rltlst/rlt view at position 0.
        if (isFlowerModule || (labelType != null && !labelType.isEmpty())) {
            List<OptionLinkData> optionLinkDataList = new ArrayList<>();
            List<OptionLinkData.PosData> posList = new ArrayList<>();

            posList.add(new OptionLinkData.PosData(0, new HashMap<>()));

            OptionLinkData target = new OptionLinkData("rltlst", "rlt", posList);
            optionLinkDataList.add(target);
            getCustomLoggerManager().logViewWithLinkData(optionLinkDataList);
        }

        ModuleEntity review001 = PlaceDetailExtensions.findModule(placeDetailEntity, PlaceDetailModule.REVIEW_001);
        if (review001 != null && review001.getContents() != null && review001.getContents().getComments() != null) {
            List<CommentEntity> comments = review001.getContents().getComments();

            List<OptionLinkData> optionLinkDataList = new ArrayList<>();
            List<OptionLinkData.PosData> posList = new ArrayList<>();
            int pos = 0;
            String cp = "";

            while (pos < comments.size()) {
                if (comments.get(pos).getCopyright() != null && comments.get(pos).getCopyright().getName() != null) {
                    cp = comments.get(pos).getCopyright().getName();
                } else {
                    cp = "";
                }

                HashMap<String, String> any = new HashMap<>();
                any.put("cp", cp);

                posList.add(new OptionLinkData.PosData(++pos, any));
            }
            OptionLinkData target = new OptionLinkData("otherrvw", "txt", posList);
            optionLinkDataList.add(target);
            getCustomLoggerManager().logViewWithLinkData(optionLinkDataList);
        }

        // History uses PoiResultKt.getTitle, and saveHistory skips it when either the gid or the
        // title is null.
        String placeName = PoiResultKt.getTitle(placeDetailEntity.getResult());

        saveHistory(placeDetailEntity.getResult().getGid(), placeName);

        // When logged out, self comments are fetched later through the login subscription set in
        // onForeground.
        if (YConnectModel.getInstance().isLoggedIn(getContext())) {
            getSelfComments(placeDetailEntity.getResult().getGid());
        }
    }

    /**
     * Runs after both success and error, so placeDetailEntity can still be null here. From a poi
     * card it posts the loaded-detail event instead of hiding progress.
     */
    private void handleAfterTerminate(@Nullable ProgressInjector progressInjector) {
        if (fromType != DetailCommonBundle.FromType.FROM_POI_CARD) {
            if (progressInjector != null) {
                progressInjector.hide();
            }
            binding.collapsingToolbar.setVisibility(View.VISIBLE);
        } else {
            EventBus.getDefault().post(SearchResultEvent.createLoadedDetail());
        }

        if (fromType == DetailCommonBundle.FromType.FROM_RAMEN_COMMENT_BTN) {
            // For FROM_RAMEN_COMMENT_BTN it waits for the list's layout, finds the first
            // REVIEW_001 module and smooth-scrolls to its order minus one; an order of 4 gives
            // adapter position 3.
            new GlobalLayoutRegistrar(binding.recyclerView, () -> {
                if (placeDetailEntity == null) {
                    return;
                }
                List<ModuleEntity> modules = placeDetailEntity.getResult().getModules();
                if (!isRamenCommentBtnScrolled && modules != null) {
                    for (int i = 0; i < modules.size(); i++) {
                        if (modules.get(i).getType().equals(PlaceDetailModule.REVIEW_001.type)) {
                            RecyclerViewKtKt.smoothScrollTop(
                                    binding.recyclerView,
                                    modules.get(i).getOrder() - 1,
                                    recyclerView -> {
                                        // When the scroll finishes, the app bar collapses with
                                        // animation, the flag blocks later layouts from scrolling
                                        // again, and the list snaps to the position passed back.
                                        binding.appBar.setExpanded(false,true);
                                        isRamenCommentBtnScrolled = true;
                                        binding.recyclerView.scrollToPosition(recyclerView);
                                        return null;
                                    },
                                    modules.size());

                            return;
                        }
                    }
                }
            });
        }
    }

    // -----------------------------------------------------------------------------------------
    // initialize
    // -----------------------------------------------------------------------------------------

    @Override
    public PlaceDetailFragmentParam getTabParamToRestore() {
        // Only the query builder, guide information, from type and tapAfterSearch are passed; the
        // keep entity, place and prefetched detail are not.
        return new PlaceDetailFragmentParam(
                param.getQueryBuilder(),
                param.getGuideInformation(),
                param.getFrom(),
                param.getTapAfterSearch()
        );
    }

    /**
     * Sets up the toolbar, back handling and favorite button. It then renders a prefetched detail
     * through the same three handlers a fetch uses, or starts a fetch. It runs from onViewCreated
     * when online and again from the error view's retry.
     */
    private void initializeView() {
        setToolbarToActionBar(R.id.toolbar_layout, getView());
        ScreenUtils.setStatusBarMargin(getActivity(), getView(), R.id.toolbar_layout);

        routeSearchManager = RouteSearchManager.getInstance();

        setOnKeyListener();
        // タッチイベントをここで消費する
        binding.contentLayout.setOnTouchListener((view, event) -> true);

        initFavoriteButton();

        placeDetailEntity = param.getPlaceDetailEntity();
        guideInformationEntity = param.getGuideInformation();

        if (placeDetailEntity != null) {
            // On the prefetched path the three handlers run one after another on this thread, so
            // the progress is shown and hidden at once around the rendering.
            ProgressInjector progressInjector = new ProgressInjector.Builder().build(getContext(), binding.photoContainer);

            // No SubscribeだがProgressを出す為に行う。
            handleDoOnSubscribe(progressInjector);

            handleSubscribe();

            // No SubscribeだがProgressを消す為に行う。
            handleAfterTerminate(progressInjector);

        } else {
            loadPlaceDetailData();
        }

        initSelfCommentViewModel();
    }

    /**
     * The header and toolbar text are set before sendPV. The favorite binder receives the detail
     * before bind. favoriteButtonsBinder is used without a null check here because
     * initFavoriteButton creates it earlier in initializeView.
     */
    private void createHeaderAndModules() {
        initializeFeatureViewPager();
        initializeToolbarTextView();
        getCustomLoggerManager().sendPV(false);
        initializeModules();
        favoriteButtonsBinder.setPlaceDetail(placeDetailEntity);
        favoriteButtonsBinder.bind();
        setShareMenuItemDate();
    }

    /**
     * Copies self comments from the activity-scoped view model into the current result and
     * refreshes the list. The identity check skips values this fragment stored itself in
     * getSelfComments.
     */
    private void initSelfCommentViewModel() {
        if (getView() == null) {
            return;
        }

        selfCommentViewModel.getSelfComments().observe(getViewLifecycleOwner(), selfCommentsEntity -> {
            if (placeDetailEntity != null && placeDetailEntity.getResult() != null) {
                // 同じ内容なのでリターン
                if (placeDetailEntity.getResult().getSelfCommentsEntity() == selfCommentsEntity) {
                    return;
                }

                placeDetailEntity.getResult().setSelfCommentsEntity(selfCommentsEntity);

                if (adapter == null) {
                    return;
                }

                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The null check makes this run its setup once per view. initFavoriteButton and
     * onCreateOptionsMenu both call it, and a retry reruns initializeView, but the login and
     * favorite result observers are not registered twice.
     */
    private FavoriteButtonsBinder initializeFavoriteButtonsBinder() {
        if (favoriteButtonsBinder == null) {
            favoriteButtonsBinder = new FavoriteButtonsBinder(
                    FavoriteModel.FavoriteListType.POI,
                    getActivity(),
                    param.getKeepEntity(),
                    getViewLifecycleOwner(),
                    null);
            // Click and event logging from the binder go through the custom logger manager.
            favoriteButtonsBinder.setUltTracker((category, label, pos) -> getCustomLoggerManager().logClick(category, label, pos));
            favoriteButtonsBinder.setAnalytics((eventName, eventParams) -> getCustomLoggerManager().logEvent(eventName, eventParams, false));
            loginViewModel.getStateEvents().observe(getViewLifecycleOwner(),
                    new FavoriteErrorObserver(this, favoriteButtonsBinder, true, null));
            favoriteResultViewModel.getEvents().observe(getViewLifecycleOwner(),
                    new FavoriteStatusObserver(this, favoriteButtonsBinder, true, binding.shareContainer, null));
        }
        return favoriteButtonsBinder;
    }

    /**
     * Rebuilds the module list for the current detail on every load, then starts the summary route
     * search whose result reaches onSuccessSummarySearch or onErrorSummarySearch.
     */
    private void initializeModules() {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        Place place = param.getPlace();
        if (place != null) {
            // A place from the arguments overrides the result name and the title of the first
            // title001 module only.
            placeDetailEntity.getResult().setName(place.getName());

            for (ModuleEntity module : placeDetailEntity.getResult().getModules()) {
                if (module.getType().equals("title001")) {
                    module.getContents().setTitle(place.getName());
                    break;
                }
            }
        }

        adapter = new PlaceDetailRecyclerAdapter(
                getMainActivity(),
                this,
                placeDetailEntity.getResult().getModules(),
                placeDetailEntity,
                ult,
                getCustomLoggerManager(),
                PlaceDetailExtensions.hasDatabaseCopyright(placeDetailEntity));

        // The static map pops back to the poi card stack when fromType is FROM_POI_CARD; otherwise
        // it opens a poi card for this result with "poidtl".
        adapter.setStaticMapListener((vh, v, position, contsId) -> {
            if (this.fromType == DetailCommonBundle.FromType.FROM_POI_CARD) { // poi-cardページから来た場合
                PoiCardBackHandler.popPoiCardFragments(getActivity());
            } else {
                PoiCardFragment.open(getMainActivity(), placeDetailEntity.getResult(), "poidtl");
            }
        });

        binding.recyclerView.setAdapter(adapter);

        // Without location permission the summary search is skipped and isEnabledLocation is set
        // for the route button's logging.
        if (!IndoorLocationController.getInstance().updatePermissionState(getActivity())) {
            isEnabledLocation = true;
            return;
        }

        // getInstance returns a shared manager, so its earlier state is cleared before this search
        // starts.
        routeSearchManager.clearSearchState();

        RoutePlace routePlace = RoutePlace.from(placeDetailEntity.getResult());

        routeSearchManager.searchFromCurrentLocation(routePlace);
    }

    private void initializeToolbarTextView() {
        if (favoriteButtonsBinder != null) {
            favoriteButtonsBinder.addTextView(binding.titleText);
        }
        AppBarAlphaBinder.bindAlpha(binding.appBar, binding.titleText);
    }

    /**
     * Wires the tooltip presenter, the feedback button, the favorite button, the initial navi
     * button, route clicks, scroll logging and the app bar link, then marks the view as
     * initialized.
     */
    private void initFavoriteButton() {
        new FavoriteButtonTooltipPresenter(getViewLifecycleOwner(), this, binding.floatTooltip, ult);

        ClickListenerUtils.setThrottledClickListener(
                binding.feedbackButton,
                view -> {
                    getCustomLoggerManager().logClick("favfb", "lstbtn", 0);
                    // The feedback button opens the favorite list and hides shareContainer.
                    FavoriteFragment.open(getMainActivity());
                    this.binding.shareContainer.setVisibility(View.GONE);
                });

        initializeFavoriteButtonsBinder().setFavoriteButton(binding.includeTooltip.favoriteButton);

        // The navi button starts as walk with false; setRouteSearchButton replaces it once a
        // summary resolves to WALK or CAR.
        NaviButtonViews.showWalk(binding.callButton, false, getContext());

        // Clicks are throttled, and setRouteButtonClick picks its branch from the clicked view's
        // id.
        ClickListenerUtils.setThrottledClickListener(binding.routeContainer,
                view -> setRouteButtonClick(view));
        binding.recyclerView.setOnTouchListener(new ScrollLogTouchListener(ult, getCustomLoggerManager(), favoriteButtonToolTipViewModel));

        binding.recyclerView.initAppBar(binding.appBar);
        isInitializeView = true;
    }

    public boolean isInitializeView() {
        return isInitializeView;
    }

    public boolean getFavoriteStatus() {
        return favoriteButtonsBinder.isFavorite();
    }
    @Override
    public SpaceId getHierarchyId() {
        return SpaceId.PlaceDetail;
    }

    @Override
    public TabFragmentType getTabFragmentType() {
        return TabFragmentType.PLACE_DETAIL;
    }

    @Override
    public String getTabTitle() {
        return placeDetailEntity.getResult().getName();
    }

    /**
     * ADDRESS results get a flat toolbar and no photo area. Other results show the capped image
     * list in the pager, or the no-image placeholder when that list is empty, sized by
     * setFvImageHeight.
     */
    private void initializeFeatureViewPager() {
        if (placeDetailEntity == null) {
            return;
        }

        if (PlaceResultType.ADDRESS.equals(getPlaceResultType())) {
            if (appBarIconsViewBinder != null) {
                appBarIconsViewBinder.forceLightStyle();
            }
            binding.shadowView.setVisibility(View.GONE);
            binding.toolbar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.common_surface));
            binding.appBar.setTargetElevation(0f);
            binding.divider.setVisibility(View.VISIBLE);
        } else {
            List<ImageEntity_> imageEntityItems = getAllImages();
            List<ImageEntity_> imageList = getViewPagerImages(imageEntityItems);
            placeDetailEntity.getResult().getSupplementsEntity();
            if (imageList.isEmpty()) {
                binding.photoImage.setImageResource(
                        R.drawable.noimage_poi_bg
                );

                binding.photoImage.setVisibility(View.VISIBLE);
                setFvImageHeight(binding.photoImage);
            } else {
                PlaceDetailImagePagerAdapter feautureViewPagerAdapter = new PlaceDetailImagePagerAdapter(
                        getMainActivity(),
                        imageList,
                        imageEntityItems,
                        placeDetailEntity.getResult(),
                        ult,
                        getCustomLoggerManager());

                binding.photoPager.setAdapter(feautureViewPagerAdapter);
                // One image means no indicator; two or more attach it to the pager.
                if (imageList.size() > INVISIBLE_CAROUSEL_IMAGE_SIZE) {
                    binding.pageIndicator.setViewPager(binding.photoPager);
                }

                // A reload replaces the previous listener rather than stacking a new one.
                if (photoPageChangeListener != null) {
                    binding.photoPager.removeOnPageChangeListener(photoPageChangeListener);
                }
                photoPageChangeListener = new ViewPager.OnPageChangeListener() {
                    // Starts at 0, the first page, and holds the last position this listener
                    // reported.
                    private int lastPosition;

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        return;
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        // Logs fvswipe with dir whenever the reported page differs from the last
                        // one. ViewPager reports the leftmost visible page, so a drag from page 0
                        // logs right only after page 1 settles, while a drag back from page 2 logs
                        // left as soon as page 1 comes into view.
                        if (position < lastPosition) {
                            HashMap<String, String> dir = new HashMap<>();
                            dir.put("dir", "left");
                            getCustomLoggerManager().logEvent("fvswipe", dir, false);
                        } else if (lastPosition < position) {
                            HashMap<String, String> dir = new HashMap<>();
                            dir.put("dir", "right");
                            getCustomLoggerManager().logEvent("fvswipe", dir, false);
                        }

                        this.lastPosition = position;
                    }

                    @Override
                    public void onPageSelected(int position) {
                        return;
                    }
                };
                binding.photoPager.addOnPageChangeListener(photoPageChangeListener);

                setFvImageHeight(binding.photoPager);
            }
        }
    }

    /**
     * Copies up to MAX_VIEW_PAGER_IMAGE entries in order; an empty input gives an empty list.
     */
    private List<ImageEntity_> getViewPagerImages(List<ImageEntity_> allImages) {
        List<ImageEntity_> imageList = new ArrayList<>();
        int imageCount = 0;
        for (ImageEntity_ imageEntity : allImages) {
            if (imageCount < MAX_VIEW_PAGER_IMAGE) {
                imageList.add(imageEntity);
                imageCount++;
            } else {
                break;
            }
        }

        return imageList;
    }

    /**
     * Prefers the image list of the first IMAGE_001 module when that list is non-empty. The loop
     * stops at that module even when its list is empty.
     */
    private List<ImageEntity_> getAllImages() {
        for (ModuleEntity module : placeDetailEntity.getResult().getModules()) {
            PlaceDetailModule type = PlaceDetailModule.fromId(module.getType());
            if (PlaceDetailModule.IMAGE_001.equals(type)) {
                if (EmptyUtils.isNotEmptyCollection(module.getContents().getImages())) {
                    return module.getContents().getImages();
                }
                break;
            }
        }

        // Fallback: the result's single image is wrapped as a one-entry list with only the normal
        // image set, or an empty list is returned when there is no image.
        ImageEntity entity = placeDetailEntity.getResult().getImage();
        if (entity == null) {
            return Collections.emptyList();
        }


        ImageEntity_ imageEntity = new ImageEntity_();

        ImageEntity__ imageEntity_ = new ImageEntity__();
        imageEntity_.setNormal(entity.getNormal());

        imageEntity.setImage(imageEntity_);
        List<ImageEntity_> list = new ArrayList<>();
        list.add(imageEntity);

        return list;
    }

    private void saveHistory(@Nullable String gid, @Nullable String title) {
        Context context = getContext();
        if (context != null && gid != null && title != null) {
            new SearchHistoryStore(context).savePlaceDetail(title, gid);
        }
    }

    /**
     * Runs from handleSubscribe, so the recommendation count for this gid goes up on every load,
     * including reloads after uploads and posts.
     */
    private void saveFavoritePoiRecommder() {
        if (placeDetailEntity.getResult() != null) {
            new FavoriteRecommendStore().incrementRecommend(placeDetailEntity.getResult().getGid());
        }
    }

    private void setFvImageHeight(View imageView) {
        ScreenUtils.setViewHeight(
                (int) (ScreenUtils.getVisibleContentHeight(getMainActivity()) * FV_IMAGE_HEIGHT_PROPORTION),
                imageView);
    }

    // -----------------------------------------------------------------------------------------
    // public
    // -----------------------------------------------------------------------------------------

    @Override
    public void onUploadCompleted() {
        // Reloads after any finished upload; no gid is checked here.
        loadPlaceDetailData();
    }

    @Override
    public void onUploadProgressChanged() {
        // no action
    }

    @Override
    public void onCommentPostCompleted(ReviewPostRequestEntity requestEntity) {
        // Posts for other places are ignored. Removing the gid here keeps onForeground from
        // handling the same post again.
        if (placeDetailEntity != null && placeDetailEntity.getResult() != null) {
            if (reviewPostService == null) {
                return;
            }

            if (!requestEntity.getGid().equals(placeDetailEntity.getResult().getGid())) {
                return;
            }

            reviewPostService.getPostedGids().remove(requestEntity.getGid());
            selfCommentViewModel.getLoading().setValue(false);
            loadPlaceDetailData();
        }
    }

    @Override
    public void onError(Throwable error) {
        // no action
    }

    @Override
    public void onDeleteCompleted(String gid) {
        // Reloads whatever gid was deleted.
        loadPlaceDetailData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPoiEvent(PlaceDetailEvent event) {
        // Ignored while this fragment is hidden. ROUTE_SEARCH opens the route screen with the
        // event's transit type and then may show the route notice.
        if (isHidden()) {
            return;
        }

        switch (event.type) {
            case ROUTE_SEARCH:
                AppLogger2.logDebug("PlaceDetailEvent: ROUTE_SEARCH");
                RouteFragment.open(getMainActivity(),
                        RoutePlace.from(placeDetailEntity),
                        event.transitType,
                        RouteResultBundle.FromType.FROM_POI_DETAIL,
                        getHierarchyId().getSreenName());
                routeNoticeDialogCheckAndShow();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchResultEvent(SearchResultEvent event) {
        // A favorite update elsewhere refreshes the module list.
        if (event.type == SearchResultEvent.Type.UPDATE_POI_FAVORITE) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSuccessDetailSearch() {
        // mapContainer, disabled in searchTransitTime, is enabled again. The pending flag then
        // opens walking navi, or sets route mode 0 and opens car navi. The flag is cleared first,
        // so a later detail result does not open navi again.
        binding.mapContainer.setEnabled(true);

        MainActivity mainActivity = getMainActivity();
        if (mainActivity == null) {
            return;
        }

        if (searchingDetailWalk) {
            searchingDetailWalk = false;
            NaviFragment.open(mainActivity, NaviFromType.POI_DETAIL);
        } else if (searchingDetailCar) {
            searchingDetailCar = false;
            mainActivity.getNaviFragmentManager().setRouteMode(0);
            CarnaviFragment.open(mainActivity);
        }
    }

    @Override
    public void onSuccessSummarySearch() {
        // A null summary info counts as an OTHER summary error.
        RouteSearchManager.SummaryInfo summaryInfo = routeSearchManager.getSummaryInfo();
        if (summaryInfo == null) {
            onErrorSummarySearch(RouteSearchManager.RouteSearchError.OTHER);
            return;
        }

        // With a pending walk or car request, the first summary of that type is selected for the
        // detail search, and a missing one is handled as a detail error.
        if (searchingDetailWalk) {
            NKSummaryData selectingSummary = summaryInfo.getFirstSummary(RouteSearchManager.TransitType.WALK);
            if (selectingSummary == null) {
                onErrorDetailSearch(RouteSearchManager.RouteSearchError.OTHER);
                return;
            }
            routeSearchManager.selectSummary(selectingSummary);
        } else if (searchingDetailCar) {
            NKSummaryData selectingSummary = summaryInfo.getFirstSummary(RouteSearchManager.TransitType.CAR);
            if (selectingSummary == null) {
                onErrorDetailSearch(RouteSearchManager.RouteSearchError.OTHER);
                return;
            }
            routeSearchManager.selectSummary(selectingSummary);
        } else {
            // Without a pending request, the summary goes to the first MAP_001 module found, and
            // the route button is set from it.
            for (ModuleEntity module : placeDetailEntity.getResult().getModules()) {
                if (!PlaceDetailModule.MAP_001.type.equals(module.getType())) {
                    continue;
                }

                int index = adapter.indexOf(module);
                if (index >= 0) {
                    adapter.notifyItemChanged(index);
                    adapter.setSummaryInfo(summaryInfo);
                }
                break;
            }

            setRouteSearchButton(summaryInfo);
        }
    }

    @Override
    public void onErrorSummarySearch(RouteSearchManager.RouteSearchError routeSearchError) {
        // Resets the permission-failed marker, so the train button then logs err. A pending navi
        // request is ended as a detail error.
        isEnabledLocation = false;
        if (searchingDetailWalk || searchingDetailCar) {
            onErrorDetailSearch(routeSearchError);
        }
    }

    @Override
    public void onErrorDetailSearch(RouteSearchManager.RouteSearchError routeSearchError) {
        searchingDetailWalk = false;
        searchingDetailCar = false;
        binding.mapContainer.setEnabled(true);
    }

    @NonNull
    private PlaceResultType getPlaceResultType() {
        if (placeDetailEntity == null) {
            return PlaceResultType.NORMAL;
        } else {
            return PlaceResultType.getFromTypeString(placeDetailEntity.getResult().getType());
        }
    }

    private boolean hasPlaceDetailEntity() {
        return placeDetailEntity != null;
    }

    // -----------------------------------------------------------------------------------------
    // on touch
    // -----------------------------------------------------------------------------------------

    private void setOnKeyListener() {
        // The toolbar's navigation icon runs the same back handling and logs hed/bckbtn.
        binding.toolbar.setNavigationOnClickListener(view -> {
            executeBackEvent();
            getCustomLoggerManager().logClick("hed", "bckbtn", 0);
        });

        View view = getView();
        // Back is handled only when this fragment or its parent is the top fragment, and only on
        // key up, so one press triggers one back event. The view must be focusable in touch mode
        // and focused to get keys, which onForeground requests again.
        view.setOnKeyListener((v, keyCode, event) -> {
            if (getMainActivity().sameAsLastFragmentOnTopView(this)
                    || getMainActivity().sameAsLastFragmentOnTopView(getParentFragment())) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    executeBackEvent();

                    return true;
                }
            }
            return false;
        });
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    private void executeBackEvent() {
        // From a poi card, back is posted as an event instead of going through the activity.
        if (fromType == DetailCommonBundle.FromType.FROM_POI_CARD) { // poi-cardページから来た場合
            EventBus.getDefault().post(SearchResultEvent.createBack());
        } else {
            getActivity().onBackPressed();
        }
    }

    // -----------------------------------------------------------------------------------------
    // route right bottom
    // -----------------------------------------------------------------------------------------

    private void setRouteButtonClick(View v) {
        // Does nothing unless the fragment is resumed and a result exists. The walk or car branch
        // follows isWalkNavi, which setRouteSearchButton sets from the resolved transit type.
        if (!isAtLeastResumed()) {
            return;
        }

        if (placeDetailEntity == null || placeDetailEntity.getResult() == null) {
            return;
        }

        int id = v.getId();
        if (id == R.id.route_search_layout) {
            if (placeDetailEntity.getResult().isWalkNavi()) {
                // Walking navi while offline shows the network error dialog and starts no search.
                if (!NetworkUtils.isConnected()) {
                    FragmentActivity activity = getMainActivity();
                    if (activity == null) {
                        return;
                    }
                    CommonDialogFragment.createDialogOfType(CommonDialogFragment.DialogType.COMMON_NETWORK_ERROR)
                            .show(activity.getSupportFragmentManager(), "");
                    return;
                }

                getCustomLoggerManager().logClick("fltnavi", "wlknav", 0);

                // The flag stays false when the permission check fails, so the listener callbacks
                // do not open walking navi.
                searchingDetailWalk = searchTransitTime(RoutePlace.from(placeDetailEntity));
                if (searchingDetailWalk) {
                    routeNoticeDialogCheckAndShow();
                }
            } else {
                // Car navi needs the navi button to be visible.
                if (binding.callButton.getVisibility() != View.VISIBLE) {
                    return;
                }

                getCustomLoggerManager().logClick("fltnavi", "carnavi", 0);

                searchingDetailCar = searchTransitTime(RoutePlace.from(placeDetailEntity));
            }
        } else if (id == R.id.route_train_layout) {
            // rutstate is locoff when no summary exists and the permission check failed earlier,
            // err when no summary exists otherwise, and none when a summary is available.
            if (routeSearchManager.getSummaryInfo() == null) {
                HashMap<String, String> rutstate = new HashMap<>();
                rutstate.put("rutstate", isEnabledLocation ? "locoff" : "err");
                getCustomLoggerManager().logClick("fltnavi", "rutbtn", 0, rutstate);
            } else {
                HashMap<String, String> rutstate = new HashMap<>();
                rutstate.put("rutstate", "none");
                getCustomLoggerManager().logClick("fltnavi", "rutbtn", 0, rutstate);
            }
            routeNoticeDialogCheckAndShow();

            RouteSearchManager.TransitType transitType = null;
            // Once the renewal popup has shown, a tap stores RENEWAL_TRANSIT_SHOWED and opens the
            // route with TOTAL; otherwise the transit type passed is null.
            if (isShowedRenewalTransitPopup) {
                StorageManager.write(OnBoardingPopup.RENEWAL_TRANSIT_SHOWED, true);
                transitType = RouteSearchManager.TransitType.TOTAL;
            }

            RouteFragment.open(getMainActivity(),
                    RoutePlace.from(placeDetailEntity),
                    transitType,
                    RouteResultBundle.FromType.FROM_POI_DETAIL,
                    this.getHierarchyId().getSreenName()
            );
        }
    }

    private void setRouteSearchButton(final RouteSearchManager.SummaryInfo summaryInfo) {
        // A null type leaves the button unchanged, and types other than WALK and CAR skip the
        // switch but can still trigger the popup.
        RouteSearchManager.TransitType transitType = TransitTypeResolver.resolveTransitType(summaryInfo, routeSearchManager.conditions);

        if (transitType == null) {
            return;
        }

        switch (transitType) {
            case WALK:
                NaviButtonViews.showWalk(binding.callButton, true, getContext());
                ClickListenerUtils.setThrottledClickListener(binding.mapContainer,
                        view -> setRouteButtonClick(view));

                placeDetailEntity.getResult().setIsWalkNavi(true);
                break;
            case CAR:
                // The car button receives whether any car summaries exist, and isWalkNavi is set
                // false so the next click takes the car branch.
                NaviButtonViews.showCar(binding.callButton,
                        summaryInfo.getSummaries(RouteSearchManager.TransitType.CAR).size() > 0, getContext());
                ClickListenerUtils.setThrottledClickListener(binding.mapContainer,
                        view -> setRouteButtonClick(view));

                placeDetailEntity.getResult().setIsWalkNavi(false);
                break;
        }

        // The popup is tried at most once per view, only for a type other than WALK and only when
        // the stored step allows it. A visible favorite tooltip skips the popup, but the attempt
        // is still used up.
        if (transitType != RouteSearchManager.TransitType.WALK && canShowRenewalTransitPopup && enableRenewalTransitPopup) {
            enableRenewalTransitPopup = false;
            if (getMainActivity() != null && binding.floatTooltip.getVisibility() != View.VISIBLE) {
                isShowedRenewalTransitPopup = OnBoardingPopups.INSTANCE.showTransitOnboardingForPlace(
                        getMainActivity().getMapViewFragment(),
                        binding.routeButton,
                        ult,
                        getCustomLoggerManager());
            }
        }
    }

    // -----------------------------------------------------------------------------------------
    // menu item
    // -----------------------------------------------------------------------------------------

    private void setShareMenuItem(Menu menu) {
        // The share item logs its clicks through the custom logger, and its content is filled once
        // a detail is present.
        shareMenuItemBinder = new ShareController(getActivity(),
                menu.findItem(R.id.menu_share));
        shareMenuItemBinder.bind();
        shareMenuItemBinder.setUltLogger((category, label, pos) -> getCustomLoggerManager().logClick(category, label, pos));
        setShareMenuItemDate();
    }

    /**
     * Shares the result name with the URL from PlaceDetailExtensions. It is skipped until both a
     * detail and a share controller exist.
     */
    private void setShareMenuItemDate() {
        if (placeDetailEntity == null) {
            return;
        }

        if (placeDetailEntity.getResult() == null) {
            return;
        }

        String shareUrl = PlaceDetailExtensions.getShareUrl(placeDetailEntity);
        String shareText = placeDetailEntity.getResult().getName();
        if (shareMenuItemBinder != null) {
            shareMenuItemBinder.setShareContent(shareText, shareUrl);
        }
    }

    // -----------------------------------------------------------------------------------------
    // private
    // -----------------------------------------------------------------------------------------

    private void routeNoticeDialogCheckAndShow() {
        // Shows RouteNoticeDialog for this gid only when PoiResultKt's check on the result returns
        // true. Callers must already have a loaded result.
        if (PoiResultKt.isTokyo2020Competition(placeDetailEntity.getResult())) {
            RouteNoticeDialog.show(
                    getMainActivity(),
                    "",
                    placeDetailEntity.getResult().getGid());
        }
    }

    /**
     * Returns whether a search started, and callers store the result in searchingDetailWalk or
     * searchingDetailCar. Without location permission a toast shows and false is returned.
     * Otherwise mapContainer stays disabled until onSuccessDetailSearch or onErrorDetailSearch
     * enables it.
     */
    private boolean searchTransitTime(@NonNull final RoutePlace routePlace) {
        if (!IndoorLocationController.getInstance().updatePermissionState(getActivity())) {
            ToastMessages.showLocationDisabledToast();
            return false;
        }

        routeSearchManager.searchFromCurrentLocation(routePlace);
        binding.mapContainer.setEnabled(false);
        return true;
    }

    // -----------------------------------------------------------------------------------------
    // static
    // -----------------------------------------------------------------------------------------

    public static void open(MainActivity mainActivity, PoiResultEntity entity, DetailCommonBundle.FromType from) {
        String gid = entity.getGid();
        KeepEntity keep = entity.getKeep();
        CoordinatesEntity coordinates = entity.getCoordinates();
        // A keep entry's name replaces the entity name. The coordinates are always set, but the
        // gid only when it is non-null.
        Place.Builder builder = new Place.Builder()
                .setName(entity.getName())
                .setLatLng(new Coordinates(coordinates.getLat(), coordinates.getLon()));
        if (gid != null) {
            builder.setGid(gid);
        }
        if (keep != null) {
            builder.setName(keep.getName());
        }
        open(mainActivity, builder.build(), keep, from);
    }

    /**
     * Opens by gid alone.
     */
    public static void open(MainActivity mainActivity, @NonNull String gid, DetailCommonBundle.FromType from) {
        open(
                mainActivity,
                new PlaceDetailModel.QueryBuilder().gid(gid),
                null, null,
                from);
    }

    /**
     * Opens by the favorite item's coordinates with its poi keep entry; no gid is sent.
     */
    public static void open(MainActivity mainActivity, @NonNull ItemEntity entity, DetailCommonBundle.FromType from) {
        open(
                mainActivity,
                new PlaceDetailModel.QueryBuilder().coordinates(new Coordinates(entity.getLat(), entity.getLng())),
                entity.getPoi().getKeep(),
                null,
                from);
    }

    /**
     * Coordinates are added only when both lat and lon are present, so a scheme with just one of
     * them depends on gid or uid.
     */
    public static void open(MainActivity mainActivity, @NonNull PoiSchemeParameter parameter, DetailCommonBundle.FromType from) {
        Coordinates coordinates = null;
        if (parameter.getLat() != null && parameter.getLon() != null) {
            coordinates = new Coordinates(parameter.getLat(), parameter.getLon());
        }

        open(
                mainActivity,
                new PlaceDetailModel.QueryBuilder()
                        .coordinates(coordinates)
                        .gid(parameter.getGid())
                        .uid(parameter.getUid()),
                null,
                null,
                from);
    }

    /**
     * Like the poi scheme variant but also passes ac and az, which are dropped again when gid or
     * uid is present.
     */
    public static void open(MainActivity mainActivity, @NonNull PinSchemeParameter pinSchemeParameter, DetailCommonBundle.FromType from) {
        Coordinates coordinates = null;
        if (pinSchemeParameter.getLat() != null && pinSchemeParameter.getLon() != null) {
            coordinates = new Coordinates(pinSchemeParameter.getLat(), pinSchemeParameter.getLon());
        }

        open(
                mainActivity,
                new PlaceDetailModel.QueryBuilder()
                        .coordinates(coordinates)
                        .gid(pinSchemeParameter.getGid())
                        .uid(pinSchemeParameter.getUid())
                        .ac(pinSchemeParameter.getAc())
                        .az(pinSchemeParameter.getAz()),
                null,
                null,
                from);
    }

    public static void open(
            MainActivity mainActivity,
            @NonNull Place place,
            @Nullable KeepEntity keep,
            @Nullable DetailCommonBundle.FromType from) {
        // Opens by the place's coordinates and gid, keeping the place so its name overrides the
        // fetched one.
        open(
                mainActivity,
                new PlaceDetailModel.QueryBuilder()
                        .coordinates(place.getCoordinates())
                        .gid(place.getGid()),
                keep, place, from
        );
    }

    private static void open(
            MainActivity activity,
            PlaceDetailModel.QueryBuilder builder,
            @Nullable KeepEntity keep,
            @Nullable Place place,
            DetailCommonBundle.FromType from) {
        // Every public open variant ends up here.
        openPoiDetail(
                activity,
                new PlaceDetailFragmentParam(builder, keep, place, from),
                from);
    }

    private static void openPoiDetail(MainActivity activity,
                                      PlaceDetailFragmentParam param,
                                      DetailCommonBundle.FromType from) {

        // Fetches the detail before opening anything, with the same key rules and 60 second
        // timeout as loadPlaceDetailData.
        PlaceDetailModel.QueryBuilder queryBuilder = param.getQueryBuilder();
        if (queryBuilder == null) {
            return;
        }

        Map<String, String> query = queryBuilder.resolution(ScreenUtils.getFloorDensity())
                                                .build();

        if ((query.containsKey("lat") && query.containsKey("lon"))
                || query.containsKey("gid")
                || query.containsKey("uid")
                || query.containsKey("ac")) {

            if (query.containsKey("gid") || query.containsKey("uid")) {
                query.remove("ac");
                query.remove("az");
            }

            // On error a plain PlaceDetailFragment with the param opens and fetches for itself,
            // and the error is then passed to AppLogger2.
            new PlaceDetailModel().getPlaceDetail(query)
                    .timeout(60L, TimeUnit.SECONDS)
                    .doOnError((throwable) -> {
                        final Fragment detailFragment = new PlaceDetailFragment();
                        detailFragment.setArguments(param.toBundle());
                        activity.openOuterFragment(detailFragment);
                    })
                    .subscribe(placeDetailEntity -> {
                        // A restaurant type on phone, as PoiCardManager decides, opens
                        // PoiWebFragment with the result and the from type instead of this
                        // fragment.
                        if (placeDetailEntity.getResult() != null && PoiCardManager.isRestaurantOnPhone(
                                activity,
                                placeDetailEntity.getResult().getType())) {
                            // WebViewに切り替わる
                            final Fragment detailFragment = new PoiWebFragment();
                            Bundle args = new Bundle();
                            args.putSerializable("KEY_POI_RESULT_ENTITY", placeDetailEntity.getResult());
                            args.putSerializable("KEY_FROM_POI", from);
                            detailFragment.setArguments(args);
                            activity.openOuterFragment(detailFragment);
                        } else {
                            // Otherwise the result is stored in param, so initializeView renders
                            // it without a second fetch.
                            param.setPlaceDetailEntity(placeDetailEntity);
                            open(activity, param);
                        }
                    }, AppLogger2::logThrowable);

        } else {
            AppLogger2.logInfo("latlng, gid, uid, acのいずれも設定されていない");
        }
    }

    private static void open(MainActivity activity, PlaceDetailFragmentParam param) {
        // Opened as a tab page through FragmentNavigationKt with the param.
        FragmentNavigationKt.openFragment(activity, PlaceDetailFragment.class, param, false);
    }

    public void sendCloseEvent() {
        // Logs a close event with dir down.
        HashMap<String, String> dir = new HashMap<>();
        dir.put("dir", "down");
        getCustomLoggerManager().logEvent("close", dir, false);
    }

    public void setTopImageHeight(int topImageHeight) {
        // Sets the app bar's height, not the photo view's.
        ScreenUtils.setViewHeight(topImageHeight, binding.appBar);
    }
}
