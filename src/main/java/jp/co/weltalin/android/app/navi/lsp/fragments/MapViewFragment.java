/*
 * Hosts the main map screen: it binds the map layout, builds a MapLoader around the Mapbox view,
 * and wires activity-scoped view models to presenters, observers and buttons. Setup runs in
 * stages. onViewCreated binds the views and creates the loader with its style and event listeners.
 * onActivityCreated, which runs after it, attaches the view models and presenters that need that
 * binding and loader. onForeground then waits for a map load event, or a 2-second timeout, to
 * build the right-side buttons, notifications and top card once per view. From then on, MapUiType
 * changes switch map background taps, full-screen mode and ads on and off.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.mapbox.maps.CameraBoundsOptions;
import com.mapbox.maps.MapboxMap;
import com.mapbox.maps.Observer;
import com.mapbox.promoted.MapboxPromotionManager;

import app.databinding.AbstractMainLayoutBinding;
import app.databinding.MapLayerButtonsBindingBase;
import app.databinding.MapTooltipBindingBase;

import app.map.floor.FloorSelectorViewModel;
import layoutevent.MapViewLayoutEventViewModel;
import app.zoomcontrol.ZoomController;
import com.bumptech.glide.Glide;

import observercreation.ObserverCreationViewModel;

import mapstyle.MapStyleViewModel;

import io.reactivex.subjects.BehaviorSubject;

import maps.viewmodel.MapClickViewModel;

import java.util.Arrays;
import java.util.HashMap;

import jp.co.weltalin.android.app.carnavi.map.traffics.CarTrafficLayers;
import jp.co.weltalin.android.app.navi.lsp.consts.MapStyles;
import jp.co.weltalin.android.app.navi.lsp.map.FullScreenSwitcher;
import jp.co.weltalin.android.app.navi.lsp.map.MapTopCardController;
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType;
import jp.co.weltalin.android.app.navi.lsp.map.listeners.CarRouteTrafficSettingUpdater;
import jp.co.weltalin.android.app.navi.lsp.map.listeners.MapAttributionPresenter;
import jp.co.weltalin.android.app.navi.lsp.map.listeners.MapEventLogger;
import jp.co.weltalin.android.app.navi.lsp.map.listeners.MapInstanceStateStorage;
import jp.co.weltalin.android.app.navi.lsp.map.listeners.MapMarginListener;
import jp.co.weltalin.android.app.navi.lsp.map.listeners.MapMoveRequestListener;
import jp.co.weltalin.android.app.navi.lsp.map.listeners.MapUiLayoutListener;
import jp.co.weltalin.android.app.navi.lsp.map.listeners.SchemeRequestListener;
import jp.co.weltalin.android.app.navi.lsp.map.observers.CompassViewObserver;
import jp.co.weltalin.android.app.navi.lsp.map.observers.CopyrightPresenter;
import jp.co.weltalin.android.app.navi.lsp.map.observers.DimensionPresenter;
import jp.co.weltalin.android.app.navi.lsp.map.observers.JamTimePresenter;
import jp.co.weltalin.android.app.navi.lsp.map.observers.MapClickEventObserver;
import jp.co.weltalin.android.app.navi.lsp.map.observers.MapMarginUpdater;
import jp.co.weltalin.android.app.navi.lsp.map.observers.MapUiLayoutBinder;
import jp.co.weltalin.android.app.navi.lsp.map.observers.MapUiTypeContextObserver;
import jp.co.weltalin.android.app.navi.lsp.map.observers.MapUiTypeObserver;
import jp.co.weltalin.android.app.navi.lsp.map.observers.MapViewAlphaObserver;
import jp.co.weltalin.android.app.navi.lsp.map.observers.NearMeOffsetObserver;
import jp.co.weltalin.android.app.navi.lsp.map.observers.RainLayerButtonObserver;
import jp.co.weltalin.android.app.navi.lsp.map.observers.StyleViewBeaconSender;
import jp.co.weltalin.android.app.navi.lsp.map.observers.TrafficLayerButtonObserver;
import jp.co.weltalin.android.app.navi.lsp.map.ui.ClosedPlaceTooltipVisibilityPresenter;
import jp.co.weltalin.android.app.navi.lsp.map.ui.EmergencyTooltipPresenter;
import jp.co.weltalin.android.app.navi.lsp.map.ui.FullScreenSwitcherCallback;
import jp.co.weltalin.android.app.navi.lsp.map.ui.MapUiClickListener;
import jp.co.weltalin.android.app.navi.lsp.map.ui.ReviewCampaignVisibilityPresenter;
import jp.co.weltalin.android.app.navi.lsp.map.ui.RightContainerGravityPresenter;
import jp.co.weltalin.android.app.navi.lsp.map.ui.RightContainerMarginPresenter;
import jp.co.weltalin.android.app.navi.lsp.map.ui.location.LocationModePresenter;
import jp.co.weltalin.android.app.navi.lsp.map.ui.location.LocationModeSwitcher;
import jp.co.weltalin.android.app.navi.lsp.mapboxads.MapboxAds;
import jp.co.weltalin.android.app.navi.lsp.massthememap.MassThemeMapListViewModel;
import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel;
import jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.AppInfoEntity;
import jp.co.weltalin.android.app.navi.lsp.presenter.indoor.FloorSelectionScroller;
import jp.co.weltalin.android.app.navi.lsp.presenter.indoor.FloorSelectorBinder;
import jp.co.weltalin.android.app.navi.lsp.presenter.indoor.IndoorModuleLayout;
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager;
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId;
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2;
import jp.co.weltalin.android.app.navi.lsp.utils.MapLoadingLogger;
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LoadingViewModel;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.NoticeViewModel;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.topcard.TopCardViewModel;
import jp.co.weltalin.android.app.navi.lsp.views.ConstraintLayout;
import jp.co.weltalin.android.app.navi.lsp.views.GlobalNavigation;
import jp.co.weltalin.android.app.navi.lsp.views.bottomsheetbehavior.CommonBottomSheetBehavior;
import jp.co.weltalin.android.app.navi.lsp.views.maplayout.MapViewLayout;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import jp.co.weltalin.android.maps.mapcore.MapLoader;
import jp.co.weltalin.android.maps.mapcore.MapStyle;
import jp.co.weltalin.android.maps.mapcore.listeners.MapPositionListener;
import jp.co.weltalin.android.maps.mapcore.listeners.mapclick.MapClickEvent;

import kotlin.Unit;

public class MapViewFragment extends BaseMapFragment {

    private MapUiClickListener mapUiClickListener;

    private TopCardViewModel topCardViewModel;

    private LocationViewModel locationViewModel;

    private MapUiViewModel mapUiViewModel;

    private ObserverCreationViewModel observerCreationViewModel;

    private FloorSelectorViewModel indoorDataViewModel;

    private MapClickViewModel mapClickEventViewModel;

    /**
     * Stays null until initializeTopCardLayout runs, so every caller checks it for null before
     * use.
     */
    private MapTopCardController topCardBottomSheet;

    /**
     * Kept from onViewCreated so initializeTopCardLayout can tell a first creation (null) from a
     * restore.
     */
    private Bundle savedInstanceState;

    /**
     * Starts as an empty instance and goes back to one in onDestroy, so callers never see null.
     * The working switcher is set in initializeFullScreenSwitcher.
     */
    private FullScreenSwitcher fullScreenSwitcher = FullScreenSwitcher.empty();

    /**
     * The current subscription to map load events. It is unsubscribed before onForeground replaces
     * it and again in onDestroyView.
     */
    private Observer mapboxObserver;

    /**
     * 初期化済みフラグ
     */
    private BehaviorSubject<Boolean> mapboxMapLoaded = BehaviorSubject.createDefault(Boolean.FALSE);

    /**
     * 背景タップ用obs
     */
    private androidx.lifecycle.Observer<MapClickEvent> mapBackgroundClickObserver = this::onMapBackgroundClick;

    /**
     * binding
     */
    private AbstractMainLayoutBinding binding;

    /**
     * Mapbox広告
     */
    private MapboxAds mapboxAds;

    /**
     * 広告初回取得完了
     */
    private boolean isLoadPromotions;

    /**
     * スタイル切り替えチェック用
     */
    private MapLoader mapStyleLoader;

    /**
     * マップスタイル
     */
    private MapStyleViewModel mapStyleViewModel;

    /**
     * 通知表示制御
     */
    private NoticeViewModel noticeViewModel;

    /**
     * 緊急情報表示制御
     */
    private EmergencyTooltipPresenter emgTooltipVisibilityPresenter;

    /**
     * レビューキャンペーン表示制御
     */
    private ReviewCampaignVisibilityPresenter reviewCampaignVisibilityPresenter;

    /**
     * Mapboxマップインスタンス
     */
    private MapboxMap mapboxMap;

    /**
     * GDPRフラグ
     */
    private LoadingViewModel gdprViewModel;

    /**
     * Kept in a final field so the style-loaded listener can remove and re-add this exact
     * instance.
     */
    private final androidx.lifecycle.Observer<Boolean> gdprObserver = this::changeIsNotGDPR;

    /**
     * Registered when the notification stub inflates and removed in onDestroyView. It is null
     * before inflation and after removal.
     */
    private FragmentManager.OnBackStackChangedListener backStackChangedListener;

    private MapViewLayoutEventViewModel mapViewLayoutEventUiViewModel;

    /**
     * A true value shows ads on the loader's current map and marks promotions as loaded, so
     * onMapUiTypeChanged pauses ads instead of fetching again. A false value changes nothing.
     */
    private void changeIsNotGDPR(boolean isNotGdpr) {
        if (isNotGdpr) {
            mapboxAds.showAds(this.mapStyleLoader.getMapboxMap());
            isLoadPromotions = true;
        }
    }

    @Override
    public void onDestroy() {
        // Later calls then reach the empty instance rather than one built on the destroyed views.
        fullScreenSwitcher = FullScreenSwitcher.empty();
        super.onDestroy();

    }

    public void scrollToTopCardPickupTheme() {
        // Does nothing until the top card has been built.
        if (topCardBottomSheet != null) {
            topCardBottomSheet.scrollToPickupTheme();
        }
    }

    @Override
    public SpaceId getHierarchyId() {
        // Reports the hierarchy of the fragment shown above the map. If no activity is present, or
        // the top fragment is null or this map fragment itself, the result is SpaceId.None.
        if (getMainActivity() != null) {
            BaseFragment f = (BaseFragment) getLastFragmentOnTopView();
            if (f != null && !(f instanceof MapViewFragment)) {
                return f.getHierarchyId();
            }
        }
        return SpaceId.None;
    }

    /**
     * 地図画面のカスタム用途に使うLoggerにする
     */
    @Override
    public CustomLoggerManager getCustomLoggerManager() {
        return CustomLoggerManager.getMapTopCustomLogger(getMainActivity());
    }

    /* =====================================================================*/
    /** 割り込み **/
    /* =====================================================================*/
    public boolean onBackPress() {
        // An open ad attribution is dismissed first and consumes the back press.
        if (mapboxAds != null && mapboxAds.dismissAttribution()) {
            return true;
        }
        // The state is read before BACK_PRESS is sent, because the action may change it. The
        // caller sees true only if the map was full screen when back was pressed.
        boolean isFullScreen = fullScreenSwitcher.isFullScreen();
        fullScreenSwitcher.onAction(FullScreenSwitcher.Action.BACK_PRESS);
        return isFullScreen;
    }

    /* =====================================================================*/
    /** ライフサイクル **/
    /* =====================================================================*/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map_view, container, false);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These view models are scoped to the activity, so other fragments of the same activity
        // share their state.
        topCardViewModel = ViewModelProviders.of(getActivity()).get(TopCardViewModel.class);
        locationViewModel = ViewModelProviders.of(getActivity()).get(LocationViewModel.class);
        mapUiViewModel = ViewModelProviders.of(getActivity()).get(MapUiViewModel.class);
        observerCreationViewModel = ViewModelProviders.of(getActivity()).get(ObserverCreationViewModel.class);
        indoorDataViewModel = ViewModelProviders.of(getActivity()).get(FloorSelectorViewModel.class);
        mapClickEventViewModel = ViewModelProviders.of(getActivity()).get(MapClickViewModel.class);
        // This one is obtained through an explicit NewInstanceFactory, unlike the
        // ViewModelProviders lookups around it.
        mapViewLayoutEventUiViewModel = new ViewModelProvider(requireActivity(), new ViewModelProvider.NewInstanceFactory())
                .get(MapViewLayoutEventViewModel.class);
        mapStyleViewModel = ViewModelProviders.of(getActivity()).get(MapStyleViewModel.class);
        mapUiClickListener = new MapUiClickListener(getMainActivity(), getViewLifecycleOwner(), getCustomLoggerManager());
        binding.mapViewLayout.setOnClickListener(mapUiClickListener);

        // Caps camera pitch at 60 degrees. No other camera bound is set here.
        binding.mapView.getMapboxMap().setBounds(new CameraBoundsOptions.Builder()
                .maxPitch(60.0)
                .build());

        binding.frameContainer.setOnClickListener(v -> mapUiClickListener.onSearchClick());
        binding.frameContainer.findViewById(R.id.voiceSearch).setOnClickListener(v -> mapUiClickListener.onVoiceSearchClick());

        // Floor lists are shown through the binder, which also receives the map loader created in
        // onViewCreated.
        indoorDataViewModel
                .getFloors()
                .observe(
                        getViewLifecycleOwner(),
                        new FloorSelectorBinder((ConstraintLayout) binding.viewDivider, getActivity(), getCustomLoggerManager(), mapStyleLoader));

        // These instances are not stored, so anything they do comes from their constructors.
        new MapMarginUpdater(getActivity());
        new MapClickEventObserver(getMainActivity(), mapStyleLoader);
        new LocationModeSwitcher(getActivity(), mapStyleLoader, getCustomLoggerManager());
        new FloorSelectionScroller(getActivity(), (ConstraintLayout) binding.viewDivider);
        new IndoorModuleLayout(getViewLifecycleOwner(), getActivity(), binding.constraintRoot);
        new CopyrightPresenter(getViewLifecycleOwner(), getActivity(), binding.outlineTitleText);
        new JamTimePresenter(getViewLifecycleOwner(), getActivity(), binding.outlineSearchText);

        setCloseButtonToActionBar();
        // Needs binding, so it must run after onViewCreated has bound the layout.
        initializeFullScreenSwitcher();

        // When loading turns true, the top card may refresh; see onTopSheetReadyToUpdate below.
        topCardViewModel.getLoading().observe(getViewLifecycleOwner(), onTopSheetReadyToUpdate);

        // スケール値を設定
        mapUiViewModel.getScale().observe(getViewLifecycleOwner(), new MapViewAlphaObserver(binding.mapViewLayout));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.savedInstanceState = savedInstanceState;

        // Every later step that uses binding depends on this assignment, including
        // onActivityCreated.
        binding = DataBindingUtil.bind(view);

        // Passes the largest int value, so no low frame cap is set here. setMaximumFps can change
        // it later.
        binding.mapView.setMaximumFps(Integer.MAX_VALUE);
        new MapLoadingLogger(binding.mapView);
        final MainActivity activity = getMainActivity();
        // Without an activity, setup stops before the map, the loader and its listeners are
        // created.
        if (activity == null) {
            return;
        }
        mapboxMap = binding.mapView.getMapboxMap();
        gdprViewModel = ViewModelProviders.of(activity).get(LoadingViewModel.class);
        final MapboxPromotionManager manager = new MapboxPromotionManager(getViewLifecycleOwner().getLifecycle());
        mapStyleLoader = new MapLoader(activity, binding.mapView, getResources().getDimension(R.dimen.hit_margin));
        // Runs on each style load. Ads are created once, on the first load that has an activity.
        // After that, each load recomputes whether ads may show.
        mapStyleLoader.setStyleLoadedListener(style -> {
            if (mapboxAds == null && getActivity() != null) {
                mapboxAds = new MapboxAds(
                        activity,
                        manager,
                        binding.mapViewLayout,
                        binding.coordinatorRoot,
                        binding.mapView,
                        mapUiViewModel,
                        topCardViewModel);
            }

            if (mapboxAds == null) {
                return;
            }

            // Reset so onMapUiTypeChanged treats this style as not yet having fetched promotions.
            isLoadPromotions = false;
            // The GDPR observer is removed first, so re-adding it below makes LiveData deliver the
            // current value again and show ads for the new style.
            gdprViewModel.getLoading().removeObserver(gdprObserver);
            MapStyle mapStyle = mapStyleViewModel.getMapStyle().getValue();
            // Ads show only for these four styles in the DEFAULT UI. For example, LIGHT_MODE in
            // DEFAULT observes the GDPR flag, and a true value shows ads. RAILWAY in any UI type
            // deselects the promotion and resumes instead.
            if ((mapStyle == MapStyles.LIGHT_MODE
                    || mapStyle == MapStyles.DARK_MODE
                    || mapStyle == MapStyles.PHOTO_OVERLAY
                    || mapStyle == MapStyles.TRAFFIC)
                    && (mapUiViewModel.getUiType().getValue() == MapUiType.DEFAULT)) {
                gdprViewModel.getLoading().observe(getViewLifecycleOwner(), gdprObserver);
            } else {
                mapboxAds.deselectPromotion();
                mapboxAds.onResume();
            }

            // 道路混雑時刻ステータスを設定
            CarTrafficLayers.getInstance().setStyle(style);
        });

        mapStyleLoader.setStyleResetListener(() -> {
            // On a style reset, ads resume if they were ever created.
            if (mapboxAds != null) {
                mapboxAds.onResume();
            }
        });

        // Each listener registered below receives the loader's events through its dispatcher.
        // Several also take the view lifecycle owner.
        mapStyleLoader.getListenerDispatcher().addListener(
                new MapInstanceStateStorage(
                        mapStyleLoader,
                        getViewLifecycleOwner()));
        mapStyleLoader.getListenerDispatcher().addListener(new MapPositionListener(mapStyleLoader));
        mapStyleLoader.getListenerDispatcher().addListener(
                new MapMoveRequestListener(
                        mapStyleLoader,
                        getViewLifecycleOwner()));
        mapStyleLoader.getListenerDispatcher().addListener(
                new MapMarginListener(
                        mapStyleLoader,
                        binding.mapView,
                        activity));
        mapStyleLoader.getListenerDispatcher().addListener(
                new MapEventLogger(mapStyleLoader, getCustomLoggerManager()));
        mapStyleLoader.getListenerDispatcher().addListener(new CompassViewObserver(mapStyleLoader));
        mapStyleLoader.getListenerDispatcher().addListener(new MapAttributionPresenter(mapStyleLoader));
        mapStyleLoader.getListenerDispatcher().addListener(
                new SchemeRequestListener(
                        mapStyleLoader,
                        getViewLifecycleOwner()));
        mapStyleLoader.getListenerDispatcher().addListener(
                new CarRouteTrafficSettingUpdater(mapStyleLoader));

        // Attaches a beacon sender tied to both this loader and this fragment.
        StyleViewBeaconSender.attach(mapStyleLoader, this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The loader follows the fragment's start and stop. onStop pairs with this.
        mapStyleLoader.onStart();
        // Pushed here and popped in onStop, so the navigator holds this handler only while the
        // fragment is started.
        getMainActivity().getFragmentNavigator().addOnBackPressedListener(() -> {
            // While a ContainerFragment is present, the back press is left to other handlers.
            if (getMainActivity() != null && getMainActivity().getSupportFragmentManager().findFragmentByTag(ContainerFragment.class.getName()) != null) {
                return false;
            } else {
                // In mode three, back collapses the top card and is consumed.
                if (topCardBottomSheet != null && topCardViewModel.isModeThree()) {
                    topCardBottomSheet.collapseTopCard();
                    return true;
                }
            }
            return false;
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the DEFAULT UI restores full-screen state on resume.
        if (mapUiViewModel.getUiType().getValue() != MapUiType.DEFAULT) {
            return;
        }
        if (fullScreenSwitcher.isFullScreen()) {
            // START is sent to a full-screen switcher, and the top card mode is set to 4.
            fullScreenSwitcher.onAction(FullScreenSwitcher.Action.START);
            topCardViewModel.getMode().setValue(4);
        }
    }

    @Override
    public void onStop() {
        // Pops the handler pushed in onStart before the loader stops.
        getMainActivity().getFragmentNavigator().popBackPressedListener();
        mapStyleLoader.onStop();
        super.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapStyleLoader.onLowMemory();
    }

    @Override
    public void onDestroyView() {
        // Stops load events for this view. onForeground subscribes again for the next one.
        mapboxMap.unsubscribe(mapboxObserver);
        // Clears the one-time flag so the next onForeground rebuilds the UI parts for a new view.
        mapboxMapLoaded.onNext(false);
        if (backStackChangedListener != null) {
            // Removes the listener added when the notification stub inflated, so it no longer
            // refers to this view's presenters.
            getFragmentManager().removeOnBackStackChangedListener(backStackChangedListener);
            backStackChangedListener = null;
        }
        super.onDestroyView();
        // The loader is destroyed after the base view teardown.
        mapStyleLoader.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onForeground() {
        super.onForeground();

        // mapboxMapLoaded stays true until the view is destroyed, so foregrounding again does not rebuild the UI
        // parts.
        if (mapboxMapLoaded.getValue()) {
            // 初期化済み
            return;
        }


        // May run twice: once from a map load event and once from the timeout. The first run that
        // passes the check sets the flag, so any later run returns early.
        Runnable runnable = () -> {
            if (!checkCanInitializeMapUiParts()) {
                return;
            }
            // The flag is set before initialization so a run that starts during it is refused.
            mapboxMapLoaded.onNext(true);

            initializeRightContainer();
            initializeNotification();
            // A null saved state means a fresh start, so the top card is set up with the child
            // fragment manager.
            initializeTopCardLayout(savedInstanceState == null);

            startObservingUiType();
        };
        // Drops any earlier subscription so only one observer is active.
        if (mapboxObserver != null) {
            mapboxMap.unsubscribe(mapboxObserver);
        }
        mapboxObserver = event -> runnable.run();
        // Both a successful load and a loading error start initialization.
        mapboxMap.subscribe(mapboxObserver, Arrays.asList("map-loaded", "map-loading-error"));

        // タイムアウト時の動作
        Handler handler = new Handler(Looper.getMainLooper());
        // Fallback after 2000 ms in case no load event arrives. It is not cancelled, and the check
        // makes a late run a no-op.
        handler.postDelayed(runnable, 2000);

    }

    @Override
    public void onUltPageCount() {
    }

    /* =====================================================================*/
    /** 初期化 **/
    /* =====================================================================*/

    private boolean checkCanInitializeMapUiParts() {
        // Initialization is refused unless the fragment is at least resumed.
        if (!isAtLeastResumed()) {
            return false;
        }

        // MapboxMapのローディングが完了しているかを判断
        return !mapboxMapLoaded.getValue();
    }

    private void initializeFullScreenSwitcher() {
        // The callback holds the views and view models the switcher acts on, fixed to the DEFAULT
        // UI type.
        fullScreenSwitcher = new FullScreenSwitcher(new FullScreenSwitcherCallback(
                getActivity(), binding.mapViewLayout, mapUiViewModel, topCardViewModel, MapUiType.DEFAULT));
    }

    /**
     * 通知エリアの生成
     */
    private void initializeNotification() {
        // Returns null once the stub has been inflated, so a repeat call does nothing.
        ViewStub stub = binding.notificationStub.getViewStub();
        if (stub == null) {
            return;
        }

        // OnInflateListenerを設定
        stub.setOnInflateListener((__, inflated) -> {
            // 結び付け
            MapTooltipBindingBase viewModel = DataBindingUtil.bind(inflated);
            if (viewModel == null) {
                // 表示できない
                return;
            }

            // プレゼンタと結び付ける
            ClosedPlaceTooltipVisibilityPresenter closedPlacePresenter = new ClosedPlaceTooltipVisibilityPresenter(
                    getMainActivity(), viewModel.closedPlaceTooltip, mapUiClickListener);
            // The closed-place tooltip logs through the map screen's logger.
            closedPlacePresenter.setCustomLoggerManager(getCustomLoggerManager());

            noticeViewModel = ViewModelProviders.of(getActivity()).get(NoticeViewModel.class);
            emgTooltipVisibilityPresenter = new EmergencyTooltipPresenter(
                    getMainActivity(), getViewLifecycleOwner(),
                    viewModel.tooltipContainer, viewModel.emergencyTooltip, noticeViewModel, mapUiViewModel, getCustomLoggerManager(),
                    () -> {
                        // The emergency presenter can suppress the closed-place tooltip through
                        // this callback.
                        closedPlacePresenter.setSuppressed(true);
                        return Unit.INSTANCE;
                    });
            if (getMainActivity() != null) {
                reviewCampaignVisibilityPresenter = new ReviewCampaignVisibilityPresenter(
                        getMainActivity(), getViewLifecycleOwner(),
                        viewModel.tooltipContainer,
                        viewModel.reviewCampaignTooltip, viewModel.reviewCampaignText, viewModel.reviewCampaignButton,
                        binding.viewDivider,
                        mapUiViewModel, getCustomLoggerManager(), () -> {
                    closedPlacePresenter.setSuppressed(true);
                    return Unit.INSTANCE;
                }, Glide.with(getMainActivity()));
            }
            // Each back stack change refreshes both tooltips and lifts the closed-place
            // suppression.
            backStackChangedListener = () -> {
                emgTooltipVisibilityPresenter.refreshState();
                reviewCampaignVisibilityPresenter.refreshVisibility();
                closedPlacePresenter.setSuppressed(false);
            };
            getFragmentManager().addOnBackStackChangedListener(backStackChangedListener);

            // The button and the container share this handler: it logs the click, opens the notice
            // screen and hides the container.
            View.OnClickListener listener = v -> {
                getCustomLoggerManager().logClick("notice", "notice", 1);
                NoticeFragment.open(getMainActivity());
                viewModel.tooltipContainer.setVisibility(View.GONE);
            };
            viewModel.noticeButton.setOnClickListener(listener);
            viewModel.tooltipContainer.setOnClickListener(listener);
        });

        // Inflates the stub and fires the listener above.
        stub.setVisibility(View.VISIBLE);
    }

    /**
     * 地点アイコンなど右端の追加コンテンツの生成を行う
     */
    private void initializeRightContainer() {

        // ViewStubを取得
        ViewStub stub = binding.rightContainerStub.getViewStub();
        // Null once already inflated, so the buttons are built only once per binding.
        if (stub == null) {
            return;
        }

        // アクション
        stub.setOnInflateListener((__, inflated) -> {

            // 結び付け
            MapLayerButtonsBindingBase mapLayerButtonsBinding = DataBindingUtil.bind(inflated);
            // If binding fails, no buttons are wired.
            if (mapLayerButtonsBinding == null) {
                // 生成できない＝不明な不具合
                return;
            }

            // Mapレイヤのレイアウトとの結びつけ
            new MapUiLayoutBinder(mapUiViewModel, getViewLifecycleOwner(), binding.mapViewLayout,
                    getCustomLoggerManager());
            // The near-me offset adjusts the map layout against the bottom frame.
            mapUiViewModel.getOffset().observe(getViewLifecycleOwner(),
                    new NearMeOffsetObserver(binding.mapViewLayout, binding.frameBottom, getResources()));

            // マップマージン
            new DimensionPresenter(requireActivity(), getViewLifecycleOwner(), binding.mapViewLayout);
            new LocationModePresenter(requireActivity(), getViewLifecycleOwner(),
                    mapLayerButtonsBinding.locationModeButton);
            new RightContainerMarginPresenter(getViewLifecycleOwner(), requireActivity(), binding.frameTop);
            new RightContainerGravityPresenter(
                    getViewLifecycleOwner(), requireActivity(),
                    (LinearLayout) mapLayerButtonsBinding.getRoot(),
                    mapLayerButtonsBinding.buttonContainer);
            // Layout changes of the map view are forwarded to the UI view model.
            binding.mapViewLayout.addLayoutListener(new MapUiLayoutListener(getMainActivity(), mapUiViewModel));

            new TrafficLayerButtonObserver(
                    getViewLifecycleOwner(), requireActivity(),
                    mapLayerButtonsBinding.trafficButton);

            // 雨雲
            new RainLayerButtonObserver(getViewLifecycleOwner(), requireActivity(),
                    mapLayerButtonsBinding.rainButton);

            // ズームコントローラ
            new ZoomController(requireActivity(), getViewLifecycleOwner(), mapLayerButtonsBinding.zoomControl,
                    getCustomLoggerManager());

            // The buttons below are wired only when the map layout already has a click listener.
            // Otherwise they get no click handlers here.
            MapViewLayout.ClickListener resultListener = binding.mapViewLayout.getClickListener();
            if (resultListener != null) {
                mapLayerButtonsBinding.dismissButton.setOnClickListener(v -> resultListener.onDismiss());
                mapLayerButtonsBinding.mapClickButton.setOnClickListener(v -> resultListener.onMapClick());
                // Throttled handlers ignore rapid repeat taps on these buttons.
                ClickListenerUtils.setThrottledClickListener(
                        mapLayerButtonsBinding.trafficButton, v -> resultListener.onCollapse());
                ClickListenerUtils.setThrottledClickListener(
                        mapLayerButtonsBinding.longClickButton, v -> resultListener.onViewLongClick(v));
                ClickListenerUtils.setThrottledClickListener(
                        mapLayerButtonsBinding.rainButton, v -> resultListener.onReset());
                mapLayerButtonsBinding.pinButton.setOnClickListener(v -> resultListener.onPinClick(v));
                mapLayerButtonsBinding.locationModeButton.setOnClickListener(v -> resultListener.onExpand());
            }
        });

        stub.setVisibility(View.VISIBLE);
    }

    private void initializeTopCardLayout(boolean shouldClear) {
        // Without the main activity, no top card is built and topCardBottomSheet stays null.
        if (getMainActivity() == null) {
            return;
        }

        topCardBottomSheet = new MapTopCardController(
                getMainActivity(), getViewLifecycleOwner(),
                binding.linearContent,
                binding.globalNavigation,
                binding.scrollContent,
                binding.frameBottom,
                getResources(),
                getCustomLoggerManager(),
                MapUiType.DEFAULT);
        // On a fresh start the child fragment manager is passed in. On a restore, null is passed.
        if (shouldClear) {
            topCardBottomSheet.setupTopCard(getChildFragmentManager());
        } else {
            topCardBottomSheet.setupTopCard(null);
        }

        // The callback is attached before syncing, so the synced state goes through the attached
        // behavior.
        topCardBottomSheet.attachBottomSheetCallback();
        topCardBottomSheet.syncBottomSheetState();

        binding.globalNavigation.bind(getMainActivity(), GlobalNavigation.CurrentPage.TOP, getCustomLoggerManager());

        binding.frameContainer.setVisibility(View.VISIBLE);

        // Near Me(現在地など)の追加
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.nearMeContainer, new TopNearMeFragment())
                .commit();

        // Posted to the main looper, so the size is computed after the current pass of work, once
        // the views exist.
        new Handler(Looper.getMainLooper()).post(
                this::calculateBottomSheetSize
        );
    }

    private void startObservingUiType() {
        // Three observers watch the same UI type: context, observer creation, and this fragment's
        // handler.
        mapUiViewModel.getUiType().observe(getViewLifecycleOwner(), new MapUiTypeContextObserver(getContext(), mapUiViewModel));
        mapUiViewModel.getUiType().observe(getViewLifecycleOwner(), new MapUiTypeObserver(observerCreationViewModel));
        mapUiViewModel.getUiType().observe(getViewLifecycleOwner(), this::onMapUiTypeChanged);
    }

    /**
     * MapUiTypeが変更された際のイベントハンドラ
     *
     * @param mapUiType
     */
    private void onMapUiTypeChanged(MapUiType mapUiType) {
        // A null UI type is ignored.
        if (mapUiType == null) {
            return;
        }

        if (mapUiType == MapUiType.DEFAULT) {
            // A repeat observe with the same owner and observer is ignored by LiveData, so
            // returning to DEFAULT does not add duplicates.
            enableBackgroundClick();
            fullScreenSwitcher.reset();

            if (topCardBottomSheet != null) {
                topCardBottomSheet.updateViewVisibility();
            }

            if (emgTooltipVisibilityPresenter != null) {
                emgTooltipVisibilityPresenter.refreshState();
            }
            if (reviewCampaignVisibilityPresenter != null) {
                reviewCampaignVisibilityPresenter.refreshVisibility();
            }

            if (mapboxAds != null) {
                MapStyle mapStyle = mapStyleViewModel.getMapStyle().getValue();
                // For RAILWAY and ADDRESS styles, the ad step is skipped.
                if (mapStyle == MapStyles.RAILWAY || mapStyle == MapStyles.ADDRESS) {
                    return;
                }
                // Once promotions have loaded, ads are paused. Otherwise the first fetch uses the
                // current GDPR value.
                if (isLoadPromotions) {
                    mapboxAds.onPause();
                } else {
                    // 初回取得
                    changeIsNotGDPR(gdprViewModel.getLoading().getValue());
                }
            }
        } else {
            // マップ背景タップで全画面/ピン表示等の操作を停止する
            disableBackgroundClick();
            if (topCardBottomSheet != null) {
                // Hides the top card count while another UI type is shown.
                topCardViewModel.getCount().setValue(View.GONE);
            }
            if (getNotificationBinding() != null) {
                // The tooltip container exists only after the notification stub has inflated.
                getNotificationBinding().tooltipContainer.setVisibility(View.GONE);
            }
            if (fullScreenSwitcher.isFullScreen()) {
                // Leaves full-screen mode when switching away from DEFAULT.
                fullScreenSwitcher.onAction(FullScreenSwitcher.Action.START);
            }

            if (mapboxAds != null) {
                mapboxAds.scheduleDismiss();
            }
        }
    }

    /**
     * A true loading value triggers an app-info fetch. The top card refreshes only when a
     * ContainerFragment is on top and the top card exists. Errors go to AppLogger2.
     */
    private final androidx.lifecycle.Observer<Boolean> onTopSheetReadyToUpdate = (isLoading) -> {
        if (Boolean.TRUE.equals(isLoading)) {
            subscriptions.add(
                    AppInfoModel.getAppInfoStream()
                            .subscribe((AppInfoEntity __) -> {
                                        MainActivity activity = getMainActivity();
                                        // Refreshes only when the main activity shows a
                                        // ContainerFragment on top and the top card has been
                                        // built.
                                        if (activity != null && (activity.sameAsLastFragmentOnTopView(ContainerFragment.class)) && topCardBottomSheet != null) {
                                            ViewModelProviders.of(getActivity()).get(MassThemeMapListViewModel.class).refresh();
                                            topCardViewModel.refresh(activity);
                                        }
                                    },
                                    AppLogger2::logThrowable));
        }
    };

    /* =====================================================================*/
    /** パブリックメソッド **/
    /* =====================================================================*/

    /**
     * @return the mapStyleLoader
     */
    public MapLoader getMapStyleLoader() {
        return mapStyleLoader;
    }

    public MapTopCardController getTopCardBottomSheet() {
        return topCardBottomSheet;
    }

    public void setMaximumFps(int fps) {
        // Needs binding, so callers must wait until onViewCreated has run.
        binding.mapView.setMaximumFps(fps);
    }

    public void calculateBottomSheetSize() {

        if (getContext() == null || getMainActivity() == null)
            return;

        int visibleContentHeight = ScreenUtils.getVisibleContentHeight(getMainActivity());

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout
                .LayoutParams) binding.linearContent.getLayoutParams();
        // Height is the visible content minus the bottom bar and the status bar. For example, 2000
        // - 150 - 80 = 1770 px.
        params.height = visibleContentHeight
                - getResources().getDimensionPixelOffset(R.dimen.main_bottom_bar_height)
                - ScreenUtils.getStatusBarHeight(getMainActivity());
        binding.linearContent.setLayoutParams(params);
    }

    // マップタップ処理のハンドラ・ロジック

    /**
     * マップ背景タップの監視を開始する
     */
    private void enableBackgroundClick() {
        // Tied to the view lifecycle, so the observer is dropped when the view is destroyed.
        mapClickEventViewModel.getMapClickEvents().observe(getViewLifecycleOwner(), mapBackgroundClickObserver);
    }

    /**
     * マップ背景タップの監視を停止する
     */
    private void disableBackgroundClick() {
        mapClickEventViewModel.getMapClickEvents().removeObserver(mapBackgroundClickObserver);
    }

    private MapTooltipBindingBase getNotificationBinding() {
        // Finds the inflated notification view. Before stub inflation it is absent and the method
        // returns null.
        View view = binding.constraintRoot.findViewById(R.id.notification);
        return view != null ? DataBindingUtil.bind(view) : null;
    }

    private void onMapBackgroundClick(final MapClickEvent e) {
        Handler handler = new Handler(Looper.getMainLooper());
        // Posted to the main looper, so the tap is handled after the current dispatch finishes.
        handler.post(
                () -> {
                    if (e == null) {
                        return;
                    }

                    if (topCardBottomSheet == null) {
                        return;
                    }

                    // While a promotion is selected, map taps are ignored.
                    if (mapboxAds != null && mapboxAds.isPromotionSelected()) {
                        return;
                    }

                    boolean shouldOperateFullScreenButton = true;

                    // In mode three, a tap sets mode 6 and stops there, without the full-screen
                    // toggle.
                    if (topCardViewModel.isModeThree()) {
                        topCardViewModel.getMode().setValue(6);
                        shouldOperateFullScreenButton = false;
                    }

                    if (!shouldOperateFullScreenButton) {
                        return;
                    }

                    MapUiType mapUiType = mapUiViewModel.getUiType().getValue();
                    if (mapUiType == MapUiType.DEFAULT) {
                        // In DEFAULT, a tap on an expanded top card collapses it. Any other mode
                        // toggles full screen and logs "fullsc". For example, a collapsed card
                        // leads to TAP_MAP plus the log.
                        if (topCardViewModel.getMode().getValue() != null
                                && topCardViewModel.getMode().getValue().intValue() == CommonBottomSheetBehavior.STATE_EXPANDED) {
                            topCardViewModel.getMode().setValue(CommonBottomSheetBehavior.STATE_COLLAPSED);
                        } else {
                            fullScreenSwitcher.onAction(FullScreenSwitcher.Action.TAP_MAP);
                            // 地図画面から全画面に変化したことをログに残す
                            getCustomLoggerManager().logEvent(
                                    "fullsc", new HashMap<String, String>(), false);
                        }
                    }
                });
    }

}
