/*
 * Shows the detail screen for one event: it loads the event's data, then builds the image header,
 * title, content rows, favorite and share controls, and a walking-route summary from the user's
 * current location. onActivityCreated binds the view and, when the network is connected, calls
 * initializeView; otherwise it shows a connection error whose retry calls initializeView again.
 * initializeView sends one detail request, and its response fills placeDetailEntity, after which
 * createHeaderAndModules builds every data-driven part. Route search results come back through the
 * RouteSearchManager listener methods, which are registered only while the fragment is in the
 * foreground and not hidden. Other screens talk to it through EventBus events and the static open
 * and newInstance methods.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.databinding.MainFeatureBinding;
import app.placedetail.ConnectionErrorView;
import app.placedetail.PlaceDetailPage;
import app.place.detail.PlaceDetailExtensions;
import rx.Subscription;
import rx.subscriptions.Subscriptions;
import app.ui.toolbar.ShareController;
import app.ui.toolbar.ToolbarIconController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import jp.co.weltalin.android.app.navi.lsp.consts.PlaceResultType;
import jp.co.weltalin.android.app.navi.lsp.detailcommon.DetailCommonBundle;
import jp.co.weltalin.android.app.navi.lsp.events.PlaceDetailEvent;
import jp.co.weltalin.android.app.navi.lsp.events.SearchResultEvent;
import jp.co.weltalin.android.app.navi.lsp.fragments.route.NaviFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.route.NaviFromType;
import jp.co.weltalin.android.app.navi.lsp.favorite.FavoriteErrorObserver;
import jp.co.weltalin.android.app.navi.lsp.favorite.FavoriteStatusObserver;
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.EventSchemeParameter;
import jp.co.weltalin.android.app.navi.lsp.models.EventDetailModel;
import jp.co.weltalin.android.app.navi.lsp.models.FavoriteModel;
import jp.co.weltalin.android.app.navi.lsp.models.Place;
import jp.co.weltalin.android.app.navi.lsp.models.PlaceDetailModel;
import jp.co.weltalin.android.app.navi.lsp.models.RoutePlace;
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates;
import jp.co.weltalin.android.app.navi.lsp.models.entities.content.EventEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet.KeepEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ContentsEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ImageEntity_;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ImageEntity__;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.ModuleEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.PlaceDetailEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.ImageEntity;
import jp.co.weltalin.android.app.navi.lsp.route.RouteResultBundle;
import jp.co.weltalin.android.app.navi.lsp.search.SearchHistoryStore;
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData;
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam;
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam;
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId;
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink;
import jp.co.weltalin.android.app.navi.lsp.utils.AppBarAlphaBinder;
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.ConnectionErrorHelper;
import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.ExternalUrlOpener;
import jp.co.weltalin.android.app.navi.lsp.utils.IndoorLocationController;
import jp.co.weltalin.android.app.navi.lsp.utils.NetworkUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.ProgressInjector;
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager;
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2;
import jp.co.weltalin.android.app.navi.lsp.utils.ToastMessages;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LiveEventViewModel;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.StateEventViewModel;
import jp.co.weltalin.android.app.navi.lsp.views.adapters.ImagePagerAdapter;
import jp.co.weltalin.android.app.navi.lsp.views.adapters.eventdetail.EventDetailModule;
import jp.co.weltalin.android.app.navi.lsp.views.adapters.eventdetail.EventDetailRecyclerAdapter;
import jp.co.weltalin.android.app.navi.lsp.views.ButtonStyler;
import jp.co.weltalin.android.app.navi.lsp.views.viewBinder.FavoriteButtonsBinder;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import jp.co.weltalin.android.navikit.route.summarysearch.data.NKSummaryData;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds the response in placeDetailEntity, and most methods stay inert until it is set: they
 * return early, do nothing when a field is null, or run only from the response handler.
 */
public class EventDetailFragment extends BaseFragment implements RouteSearchManager.RouteSearchListener {

        /**
         * The page indicator is attached only when the pager holds more than this many images, so
         * a single image shows no dots.
         */
        private static final int INVISIBLE_CAROUSEL_IMAGE_SIZE = 1;
        /**
         * The pager shows at most this many images, in list order; with 10 images only the first 6
         * appear, though the adapter still receives the full list.
         */
        public static final int MAX_VIEW_PAGER_IMAGE = 6;
        /**
         * Share of the visible content height given to the header image; with 1500 px visible the
         * header becomes (int)(1500 * 0.32) = 480 px.
         */
        public static final float FV_IMAGE_HEIGHT_PROPORTION = 0.32f;

        /**
         * Created in setShareMenuItem when the options menu is built, so it stays null until then.
         */
        @Nullable
        private ShareController shareMenuItemBinder;
        /**
         * Bound in onActivityCreated; every view access in this class goes through it.
         */
        private MainFeatureBinding binding;

        private DetailCommonBundle bundle;

        /**
         * Created only after a detail response arrives, so event handlers check it for null.
         */
        @Nullable
        private EventDetailRecyclerAdapter adapter;
        /**
         * Null until the detail request succeeds; getAllImages, initializeModules and
         * convertPlaceToEvent dereference it without checking, so they run only from the response
         * handler.
         */
        @Nullable
        private PlaceDetailEntity placeDetailEntity;
        /**
         * Becomes true only when initializeView runs to its end; an early return for a missing
         * query builder leaves it false.
         */
        private boolean isInitializeView = false;
        private ConnectionErrorHelper errorInjector;
        private ConnectionErrorView eventNotFoundViewInjector;
        private PlaceDetailPage ult;
        /**
         * Read by the summary and detail search callbacks to decide whether a summary result
         * should continue into a detailed walking search.
         */
        private boolean searchingDetail = false;
        /**
         * Set to true when the location permission check in initializeModules fails;
         * setRouteButtonClick reads it to choose the logged route state.
         */
        private boolean isEnabledLocation = false;
        /**
         * Defaults to FROM_OTHER and is replaced from the bundle only when a query builder is
         * present, so back handling and progress display depend on it.
         */
        private DetailCommonBundle.FromType fromType = DetailCommonBundle.FromType.FROM_OTHER;
        private FavoriteButtonsBinder favoriteButtonsBinder;
        /**
         * Starts as an empty subscription so onDestroyView can test and cancel it without a null
         * check, even when no request was made.
         */
        private Subscription eventDetailSubscription = Subscriptions.empty();
        private LiveEventViewModel favoriteResultViewModel;
        private StateEventViewModel loginViewModel;
        private RouteSearchManager routeSearchManager;

        public EventDetailFragment() {
        }

        /**
         * Builds the minimal event entity that the favorite binder needs: the result's uid as id,
         * its name, and the EVENT type string.
         */
        private EventEntity convertPlaceToEvent(@NonNull PlaceDetailEntity entity) {
            EventEntity eventEntity = new EventEntity();
            eventEntity.setId(entity.getResult().getUid());
            eventEntity.setName(entity.getResult().getName());
            eventEntity.setType(PlaceResultType.EVENT.getTypeString());
            return eventEntity;
        }

        /**
         * Runs once per detail response. The pager, title, page view beacon, module list and
         * bottom button are built first, and then the favorite binder gets the event. The binder
         * must already exist, because initializeView creates it before any response arrives. The
         * share content is filled here as well, in case the options menu was built before the data
         * arrived.
         */
        private void createHeaderAndModules() {
            initializeFeatureViewPager();
            initializeToolbarTextView();
            doViewBeaconWithPvRequestAfterInitialize();
            initializeModules();
            setEventFunctionButton();
            favoriteButtonsBinder.setEventEntity(convertPlaceToEvent(placeDetailEntity));
            favoriteButtonsBinder.bind();
            setShareMenuItemDate();
        }

        /**
         * Calls the base implementation directly, because this class overrides
         * doViewBeaconWithPvRequest with an empty body; the page view is therefore sent only after
         * the header and title have been built.
         */
        private void doViewBeaconWithPvRequestAfterInitialize(){
            super.doViewBeaconWithPvRequest();
        }

        /**
         * When opened from a POI card, back is handled by posting a back event on the bus, so the
         * card screen decides what to close; otherwise the activity's normal back handling runs.
         */
        private void executeBackEvent() {
            if (fromType == DetailCommonBundle.FromType.FROM_POI_CARD) {
                EventBus.getDefault().post(SearchResultEvent.createBack());
            } else {
                getActivity().onBackPressed();
            }
        }

        /**
         * Prefers the images of the IMAGE_001 module. If that module is missing or has no images,
         * it wraps the result's single image into a one-item list using only its normal URL, and
         * it returns an empty list when there is no image at all.
         */
        @NonNull
        private List<ImageEntity_> getAllImages() {
            @Nullable ContentsEntity contentsEntity = getContentsEntity(EventDetailModule.IMAGE_001);
            if (contentsEntity != null
                    && EmptyUtils.isNotEmptyCollection(contentsEntity.getImages())) {
                return contentsEntity.getImages();
            }
            ImageEntity image = placeDetailEntity.getResult().getImage();
            if (image == null) {
                return Collections.emptyList();
            }
            ImageEntity_ imageEntity = new ImageEntity_();
            ImageEntity__ imageEntity_ = new ImageEntity__();
            imageEntity_.setNormal(image.getNormal());
            imageEntity.setImage(imageEntity_);
            List<ImageEntity_> result = new ArrayList<>();
            result.add(imageEntity);
            return result;
        }

        /**
         * Returns the contents of the first module whose type matches, or null when no response
         * has arrived or no module matches.
         */
        @Nullable
        private ContentsEntity getContentsEntity(EventDetailModule eventDetailModule) {
            if (placeDetailEntity == null) {
                return null;
            }
            for (ModuleEntity entity : placeDetailEntity.getResult().getModules()) {
                if (eventDetailModule.getType().equals(entity.getType())) {
                    return entity.getContents();
                }
            }
            return null;
        }

        /**
         * Copies at most MAX_VIEW_PAGER_IMAGE images in their original order; an empty input gives
         * an empty list.
         */
        @NonNull
        private List<ImageEntity_> getViewPagerImages(@NonNull List<ImageEntity_> images) {
            List<ImageEntity_> result = new ArrayList<>();
            int count = 0;
            for (ImageEntity_ image : images) {
                if (count >= MAX_VIEW_PAGER_IMAGE) {
                    break;
                }
                result.add(image);
                count++;
            }
            return result;
        }

        /**
         * Creates the binder lazily, and at most once per value of the field, so initializeView
         * and onCreateOptionsMenu share one binder. The guard also keeps a retry of initializeView
         * from registering the login and favorite observers a second time. onActivityCreated
         * resets the field to null, so each new view gets a fresh binder tied to its own view
         * lifecycle owner.
         */
        private FavoriteButtonsBinder initializeFavoriteButtonsBinder() {
            if (favoriteButtonsBinder == null) {
                favoriteButtonsBinder = new FavoriteButtonsBinder(FavoriteModel.FavoriteListType.EVENT, getActivity(), bundle.getKeepEntity(), getViewLifecycleOwner(), null);
                favoriteButtonsBinder.setUltTracker((category, action, index) -> getCustomLoggerManager().logClick(category, action, index));
                favoriteButtonsBinder.setAnalytics((category, params) -> getCustomLoggerManager().logEvent(category, params, false));
                // The observers are scoped to the view lifecycle, so they stop delivering when the
                // view is destroyed. The view models they observe are activity-scoped, because
                // onCreate obtains them from the activity.
                loginViewModel.getStateEvents().observe(getViewLifecycleOwner(), new FavoriteErrorObserver(this, favoriteButtonsBinder, true, null));
                favoriteResultViewModel.getEvents().observe(getViewLifecycleOwner(), new FavoriteStatusObserver(this, favoriteButtonsBinder, true, null, null));
            }
            return favoriteButtonsBinder;
        }

        /**
         * With no images, the placeholder view is shown and sized instead of the pager. Otherwise
         * the pager gets the capped list, while the adapter also receives the full list and the
         * result.
         */
        private void initializeFeatureViewPager() {
            List<ImageEntity_> images = getAllImages();
            final List<ImageEntity_> viewPagerImages = getViewPagerImages(images);
            if (viewPagerImages.isEmpty()) {
                binding.noImageView.setVisibility(View.VISIBLE);
                // Resource id 0 clears any drawable, so the placeholder shows only its background.
                binding.noImageView.setImageResource(0);
                setFvImageHeight(binding.noImageView);
            } else if (placeDetailEntity != null) {
                ImagePagerAdapter adapter = new ImagePagerAdapter(
                        getMainActivity(),
                        viewPagerImages,
                        images,
                        placeDetailEntity.getResult()
                );
                binding.featureViewPager.setAdapter(adapter);
                // With exactly one image the indicator is never attached; with two or more it
                // follows the pager.
                if (INVISIBLE_CAROUSEL_IMAGE_SIZE < viewPagerImages.size()) {
                    binding.pagerIndicator.setViewPager(binding.featureViewPager);
                }
                setFvImageHeight(binding.featureViewPager);
            }
        }

        @NonNull
        @Override
        public SpaceId getHierarchyId() {
            return SpaceId.EventDetail;
        }

        /**
         * Describes the page view for logging: page type, content type and blank event fields,
         * plus the link groups and the links each group can log. The names in the link groups
         * match the categories and actions passed to logClick elsewhere in this class, such as
         * hed/bckbtn and fltnavi/rutbtn.
         */
        @Override
        public PageViewParam getPageViewParam() {
            HashMap<String, PageParam> params = new HashMap<>();
            params.put("pagetype", new PageParam("detail", true));
            params.put("conttype", new PageParam("event", true));
            params.put("evtid", new PageParam("", true));
            params.put("evtname", new PageParam("", true));
            params.put("plctype", new PageParam("", true));
            return new PageViewParam("\u30a4\u30d9\u30f3\u30c8\u30da\u30fc\u30b8\uff08native\uff09",
                    "EventDetail", true, params,
                    Arrays.asList(
                            new LinkData("hed", false, Arrays.asList(new UltLink("bckbtn", "0"))),
                            new LinkData("shr", false, Arrays.asList(new UltLink("shrbtn", "0"))),
                            new LinkData("fav", false, Arrays.asList(new UltLink("favbtn", "0"))),
                            new LinkData("cnt", false, Arrays.asList(new UltLink("call", "0"), new UltLink("rsv", "0"),
                                    new UltLink("web", "0"), new UltLink("share", "0"))),
                            new LinkData("map", false, Arrays.asList(new UltLink("map", "0"))),
                            new LinkData("waylst", false, Arrays.asList(new UltLink("way", "1"), new UltLink("way", "2"),
                                    new UltLink("way", "3"))),
                            new LinkData("phtlst", false, Arrays.asList(new UltLink("more", "0"), new UltLink("all", "0"))),
                            new LinkData("fltnavi", false, Arrays.asList(new UltLink("wlknav", "0"), new UltLink("carnavi", "0"),
                                    new UltLink("rutbtn", "0"))),
                            new LinkData("crlist", false, Arrays.asList(new UltLink("cpyright", "0"))),
                            new LinkData("infmod", false, Arrays.asList(new UltLink("webbtn", "")))));
        }

        public boolean isInitializeView() {
            return isInitializeView;
        }

        /**
         * Builds the module list from the response. A tap on the static map returns to the POI
         * card stack when the screen was opened from one, and otherwise opens a POI card for this
         * place.
         */
        private void initializeModules() {
            binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            List<ModuleEntity> modules = placeDetailEntity.getResult().getModules();
            adapter = new EventDetailRecyclerAdapter(getMainActivity(), this, modules, this.placeDetailEntity, this.ult, getCustomLoggerManager());
            adapter.setStaticMapListener((holder, view, position, item) -> {
                if (fromType == DetailCommonBundle.FromType.FROM_POI_CARD) {
                    PoiCardBackHandler.popPoiCardFragments(getActivity());
                } else {
                    PoiCardFragment.open(getMainActivity(), placeDetailEntity.getResult(), "poidtl");
                }
            });
            binding.recyclerView.setAdapter(adapter);

            // When updatePermissionState returns false, the route search is skipped and
            // isEnabledLocation is set. Otherwise any earlier search state is cleared and a search
            // from the current location to this place starts; its result arrives through
            // onSuccessSummarySearch or onErrorSummarySearch.
            if (!IndoorLocationController.getInstance().updatePermissionState(getActivity())) {
                isEnabledLocation = true;
                return;
            }
            routeSearchManager.clearSearchState();
            routeSearchManager.searchFromCurrentLocation(RoutePlace.from(placeDetailEntity.getResult()));
        }

        /**
         * Uses the generic toolbar title unless the TITLE_001 module gives a non-empty title. It
         * then ties the title's alpha to the app bar's scroll state.
         */
        private void initializeToolbarTextView() {
            String title = getString(R.string.event_detail_tool_bar_title);
            ContentsEntity contentsEntity = getContentsEntity(EventDetailModule.TITLE_001);
            if (contentsEntity != null && StringUtils.isNotEmpty(contentsEntity.getTitle())) {
                title = contentsEntity.getTitle();
            }
            binding.toolbarText.setText(title);
            AppBarAlphaBinder.bindAlpha(binding.appBar, binding.toolbarText);
        }

        /**
         * Can run more than once, because the connection error's retry calls it. Without a query
         * builder it returns before the favorite binder and the route button are set up.
         */
        private void initializeView() {

            setToolbarToActionBar(R.id.toolbar_layout,getView());
            ScreenUtils.setStatusBarMargin(getActivity(), getView(), R.id.toolbar_layout);
            // Must be set before initializeModules and the listener callbacks use it; onForeground
            // and onBackground check it for null because they may run before this point.
            routeSearchManager = RouteSearchManager.getInstance();
            setOnKeyListener();
            // イベント詳細が表示されている背後をブロックする（イベントを消費させる）
            binding.footerLayout.setOnTouchListener((v, event) -> true);
            PlaceDetailModel.QueryBuilder queryBuilder = bundle.getQueryBuilder();
            if (queryBuilder == null) {
                return;
            }
            // The request needs a position (both lat and lon), a uid or an ac value. Without any
            // of them, the request is skipped and only a log line is written.
            Map<String, String> query = queryBuilder.resolution(ScreenUtils.getFloorDensity()).build();
            fromType = bundle.getFromType();

            if (!((query.containsKey("lat") && query.containsKey("lon"))
                    || query.containsKey("uid")
                    || query.containsKey("ac"))) {
                AppLogger2.logInfo("latlng, uid, ac"+ "のいずれも設定されていない");
            } else {
                // With a uid present, the ac and az keys are dropped, so the lookup goes by uid
                // alone.
                if (query.containsKey("uid")) {
                    query.remove("ac");
                    query.remove("az");
                }
                final ProgressInjector progressInjector = new ProgressInjector.Builder().build(getContext(), binding.errorContainer);
                // A response slower than 60 seconds fails with a timeout, which goes to doOnError
                // and shows the not-found state like any other error. When opened from a POI card,
                // no progress view is shown; when the stream ends, a loaded event is posted
                // instead, so the card side can react.
                eventDetailSubscription = new EventDetailModel().requestEventDetail(query)
                        .timeout(60, TimeUnit.SECONDS).toObservable()
                        .doOnSubscribe(() -> {
                            if (fromType != DetailCommonBundle.FromType.FROM_POI_CARD) {
                                progressInjector.show();
                                binding.toolbarLayout.setVisibility(View.GONE);
                            }
                        })
                        .doOnTerminate(() -> {
                            if (fromType != DetailCommonBundle.FromType.FROM_POI_CARD) {
                                progressInjector.hide();
                                binding.toolbarLayout.setVisibility(View.VISIBLE);
                            } else {
                                EventBus.getDefault().post(SearchResultEvent.createLoadedDetail());
                            }
                        })
                        .doOnNext(entity -> errorInjector.removeView()).doOnError(rt -> {
                            // エラーが発生した場合、エラーステートを表示する
                            eventNotFoundViewInjector.show();
                            setHasOptionsMenu(false);
                        }).subscribe(placeDetailEntity -> {
                    // A response arriving after the view is gone is dropped, so views are not
                    // built without it.
                    if (getView() == null) {
                        return;
                    }

                    this.placeDetailEntity = placeDetailEntity;

                    // The title and time modules are copied onto the result before the header is
                    // built, so the adapter and the other views see the header label and time on
                    // the result itself.
                    ContentsEntity titleModule = getContentsEntity(EventDetailModule.TITLE_001);
                    if (titleModule != null) {
                        this.placeDetailEntity.getResult().setHeaderLabel(titleModule.getHeaderLabel());
                    }
                    ContentsEntity timeModule = getContentsEntity(EventDetailModule.TIME_001);
                    if (timeModule != null) {
                        this.placeDetailEntity.getResult().setTime(timeModule.getTime());
                    }
                    createHeaderAndModules();
                    // History is saved only when a title module exists, and saveHistory further
                    // requires a non-null uid and title.
                    if(titleModule != null) {
                        saveHistory(placeDetailEntity.getResult().getUid(), titleModule.getTitle());
                    }
                }, AppLogger2::logThrowable);
                // Kept in subscriptions as well as in the field, so it is released with the
                // others; onDestroyView also cancels it directly.
                subscriptions.add(eventDetailSubscription);
            }
            // Runs whether or not a request was sent. It creates the favorite binder and its
            // observers and connects the floating favorite button.
            initializeFavoriteButtonsBinder().setFavoriteButton(binding.commonFab.favoriteButton);
            ButtonStyler.applyRouteTrainStyle(binding.routeSearchView, false, getContext());
            ClickListenerUtils.setThrottledClickListener(binding.routeTrainLayout, v1 -> setRouteButtonClick(v1));
            binding.recyclerView.initAppBar(binding.appBar);
            isInitializeView = true;
        }

        /**
         * Skips saving when the fragment is detached (no context) or when the uid or title is
         * missing.
         */
        private void saveHistory(@Nullable String uid, @Nullable String title) {
            Context context = getContext();
            if (context == null || uid == null || title == null) {
                return;
            }
            new SearchHistoryStore(context).saveEventDetail(title, uid);
        }

        /**
         * Reads the state from the favorite binder, so it may be called only after initializeView
         * or onCreateOptionsMenu has created it.
         */
        @NonNull
        public boolean getFavoriteStatus() {
            @NonNull boolean result;
            result = favoriteButtonsBinder.isFavorite();
            return result;
        }

        /**
         * Ignores taps unless the fragment is at least resumed and a result is loaded. The
         * event-site button opens the result's web URL, and the train button opens the route
         * screen with no transit type preset.
         */
        private void setRouteButtonClick(View view) {
            if (!isAtLeastResumed()) {
                return;
            }

            if (placeDetailEntity == null || placeDetailEntity.getResult() == null) {
                return;
            }

            int viewId = view.getId();
            if (viewId ==  R.id.route_search_layout) {
                getCustomLoggerManager().logClick("fltnavi", "website", 0);
                ExternalUrlOpener.open(getMainActivity(), placeDetailEntity.getResult().getWebUrl(), new ClickListenerUtils.ClickGuard());
            } else if (viewId == R.id.route_train_layout) {
                // Logs the route state: with no summary, "locoff" when isEnabledLocation is true
                // and "err" otherwise; with a summary, "none".
                if (routeSearchManager.getSummaryInfo() == null) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("rutstate", isEnabledLocation ? "locoff" : "err");
                    getCustomLoggerManager().logClick("fltnavi", "rutbtn", 0, params);
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("rutstate", "none");
                    getCustomLoggerManager().logClick("fltnavi", "rutbtn", 0, params);
                }
                RouteFragment.open(getMainActivity(), RoutePlace.from(placeDetailEntity), (RouteSearchManager.TransitType) null, RouteResultBundle.FromType.FROM_EVENT_DETAIL, getHierarchyId().getSreenName());
            }
        }

        /**
         * Order matters here. The binding and the bundle must exist before the error views and
         * initializeView use them. The binder field is reset so the lazy creator builds one for
         * this view.
         */
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            setHasOptionsMenu(true);

            binding = DataBindingUtil.bind(getView());
            bundle = new DetailCommonBundle(getArguments());
            favoriteButtonsBinder = null;

            // Receives the entity held at this moment, which is null until a response arrives on
            // this instance.
            ult = new PlaceDetailPage(bundle, placeDetailEntity);
            errorInjector = new ConnectionErrorHelper(getAppCompatActivity(), binding.errorContainer, getString(R.string.event_detail_title), true, v -> initializeView());
            eventNotFoundViewInjector = new ConnectionErrorView(getAppCompatActivity(), binding.errorContainer, v -> executeBackEvent());

            if (NetworkUtils.isConnected()) {
                initializeView();
            } else {
                // When offline, the connection error view is shown, and a loaded event is posted
                // so a waiting POI card does not keep waiting.
                errorInjector.show();
                EventBus.getDefault().post(SearchResultEvent.createLoadedDetail());
            }
        }

        /**
         * Stops route callbacks while the fragment is in the background; a hidden fragment is
         * skipped, matching onForeground, which registers only when not hidden.
         */
        @Override
        public void onBackground() {
            if(!this.isHidden()) {
                if (routeSearchManager != null) {
                    routeSearchManager.removeListener(this);
                }
            }
            super.onBackground();
        }

        /**
         * The view models are scoped to the activity, so favorite and login results posted
         * elsewhere in the activity reach this fragment's observers.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            favoriteResultViewModel = ViewModelProviders.of(getActivity()).get(LiveEventViewModel.class);
            loginViewModel = ViewModelProviders.of(getActivity()).get(StateEventViewModel.class);
        }

        /**
         * Wires the favorite menu item into the same binder as the floating button. The icon
         * controller sets the conditions of the toolbar icons from the app bar state. Because the
         * share controller is created here, share data loaded earlier is applied through
         * setShareMenuItem.
         */
        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            inflater.inflate(R.menu.menu_favorite_and_share, menu);

            ToolbarIconController iconController = new ToolbarIconController(getContext(), binding.appBar, binding.toolbar,
                    menu.findItem(R.id.menu_favorite),
                    menu.findItem(R.id.menu_share));
            iconController.attachToAppBar();
            initializeFavoriteButtonsBinder()
                    .setFavoriteMenuItem(menu.findItem(R.id.menu_favorite))
                    .setAccessCondition(iconController)
                    .bind();
            setShareMenuItem(menu);

            super.onCreateOptionsMenu(menu, inflater);
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_event_detail, container, false);
        }

        /**
         * Re-enables the button that a detailed search disables.
         */
        @Override
        public void onErrorDetailSearch(RouteSearchManager.RouteSearchError error) {
            searchingDetail = false;
            binding.routeSearchLayout.setEnabled(true);
        }

        /**
         * Clears isEnabledLocation after a failed summary search. When a detailed search is
         * pending, it also ends that search as failed.
         */
        @Override
        public void onErrorSummarySearch(RouteSearchManager.RouteSearchError error) {
            isEnabledLocation = false;
            if (searchingDetail) {
                onErrorDetailSearch(error);
            }
        }

        /**
         * Registers for route callbacks only when the fragment is visible. Focus is requested in a
         * posted task so the key listener receives back presses once the view is attached again.
         */
        @Override
        public void onForeground() {
            super.onForeground();
            if(!this.isHidden()) {
                if (routeSearchManager != null) {
                    routeSearchManager.addListener(this);
                }
            }

            getView().post(() -> {
                View currentView = getView();
                if (currentView != null) {
                    currentView.requestFocus();
                }
            });
        }

        /**
         * Ignored while hidden, so only the visible detail screen reacts. ROUTE_SEARCH opens the
         * route screen with the transit type carried by the event.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onPoiEvent(@NonNull PlaceDetailEvent event) {
            if (this.isHidden()) {
                return;
            }

            switch (event.type) {
                case ROUTE_SEARCH:
                    RouteFragment.open(getMainActivity(), RoutePlace.from(placeDetailEntity), event.transitType, RouteResultBundle.FromType.FROM_EVENT_DETAIL, getHierarchyId().getSreenName());
                    break;
            }
        }

        /**
         * A favorite change elsewhere redraws every row, so favorite marks inside the modules stay
         * current.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onSearchResultEvent(@NonNull SearchResultEvent event) {
            if (event.type == SearchResultEvent.Type.UPDATE_POI_FAVORITE) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onDestroyView() {
            // A response arriving after the view is destroyed is not delivered.
            if (!eventDetailSubscription.isUnsubscribed()) {
                eventDetailSubscription.unsubscribe();
            }
            super.onDestroyView();
        }

        /**
         * A finished detailed search re-enables the button and opens navigation from this event.
         */
        @Override
        public void onSuccessDetailSearch() {
            searchingDetail = false;
            binding.routeSearchLayout.setEnabled(true);
            NaviFragment.open(getMainActivity(), NaviFromType.POI_EVENT);
        }

        /**
         * A success without summary data is handled as an OTHER error. While a detailed search is
         * pending, the first walking summary is selected to continue it, or the search fails if
         * none exists. Otherwise only the MAP_001 row is refreshed with the new summary, and the
         * bottom button is styled again.
         */
        @Override
        public void onSuccessSummarySearch() {
            RouteSearchManager.SummaryInfo summaryInfo = routeSearchManager.getSummaryInfo();
            if (summaryInfo == null) {
                onErrorSummarySearch(RouteSearchManager.RouteSearchError.OTHER);
                return;
            }
            if (searchingDetail) {
                NKSummaryData summaryData = summaryInfo.getFirstSummary(RouteSearchManager.TransitType.WALK);
                if (summaryData == null) {
                    onErrorDetailSearch(RouteSearchManager.RouteSearchError.OTHER);
                } else {
                    routeSearchManager.selectSummary(summaryData);
                }
                return;
            }
            for (ModuleEntity entity : placeDetailEntity.getResult().getModules()) {
                if (!EventDetailModule.MAP_001.getType().equals(entity.getType())) {
                    continue;
                }
                // A module missing from the adapter gives a negative index, and the map row is
                // then left unchanged. setSummaryInfo right after notifyItemChanged still takes
                // effect, because the RecyclerView rebinds the row on its next layout pass.
                int position = adapter.indexOf(entity);
                if (position >= 0) {
                    adapter.notifyItemChanged(position);
                    adapter.setSummaryInfo(summaryInfo);
                }
                break;
            }
            setEventFunctionButton();
        }

        /**
         * A share URL turns the button into the event-site button. Without one, the button becomes
         * INVISIBLE rather than GONE, so it keeps its space in the footer.
         */
        private void setEventFunctionButton() {
            if (PlaceDetailExtensions.hasShareUrl(placeDetailEntity)) {
                ButtonStyler.applyEventSiteStyle(binding.routeSearchView, true, getContext());
                ClickListenerUtils.setThrottledClickListener(binding.routeSearchLayout, view -> setRouteButtonClick(view));
            } else {
                binding.routeSearchLayout.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * MainActivityの表示領域に合わせて高さを変更する
         */
        private void setFvImageHeight(View view) {
            // Based on the height available inside the activity rather than the screen, so the
            // header stays at 32% of the visible area.
            int imageHeight = (int) (ScreenUtils.getVisibleContentHeight(getMainActivity()) * FV_IMAGE_HEIGHT_PROPORTION);
            ScreenUtils.setViewHeight(imageHeight, view);
        }

        /**
         * Lets other code set the app bar height directly; it does not use
         * FV_IMAGE_HEIGHT_PROPORTION.
         */
        public void setTopImageHeight(int height) {
            ScreenUtils.setViewHeight(height, binding.appBar);
        }

        /**
         * The toolbar's navigation button and the hardware back key both go through
         * executeBackEvent, so back behavior is the same.
         */
        private void setOnKeyListener() {
            binding.toolbar.setNavigationOnClickListener(v -> {
                executeBackEvent();
                getCustomLoggerManager().logClick("hed", "bckbtn", 0);
            });
            View view = getView();
            view.setOnKeyListener((v, keyCode, event) -> {
                // Only handles keys while this fragment, or its parent fragment, is the top
                // fragment; otherwise the key passes on.
                if (!getMainActivity().sameAsLastFragmentOnTopView(EventDetailFragment.this) && !getMainActivity().sameAsLastFragmentOnTopView(getParentFragment())) {
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Acts only on key up, so one press triggers one back action and the down
                    // event is left unconsumed.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        executeBackEvent();
                        return true;
                    }
                }
                return false;
            });

            // The view must be focusable in touch mode and focused, or its key listener would not
            // receive back presses.
            view.setFocusableInTouchMode(true);
            view.requestFocus();
        }

        /**
         * Rebuilt every time the menu is created. It fills in the title and link at once if the
         * data is already loaded; otherwise createHeaderAndModules fills them later.
         */
        private void setShareMenuItem(@NonNull final Menu menu) {
            shareMenuItemBinder = new ShareController(
                    getActivity(),
                    menu.findItem(R.id.menu_share)
            );
            shareMenuItemBinder.bind();
            shareMenuItemBinder.setUltLogger((category, action, index) -> getCustomLoggerManager().logClick(category, action, index));
            setShareMenuItemDate();
        }

        /**
         * Does nothing before a response arrives, or when the menu has not been built yet. The two
         * call sites cover either order of menu creation and response.
         */
        private void setShareMenuItemDate() {
            if (placeDetailEntity == null) return ;
            if (placeDetailEntity.getResult() == null) return ;

            String link = PlaceDetailExtensions.getShareUrl(placeDetailEntity);

            String title = placeDetailEntity.getResult().getName();

            if(shareMenuItemBinder != null) {
                shareMenuItemBinder.setShareContent(
                        title,
                        link
                );
            }
        }

        private boolean searchTransitTime(RoutePlace place) {
            if (!IndoorLocationController.getInstance().updatePermissionState(getActivity())) {
                ToastMessages.showLocationDisabledToast();
                return false;
            }
            routeSearchManager.searchFromCurrentLocation(place);
            binding.routeSearchLayout.setEnabled(false);
            return true;
        }

        /**
         * Left empty so the page view is not sent before the content is built;
         * doViewBeaconWithPvRequestAfterInitialize calls the base version after the header is set
         * up.
         */
        @Override
        public void doViewBeaconWithPvRequest() {

        }

        /**
         * Opens the screen by uid alone, with no keep entity or place, as an outer fragment of the
         * main activity.
         */
        public static void open(MainActivity mainActivity, @Nullable String id, DetailCommonBundle.FromType fromType){
            open(mainActivity, new PlaceDetailModel.QueryBuilder().uid(id), null, null, fromType);
        }

        /**
         * Packs the query builder and extras into the fragment arguments that DetailCommonBundle
         * reads back in onActivityCreated.
         */
        private static void open(final MainActivity mainActivity, PlaceDetailModel.QueryBuilder queryBuilder, @Nullable KeepEntity keepEntity, @Nullable Place place, DetailCommonBundle.FromType fromType) {
            Fragment fragment = new EventDetailFragment();
            fragment.setArguments(DetailCommonBundle.buildBundleBasic(queryBuilder, keepEntity, place, fromType));
            mainActivity.openOuterFragment(fragment);
        }

        /**
         * Builds the fragment with its arguments but does not attach it, so showing it is left to
         * the caller; the uid, coordinates, keep entity and place become the detail query and its
         * extras.
         */
        @NonNull
        public static EventDetailFragment newInstance(
                @Nullable String uid,
                @Nullable Place place,
                @Nullable Coordinates coordinates,
                @Nullable KeepEntity entity,
                DetailCommonBundle.FromType fromType,
                boolean isTapAfterSearch) {
            EventDetailFragment eventDetailFragment = new EventDetailFragment();
            final Bundle args = DetailCommonBundle.buildBundle(
                    null,
                    uid,
                    null,
                    null,
                    coordinates,
                    entity,
                    place,
                    null,
                    fromType,
                    isTapAfterSearch
            );
            eventDetailFragment.setArguments(args);
            return eventDetailFragment;
        }

		/**
		 * Opens from an event scheme parameter using only its id, as a screen reached from
		 * elsewhere (FROM_OTHER).
		 */
		public static void open(@NonNull final MainActivity mainActivity, final EventSchemeParameter param) {
			open(mainActivity, param.getId(), DetailCommonBundle.FromType.FROM_OTHER);
		}
    }
