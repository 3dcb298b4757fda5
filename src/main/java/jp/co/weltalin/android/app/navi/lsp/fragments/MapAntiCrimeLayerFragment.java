/*
 * Shows crime-incident POIs as a map layer and runs their search in one of two ways. Normally it
 * searches the visible map area, filtered by a period. When opened with a push parameter, it
 * searches by area codes within a fixed evening-to-evening window instead. Activity-scoped view
 * models carry state out and back: results go to AntiCrimePoiResultViewModel and map moves go to
 * LocationViewModel2, while map position, map style, marker clicks and current-location events
 * return through observers registered in onActivityCreated. Every search goes through search(),
 * which cancels any running request, builds the query and, on success, replaces the shared result
 * list and refreshes the toolbar. onDestroyView undoes the layer-button and map-style changes made
 * here.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments;

import androidx.databinding.DataBindingUtil;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import app.databinding.FragmentMapAnticrimeBinding;
import app.mapui.LayerButtonVisibility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import mapposition.MapPositionViewModel;
import mapstyle.MapStyleViewModel;
import rx.Subscription;
import anticrime.AntiCrimeMarkerViewModel;
import anticrime.AntiCrimePoiResultViewModel;

import jp.co.weltalin.android.app.navi.lsp.consts.MapStyles;
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceType;
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.crime.CrimePoiFinder;
import jp.co.weltalin.android.app.navi.lsp.intent.parameter.CrimeSchemeParameter;
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType;
import jp.co.weltalin.android.app.navi.lsp.models.PlaceSearchModel;
import jp.co.weltalin.android.app.navi.lsp.models.RegisteredPlaceModel;
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity;
import jp.co.weltalin.android.app.navi.lsp.search.MapViewportFactory;
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager;
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData;
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam;
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam;
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId;
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink;
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2;
import jp.co.weltalin.android.app.navi.lsp.utils.ConnectionErrorHelper;
import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.NetworkUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.ProgressInjector;
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;
import jp.co.weltalin.android.app.navi.lsp.utils.ThemeUtils;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.IntEventViewModel;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LocationViewModel2;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import jp.co.weltalin.android.maps.mapcore.MapPosition;
import jp.co.weltalin.android.maps.mapcore.MapPositionChangeReason;
import jp.co.weltalin.android.maps.mapcore.MapPositionEventType;
import jp.co.weltalin.android.maps.mapcore.MapStyle;

public class MapAntiCrimeLayerFragment extends BaseMapFragment {

    /**
     * Period sent to the query builder in bounding-box mode; YEAR is the default unless
     * openWithFilterOption passes another value.
     */
    public enum FilterOption { // NOPMD
        ALL, WEEK, MONTH, YEAR
    }

    private static final String TO_BACK_FRAGMENT_TAG = MapAntiCrimeLayerFragment.class.getName();
    /**
     * Maximum result count requested by both the push and the bounding-box query.
     */
    private static final int RESULT_COUNT = 40;
    /**
     * With UNTIL_HOUR and UNTIL_MINUTE, this gives the push-mode window: the day before at 18:01
     * up to the target day at 18:00 (see getSince and getUntil).
     */
    private static final int SINCE_HOUR = 18;
    private static final int SINCE_MINUTE = 1;
    private static final int UNTIL_HOUR = 18;
    private static final int UNTIL_MINUTE = 0;

    /**
     * Receives the shared result list; onDestroyView clears it, so observers of getResults see an
     * empty list once this view goes away.
     */
    private AntiCrimePoiResultViewModel antiCrimePoiResultEntityListViewModel;

    private LocationViewModel2 mapMoveRequestViewModel;

    private MapPositionViewModel mapPositionViewModel;
    private MapUiViewModel mapUiViewModel;
    private MapStyleViewModel mapStyleViewModel;

    /**
     * True until the first successful response arrives. It decides whether initializeView
     * searches, whether old results are cleared first, and whether showErrorDialog shows anything.
     */
    private Boolean isFirstSearch = true;
    /**
     * Set when the user leaves to register a home place, so the next onForeground searches again
     * once a map position exists.
     */
    private boolean isNeedForceResearch = false;

    private FilterOption filterOption = FilterOption.YEAR; // NOPMD

    // 表示結果を保持する
    private final List<PoiResultEntity> resultEntities = new ArrayList<>();
    // 防犯スキームFrom Push
    private CrimeSchemeParameter parameter;
    // 防犯スキームFrom Push かつ titleパラメータつきの場合
    private boolean isSchemaWithTitle = false;

    /**
     * Layer button visibility captured when the view is created, before initFragment forces it on;
     * onDestroyView restores it.
     */
    private boolean isLayerBtnShowing = true;
    /**
     * Becomes true at the start of any search; until then, map position events trigger the first
     * search.
     */
    private boolean initSearch = false;

    private ProgressInjector progressInjector;
    private ConnectionErrorHelper errorInjector;
    private FragmentMapAnticrimeBinding binding;

    /**
     * The in-flight search, kept so that a newer search can unsubscribe it first.
     */
    private Subscription antiCrimeSubscription;

    /**
     * Main-thread handler used for the delayed first search posted from onChange.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static void open(final MainActivity activity) {
        openWithFilterOption(activity, null);
    }

    /**
     * A null filterOption keeps the YEAR default.
     */
    public static void openWithFilterOption(final MainActivity activity, final FilterOption filterOption) {
        final MapAntiCrimeLayerFragment fragment = new MapAntiCrimeLayerFragment();
        fragment.parameter = null;
        if (filterOption != null) {
            fragment.filterOption = filterOption;
        }
        activity.openOuterFragment(fragment);
    }

    /**
     * A non-null parameter puts the fragment in push mode; search() sets it back to null after the
     * first successful response.
     */
    public static void openFromPush(final MainActivity activity, final CrimeSchemeParameter parameter) {
        final MapAntiCrimeLayerFragment fragment = new MapAntiCrimeLayerFragment();
        fragment.parameter = parameter;
        activity.openOuterFragment(fragment);
    }

    @NonNull
    @Override
    public SpaceId getHierarchyId() {
        return SpaceId.Crime;
    }

    /**
     * Builds the analytics page-view description: page and content types, the back and reload link
     * groups, and the common map module links.
     */
    @NonNull
    @Override
    public PageViewParam getPageViewParam() {
        Map<String, PageParam> pageParamMap = new HashMap<>();
        pageParamMap.put("pagetype", new PageParam("detail", true));
        pageParamMap.put("conttype", new PageParam("lycrime", true));

        List<LinkData> linkDataList = new ArrayList<>();
        linkDataList.add(new LinkData("hed", false,
                Arrays.asList(new UltLink("bckbtn", "0"))));
        linkDataList.add(new LinkData("rld", false,
                Arrays.asList(new UltLink("rldbtn", "0"))));
        linkDataList.addAll(CustomLoggerManager.getCommonMapModule());
        return new PageViewParam("防犯マップ（id2-5-9）", "Crime", true, pageParamMap, linkDataList);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map_anticrime, container, false);
    }

    /**
     * Runs initializeView only while visible, so a hidden fragment neither switches the map UI
     * type nor searches.
     */
    @Override
    public void onForeground() {
        super.onForeground();
        if (!isHidden()) {
            initializeView();
        }
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding = (FragmentMapAnticrimeBinding) DataBindingUtil.bind(getView());
        antiCrimePoiResultEntityListViewModel = ViewModelProviders.of(getActivity()).get(AntiCrimePoiResultViewModel.class);

        mapPositionViewModel = ViewModelProviders.of(getActivity()).get(MapPositionViewModel.class);
        // Map position events drive the first search and the research button; see onChange.
        mapPositionViewModel.getMapPosition().observe(getViewLifecycleOwner(), this::onChange);

        mapUiViewModel = ViewModelProviders.of(getActivity()).get(MapUiViewModel.class);

        mapStyleViewModel = ViewModelProviders.of(getActivity()).get(MapStyleViewModel.class);
        mapStyleViewModel.getMapStyle().observe(getViewLifecycleOwner(), this::onChangeMapStyle);

        mapMoveRequestViewModel = ViewModelProviders.of(getActivity()).get(LocationViewModel2.class);

        final AntiCrimeMarkerViewModel antiCrimePoiResultViewModel = ViewModelProviders.of(getActivity()).get(AntiCrimeMarkerViewModel.class);
        antiCrimePoiResultViewModel.getClickedEntity().observe(getViewLifecycleOwner(), this::onMarkerClick);

        // 現在地取得時のListener
        final IntEventViewModel returnCurrentLocationViewModel = ViewModelProviders.of(getActivity()).get(IntEventViewModel.class);
        returnCurrentLocationViewModel.getIntEvents().observe(getViewLifecycleOwner(), this::reloadByCurrentLocation);

        // Must be computed here, before search() clears parameter; it suppresses the research
        // button for the whole life of the view.
        isSchemaWithTitle = parameter != null && parameter.getTitle() != null;
        // Captures the current visibility before initFragment or initFragmentForPush overwrite the
        // mode with (true, true), so that onDestroyView can restore it.
        LayerButtonVisibility mapUiViewModelVisibility = mapUiViewModel.getMode().getValue();
        if (mapUiViewModelVisibility != null) {
            isLayerBtnShowing = mapUiViewModelVisibility.getShow();
        }

        if (isStartFromPush()) {
            initFragmentForPush();
        } else {
            initFragment();
        }

        final View view = getView();
        // Backキー押下
        view.setOnKeyListener((v, keyCode, event) -> {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (binding.filterMenu.getVisibility() == View.VISIBLE) {
                            closeFilterMenu();
                        } else {
                            finish();
                        }
                        return true;
                    }
                    break;
                default:
                    break;
            }
            return false;
        });
        // The key listener only receives events while this view holds focus.
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        progressInjector = new ProgressInjector.Builder().setBlocking(true).build(getContext(), binding.container);

        // Retrying from the connection error view rechecks connectivity and searches again.
        errorInjector = new ConnectionErrorHelper(getAppCompatActivity(), binding.container, getString(R.string.fragment_map_anti_crime), true, reloadView -> {
            showView();
            search();
        });
        // Must come after the injectors are built, because showView uses errorInjector.
        showView();
        initClickListeners();
    }

    @Override
    public void onDestroyView() {
        // Empties the shared results and restores the layer buttons. The style mapping then
        // reverses the swap done in onChangeMapStyle: the search-result light and dark styles go
        // back to plain light and dark, and any other style is left unchanged.
        clearLastSearchedData();
        mapUiViewModel.getMode().setValue(new LayerButtonVisibility(isLayerBtnShowing, true));
        if (mapStyleViewModel.getMapStyle().getValue() == MapStyles.SEARCH_RESULT_LIGHT_MODE) {
            mapStyleViewModel.getMapStyle().setValue(MapStyles.LIGHT_MODE);
        } else if (mapStyleViewModel.getMapStyle().getValue() == MapStyles.SEARCH_RESULT_DARK_MODE) {
            mapStyleViewModel.getMapStyle().setValue(MapStyles.DARK_MODE);
        }
        super.onDestroyView();
    }

    private void clearLastSearchedData() {
        // Posts to the view model only when there was something to clear, so an empty list is not
        // republished.
        if (!resultEntities.isEmpty()) {
            resultEntities.clear();
            antiCrimePoiResultEntityListViewModel.getResults().setValue(resultEntities);
        }
    }

    /**
     * Searches on the first foreground, or after returning from home registration once the map
     * position LiveData holds a value. Otherwise a foreground only refreshes the UI type and the
     * bottom bar.
     */
    private void initializeView() {
        if (isStartFromPush()) {
            mapUiViewModel.getUiType().setValue(MapUiType.ANTICRIME_LAYER_FROM_PUSH);
        } else {
            mapUiViewModel.getUiType().setValue(MapUiType.ANTICRIME_LAYER);
        }
        if (isFirstSearch || (isNeedForceResearch && isMapPositionValid())) {
            isNeedForceResearch = false;
            search();
        }
        updateBottomBar();
    }

    private void initFragment() {
        final String title = getString(R.string.anticrime_title);
        // The subtitle shows the current result count, which is why search() calls this again
        // after each successful response.
        final String subTitle = getString(R.string.anticrime_subtilte_count, resultEntities.size());
        setToolbarToActionBar(R.id.toolbar_layout, title, subTitle, getView(), true);

        binding.bottomBar.setVisibility(View.VISIBLE);
        mapUiViewModel.getMode().setValue(new LayerButtonVisibility(true, true));
    }

    /**
     * Push variant: hides the bottom bar and uses the push title and subtitle when the title is
     * non-empty, otherwise the default title with the count.
     */
    private void initFragmentForPush() {
        binding.bottomBar.setVisibility(View.GONE);
        if (parameter != null && EmptyUtils.isNotEmptyString(parameter.getTitle())) {
            final String title = parameter.getTitle();
            final String subTitle = parameter.getSubtitle();
            setToolbarToActionBar(R.id.toolbar_layout, title, subTitle, getView(), true);
        } else {
            final String title = getString(R.string.anticrime_title);
            final String subTitle = getString(R.string.anticrime_subtilte_count, resultEntities.size());
            setToolbarToActionBar(R.id.toolbar_layout, title, subTitle, getView(), true);
        }
        mapUiViewModel.getMode().setValue(new LayerButtonVisibility(true, true));
    }

    /**
     * Push mode lasts only until the first successful search sets parameter to null.
     */
    private boolean isStartFromPush() {
        return parameter != null;
    }

    /**
     * Each filter handler closes the menu, stores the option, relabels the filter button and
     * searches with the new period.
     */
    private void onFilterOptionAllClick() {
        closeFilterMenu();
        filterOption = FilterOption.ALL;
        updateBottomBar();
        search();
    }

    private void onFilterOptionYearClick() {
        closeFilterMenu();
        filterOption = FilterOption.YEAR;
        updateBottomBar();
        search();
    }

    private void onFilterOptionMonthClick() {
        closeFilterMenu();
        filterOption = FilterOption.MONTH;
        updateBottomBar();
        search();
    }

    private void onFilterOptionWeekClick() {
        closeFilterMenu();
        filterOption = FilterOption.WEEK;
        updateBottomBar();
        search();
    }

    /**
     * Opens the detail screen with the clicked entity as a serializable argument; null events and
     * a missing activity are ignored.
     */
    private void onMarkerClick(PoiResultEntity entity) {
        if (entity == null) {
            return;
        }
        final MainActivity activity = getMainActivity();
        if (activity == null) {
            return;
        }

        final Bundle bundle = new Bundle();
        bundle.putSerializable(AntiCrimeDetailFragment.ArgumentsKey.RESULT_ENTITY.toString(), entity);

        final AntiCrimeDetailFragment fragment = new AntiCrimeDetailFragment();
        fragment.setArguments(bundle);
        AntiCrimeDetailFragment.open(activity, fragment);
    }

    /**
     * When the map switches to the plain light, dark or traffic style while this layer is shown,
     * it is replaced with ThemeUtils.getAltMapStyle; onDestroyView maps the search-result styles
     * back.
     */
    private void onChangeMapStyle(@Nullable MapStyle mapStyle) {
        if (mapStyle == MapStyles.LIGHT_MODE || mapStyle == MapStyles.DARK_MODE || mapStyle == MapStyles.TRAFFIC) {
            mapStyleViewModel.getMapStyle().setValue(ThemeUtils.getAltMapStyle(getResources()));
        }
    }

    private void onGotoHomeClick() {
        if (isHomeRegistered()) {
            // Home coordinates are read on the IO thread. A missing place or missing coordinates
            // throws, so the error is only logged and the map does not move.
            RegisteredPlaceModel.observePlace(StorageKeys.Search.HOME)
                    .subscribeOn(Schedulers.io())
                    .map(place -> {
                        if (place == null || place.getCoordinates() == null) {
                            throw new IllegalStateException("place.name is blank");
                        }
                        return place.getCoordinates();
                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(coordinates -> {
                        // Moves the map to home at zoom 14 and starts a search right after
                        // requesting the move.
                        double zoom = 14;
                        mapMoveRequestViewModel.requestLocationWithZoom(coordinates.latitude, coordinates.longitude, zoom, false);
                        search();
                    }, AppLogger2::logThrowable);

            // The view event is logged as soon as the request starts, whether or not the home
            // lookup succeeds.
            HashMap<String, String> logMap = new HashMap<>();
            logMap.put("action", "view");
            CustomLoggerManager.getTownMapCustomLogger().logEvent("crime_home", logMap, false);
        } else {
            // Without a registered home, shows a dialog whose confirm button opens home
            // registration; both buttons log the choice.
            Context context = getContext();
            FragmentManager fm = getFragmentManager();
            if ((context == null) || (fm == null) || (context.getResources() == null)) {
                return;
            }

            final CommonDialogFragment dialog = CommonDialogFragment.createDialog(context.getString(R.string.anticrime_home_dialog_title),
                    context.getString(R.string.anticrime_home_dialog_message),
                    context.getString(R.string.anticrime_home_dialog_register),
                    context.getString(R.string.common_dialog_label_cancel),
                    () -> {
                        openRegisterHome();
                        HashMap<String, String> logMap = new HashMap<>();
                        logMap.put("action", "reg_dlg_ok");
                        CustomLoggerManager.getTownMapCustomLogger().logEvent("crime_home", logMap, false);
            },
                    () -> {
                        HashMap<String, String> logMap = new HashMap<>();
                        logMap.put("action", "reg_dlg_cancel");
                        CustomLoggerManager.getTownMapCustomLogger().logEvent("crime_home", logMap, false);
            });
            dialog.show(fm, "");
        }

    }

    private void onShowFilterMenuClick() {
        openFilterMenu();

        HashMap<String, String> logMap = new HashMap<>();
        logMap.put("action", "open");
        CustomLoggerManager.getTownMapCustomLogger().logEvent("crime_filter", logMap, false);
    }

    private void onFilterMenuCloseClick() {
        closeFilterMenu();
    }

    /**
     * Resets every option color (ALL to the secondary-text color, the rest to primary text), then
     * highlights the current option before showing the menu.
     */
    private void openFilterMenu() {
        Context context = getContext();
        if ((context == null) || (context.getResources() == null)) {
            return;
        }

        int sub = context.getResources().getColor(R.color.primary_blue);
        int normal = context.getResources().getColor(R.color.common_primary_text);
        int disable = context.getResources().getColor(R.color.common_secondary_text);
        // 一度全部初期化
        binding.filterOptionAll.setTextColor(disable);
        binding.filterOptionWeek.setTextColor(normal);
        binding.filterOptionMonth.setTextColor(normal);
        binding.filterOptionYear.setTextColor(normal);
        // 指定のものだけ色替え
        switch (filterOption) {
            case WEEK:
                binding.filterOptionWeek.setTextColor(sub);
                break;
            case MONTH:
                binding.filterOptionMonth.setTextColor(sub);
                break;
            case YEAR:
                binding.filterOptionYear.setTextColor(sub);
                break;
            case ALL:
                binding.filterOptionAll.setTextColor(sub);
                break;
            default:
                // defaultの場合は何も色替えしない
                break;
        }
        binding.filterMenu.setVisibility(View.VISIBLE);
    }

    private void closeFilterMenu() {
        binding.filterMenu.setVisibility(View.GONE);
    }

    private void hideResearchButton() {
        binding.researchButton.setVisibility(View.GONE);
    }

    /**
     * Does nothing in push mode. When offline it calls showErrorDialog, which stays silent if no
     * search has succeeded yet.
     */
    private void onResearchClick() {
        if (isStartFromPush()) {
            return;
        }

        if (NetworkUtils.isConnected()) {
            search();
        } else {
            showErrorDialog();
        }
    }

    /**
     * 地点登録画面を開く
     */
    private void openRegisterHome() {
        if (getMainActivity() != null) {
            PlaceRegisterFragment.open(getMainActivity(), PlaceType.HOME, TO_BACK_FRAGMENT_TAG);
            // Flags a forced search so the layer refreshes when this fragment comes back to the
            // foreground after registration.
            isNeedForceResearch = true;
        }
    }

    /**
     * Ignores null positions; after the first search has started, position events only affect the
     * research button.
     */
    private void onChange(MapPosition mapPosition) {
        if (EmptyUtils.isNull(mapPosition)) {
            return;
        }

        // 初回検索前は地図の移動が止まった時点、または一定時間後に検索する
        if (!initSearch) {
            // A FINISHED or IDLE event searches at once and drops pending delayed callbacks. Any
            // other event posts a search 2000 ms later, which runs only if no search has started
            // by then.
            if (mapPosition.getType() == MapPositionEventType.FINISHED || mapPosition.getType() == MapPositionEventType.IDLE) {
                handler.removeCallbacksAndMessages(null);
                search();
            } else {
                handler.postDelayed(() -> {
                    if (!initSearch) {
                        search();
                    }
                }, 2000);
            }
        }

        // STARTED events pass through here, but showResearchButtonIfNeeded acts only on FINISHED.
        if (mapPosition.getType() == MapPositionEventType.STARTED || mapPosition.getType() == MapPositionEventType.FINISHED) {
            showResearchButtonIfNeeded(mapPosition);
        }
    }

    /**
     * 再検索ボタンを表示する条件を判定
     * @param mapPosition 地図位置の変化
     */
    private void showResearchButtonIfNeeded(MapPosition mapPosition) {
        if (mapPosition == null) {
            return;
        }
        if (isSchemaWithTitle) {
            return;
        }
        // Only a move that ended after a user gesture shows the button; search() hides it again.
        if (mapPosition.getReason() == MapPositionChangeReason.GESTURE && mapPosition.getType() == MapPositionEventType.FINISHED) {
            binding.researchButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 現在地を中心としての検索
     * @param integer 現在地取得時の戻り値
     */
    private void reloadByCurrentLocation(@Nullable Integer integer) {
        // Any non-null event value triggers a reload; the value itself is not used.
        if (integer != null) {
            showView();
            search();
        }
    }

    /**
     * The top inset is the action bar height plus the marker size. With a 144 px bar and a 48 px
     * marker, createViewport gets 192, 0 and 48. A null context leaves the bar height at 0.
     */
    private String getAntiCrimeBBox() {
        int actionBarHeight = 0;
        if (getContext() != null) {
            actionBarHeight = ScreenUtils.getActionBarHeight(getContext());
        }
        final Resources res = getResources();
        final int markerMergin = res.getDimensionPixelOffset(R.dimen.near_me_marker_size);
        actionBarHeight += markerMergin;
        return MapViewportFactory.createViewport(actionBarHeight, 0, markerMergin).toBoundsString();
    }

    private void search() {
        // Set first, so that a pending delayed search from onChange does not run as well.
        initSearch = true;
        Map<String, String> queries;
        // Push mode queries by the deduplicated union of home and past area codes and a time
        // window, instead of by map bounds.
        if (isStartFromPush()) {
            Calendar calendar = Calendar.getInstance();
            // If parsing the date throws any exception, the calendar keeps the current time, so
            // the window ends today at 18:00.
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.JAPAN);
                calendar.setTime(sdf.parse(parameter.getDate()));
            } catch (final Exception e) {
                // Date misformtted. Ignore.
            }
            List<String> homeAcList = new ArrayList<>();
            if (parameter.getHomeAc() != null) {
                // split with limit 0 drops trailing empty strings, so "a,b," yields a and b.
                homeAcList.addAll(Arrays.asList(parameter.getHomeAc().split(",", 0)));
            }
            if (parameter.getPastAc() != null) {
                homeAcList.addAll(Arrays.asList(parameter.getPastAc().split(",", 0)));
            }
            // The set removes codes found in both lists; "a,b" and "b,c" give a, b and c, in no
            // fixed order.
            Set<String> homePastAcSet = new HashSet<>(homeAcList);
            List<String> homePastAcList = new ArrayList<>(homePastAcSet);
            // getUntil runs before getSince on the same Calendar. For parsed day D, until becomes
            // D at 18:00; since then moves back a day to D-1 at 18:01. Both are formatted as
            // yyyyMMddHHmm. Swapping the two calls would shift the window.
            queries = new PlaceSearchModel.PlaceSearchQueryBuilder().setMode("crime").setAreaCodes(homePastAcList).setUntil(getUntil(calendar)).setSince(getSince(calendar)).setResultCount(RESULT_COUNT).build();
        } else {
            // Outside push mode, the query uses the filter period and the visible map bounds.
            queries = new PlaceSearchModel.PlaceSearchQueryBuilder().setMode("crime").setPeriod(filterOption).setBoundingBox(getAntiCrimeBBox()).setResultCount(RESULT_COUNT).build();
        }

        // Cancels a running search so only the latest response updates the results; its
        // doOnUnsubscribe hides the progress view.
        if (antiCrimeSubscription != null && !antiCrimeSubscription.isUnsubscribed()) {
            antiCrimeSubscription.unsubscribe();
        }
        // Progress is hidden on completion, error or cancellation. Errors are only logged, with no
        // dialog.
        final Subscription subscription = antiCrimeSubscription = new PlaceSearchModel().searchPlaces(queries)
                .doOnSubscribe(progressInjector::show)
                .doAfterTerminate(progressInjector::hide)
                .doOnUnsubscribe(progressInjector::hide)
                .subscribe(placeSearchEntity -> {
                    // On the first response nothing is cleared, so the list starts from whatever
                    // clearLastSearchedData left, normally empty.
                    if (!isFirstSearch) {
                        // 再検索時には前回の検索結果を空にする。
                        clearLastSearchedData();
                    }
                    isFirstSearch = false;
                    if (isStartFromPush()) {
                        // The response, the home and past area codes, and the home and past
                        // coordinates go to CrimePoiFinder; each coordinate pair is used only when
                        // both of its values are present. Its target POIs become the results.
                        List<String> parameterHomeAcList = new ArrayList<>();
                        List<String> parameterPastAcList = new ArrayList<>();
                        if (parameter.getHomeAc() != null) {
                            parameterHomeAcList = Arrays.asList(parameter.getHomeAc().split(",", 0));
                        }
                        if (parameter.getPastAc() != null) {
                            parameterPastAcList = Arrays.asList(parameter.getPastAc().split(",", 0));
                        }
                        Coordinates homeCoordinates = null;
                        Coordinates pastCoordinates = null;
                        if (parameter.getHomelat() != null && parameter.getHomelon() != null) {
                            homeCoordinates = new Coordinates(parameter.getHomelat(), parameter.getHomelon());
                        }
                        if (parameter.getPastlat() != null && parameter.getPastlon() != null) {
                            pastCoordinates = new Coordinates(parameter.getPastlat(), parameter.getPastlon());
                        }
                        CrimePoiFinder finder = new CrimePoiFinder(homeCoordinates, pastCoordinates, parameterHomeAcList, parameterPastAcList, placeSearchEntity);
                        // setAntiCrimeEntity and initFragmentForPush must run before parameter is
                        // cleared, because both read it.
                        setAntiCrimeEntity(finder.build().getTargetPoi());
                        initFragmentForPush();
                        // スキームパラメータを空にする
                        parameter = null;
                    } else {
                        setAntiCrimeEntity(placeSearchEntity.getResults());
                        // After a push search the UI type stays ANTICRIME_LAYER_FROM_PUSH, so
                        // later searches keep the push toolbar layout even though parameter is now
                        // null.
                        if (mapUiViewModel.getUiType().getValue() == MapUiType.ANTICRIME_LAYER_FROM_PUSH) {
                            initFragmentForPush();
                        } else {
                            initFragment();
                        }
                    }
                }, AppLogger2::logThrowable);
        subscriptions.add(subscription);
        // Hidden at the start of every search, even if the request later fails.
        hideResearchButton();
    }

    private boolean isMapPositionValid() {
        return mapPositionViewModel.getMapPosition().getValue() != null;
    }

    private boolean isHomeRegistered() {
        // Home counts as registered when storage holds any value for the home key.
        return StorageManager.read(StorageKeys.Search.HOME) != null;
    }

    /**
     * Appends to the shared list and republishes that same list instance; search() clears it first
     * on every response except the first. While parameter is set, the list is also published as
     * push results. Returns without change once detached from its context.
     */
    private void setAntiCrimeEntity(List<PoiResultEntity> resultEntities) {
        if (getContext() == null) {
            return;
        }
        this.resultEntities.addAll(resultEntities);
        antiCrimePoiResultEntityListViewModel.getResults().setValue(this.resultEntities);
        if (isStartFromPush()) {
            antiCrimePoiResultEntityListViewModel.getPushResults().setValue(this.resultEntities);
        }
    }

    /**
     * Labels the filter button for the current option, with ALL covered by the default branch, and
     * colors the home button blue only when a home is registered.
     */
    private void updateBottomBar() {
        if ((getContext() == null) || (getContext().getResources() == null)) {
            return;
        }

        switch (filterOption) {
            case WEEK:
                binding.filterButton.setText(getString(R.string.anticrime_filter_week));
                break;
            case MONTH:
                binding.filterButton.setText(getString(R.string.anticrime_filter_month));
                break;
            case YEAR:
                binding.filterButton.setText(getString(R.string.anticrime_filter_year));
                break;
            default:
                binding.filterButton.setText(getString(R.string.anticrime_filter_all));
                break;
        }

        final Resources resources = getContext().getResources();
        if (isHomeRegistered()) {
            binding.gotoHomeButton.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icn_home_blue), null, null, null);
            binding.gotoHomeButton.setTextColor(resources.getColor(R.color.primary_blue));
        } else {
            binding.gotoHomeButton.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.icn_home), null, null, null);
            binding.gotoHomeButton.setTextColor(resources.getColor(R.color.common_thirdly_parts));
        }
    }

    /**
     * 検索に失敗したことを通知
     */
    private void showErrorDialog() {
        // Suppressed until the first successful search.
        if (!isFirstSearch) {
            CommonDialogFragment.createDialogOfType(CommonDialogFragment.DialogType.COMMON_SERVER_ERROR).show(getFragmentManager(), "");
        }
    }

    /**
     * Shows the connection error view when offline and removes it otherwise.
     */
    private void showView() {
        if (NetworkUtils.isConnected()) {
            errorInjector.removeView();
        } else {
            errorInjector.show();
        }
    }

    /**
     * Wires the view's buttons to their handlers; called once from onActivityCreated.
     */
    private void initClickListeners() {
        binding.researchButton.setOnClickListener(v -> onResearchClick());
        binding.filterButton.setOnClickListener(v -> onShowFilterMenuClick());
        binding.gotoHomeButton.setOnClickListener(v -> onGotoHomeClick());
        binding.filterMenuClose.setOnClickListener(v -> onFilterMenuCloseClick());
        binding.filterOptionWeek.setOnClickListener(v -> onFilterOptionWeekClick());
        binding.filterOptionMonth.setOnClickListener(v -> onFilterOptionMonthClick());
        binding.filterOptionYear.setOnClickListener(v -> onFilterOptionYearClick());
        binding.filterOptionAll.setOnClickListener(v -> onFilterOptionAllClick());
    }

    /**
     * Mutates the passed calendar: one day back, then set to 18:01; seconds are kept but not
     * formatted.
     */
    private String getSince(Calendar calendar) {
        calendar.add(Calendar.DATE, -1);
        calendar.set(Calendar.HOUR_OF_DAY, SINCE_HOUR);
        calendar.set(Calendar.MINUTE, SINCE_MINUTE);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm", Locale.JAPAN);
        return sdf.format(calendar.getTime());
    }

    /**
     * Sets 18:00 on the calendar's own day without changing the date.
     */
    private String getUntil(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, UNTIL_HOUR);
        calendar.set(Calendar.MINUTE, UNTIL_MINUTE);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm", Locale.JAPAN);
        return sdf.format(calendar.getTime());
    }
}
