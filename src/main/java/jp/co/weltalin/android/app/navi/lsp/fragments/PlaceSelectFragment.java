/*
 * Lets the user pick a place from the map: it reads the current map center, turns it into an
 * address, and registers it as departure, destination, via point, home or work, according to the
 * PlaceType in the fragment arguments. The static open methods put that type, a back-navigation
 * target, a search-immediately flag and optional start coordinates into the arguments.
 * onViewCreated fetches the via-edit view model, and onActivityCreated then wires the view models
 * and buttons. When the shared MapUiViewModel switches to PLACE_SELECT (set by onForeground), a
 * Correction is built once and the map is moved to its coordinates. The confirm button calls
 * searchPlace, whose lookup result flows into registerPlaceData, which updates route conditions,
 * storage or view models and navigates away.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.mapbox.geojson.Point;

import app.databinding.SummaryBinding;
import app.palace.PalaceSelectViewModel;
import camera.MapMoveRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.app.map.offline.OfflineMapActivity;
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceType;
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.fragments.CommonDialogFragment.DialogType;
import jp.co.weltalin.android.app.navi.lsp.fragments.placeselect.Correction;
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType;
import jp.co.weltalin.android.app.navi.lsp.models.PlaceDetailModel;
import jp.co.weltalin.android.app.navi.lsp.models.RegisteredPlaceModel;
import jp.co.weltalin.android.app.navi.lsp.models.RoutePlace;
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.PlaceDetailEntity;
import jp.co.weltalin.android.app.navi.lsp.route.RouteResultBundle;
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager;
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData;
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam;
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam;
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId;
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink;
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2;
import jp.co.weltalin.android.app.navi.lsp.utils.IndoorLocationController;
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager;
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.ToastMessages;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.RegisteredPlaceViewModel;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.route.ViaEditViewModel;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import jp.co.weltalin.android.maps.mapcore.MapViewHolder;

import org.apache.commons.lang.StringUtils;

/**
 * 地図上のピンで場所指定を行う
 * 最終的な場所の決定は下部のボタンで押下する
 */
public class PlaceSelectFragment extends BaseMapFragment {

    /**
     * Activity-scoped view model; its detail LiveData receives the MapMoveRequest that recenters
     * the map.
     */
    private PalaceSelectViewModel placeSelectMarkersViewModel;

    /**
     * Created lazily on the first PLACE_SELECT UI event and kept afterwards, so the map is
     * auto-positioned at most once per fragment instance.
     */
    private Correction correction;
    private SummaryBinding binding;
    private MapUiViewModel mapUiViewModel;
    /**
     * Fetched in onViewCreated, which runs before onActivityCreated, so it is set by the time
     * Correction receives it and registerPlaceData checks isEditing.
     */
    private ViaEditViewModel viaDataViewModel; // 経由地編集
    /**
     * Read from the arguments in onActivityCreated; it picks the toolbar title and the error
     * dialog type.
     */
    private PlaceType placeType = null;

    /**
     * Main-looper handler used to defer map moves to a later message on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private static final String TO_BACK_FRAGMENT_KEY = "ToBackFragmentFromPlaceSelect"; // 戻り先のFragmentを判定する
    private static final String PLACE_REGISTER_TYPE_KEY = "PlaceRegisterType"; // 出発地、目的地、経由地 判定する
    private static final String CENTER_LATLON_TYPE_KEY = "CenterLatLon"; // 呼び出し元で指定されていたら、その座標にマップを移動させる

    /**
     * Passing this as the back-fragment key makes registerPlaceData clear all outer fragments
     * instead of returning to one named fragment.
     */
    public static final String BACK_TO_TOP = "backToTop";

    @NonNull
    @Override
    public SpaceId getHierarchyId() {
        return SpaceId.AdjustLocationMap;
    }

    /**
     * Analytics page-view descriptor built from page type and content type parameters, link groups
     * for the header back button and the two footer buttons, and the shared map-module links from
     * CustomLoggerManager.
     */
    @Override
    public PageViewParam getPageViewParam() {
        final HashMap<String, PageParam> params = new HashMap<>();
        params.put("pagetype", new PageParam("confirmation", true));
        params.put("conttype", new PageParam("reg", true));

        final List<LinkData> linkDatas = new ArrayList<>();
        linkDatas.add(new LinkData("hed", false, Arrays.asList(
                new UltLink("bckbtn", "0"))));
        linkDatas.add(new LinkData("ftarea", false, Arrays.asList(
                new UltLink("cnclbtn", "0"),
                new UltLink("detebtn", "0"))));
        linkDatas.addAll(CustomLoggerManager.getCommonMapModule());
        return new PageViewParam("地図から場所を調整（id2-6-2）", "AdjustLocationMap", false, params, linkDatas);
    }

    /**
     * Shorthand open that returns to the given fragment name, does not search immediately and
     * passes no start coordinates.
     */
    public static void open(@NonNull MainActivity activity, PlaceType placeRegisterType, String fragmentClassName) {
        open(activity, placeRegisterType, fragmentClassName, false, null);
    }

    /**
     * Falls back to DESTINATION only when the fragment has no arguments at all.
     */
    @NonNull
    private PlaceType getPlaceRegisterType() {
        final Bundle bundle = getArguments();
        if (bundle != null) {
            return (PlaceType) bundle.getSerializable(PLACE_REGISTER_TYPE_KEY);
        }
        return PlaceType.DESTINATION;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        // Both view models come from the activity scope, so their state is shared with other
        // fragments of the same activity.
        placeSelectMarkersViewModel = ViewModelProviders.of(activity).get(PalaceSelectViewModel.class);
        mapUiViewModel = ViewModelProviders.of(activity).get(MapUiViewModel.class);
        // The observer ignores every UI type except PLACE_SELECT. The correction == null check
        // means only the first PLACE_SELECT value recenters the map, and later values, such as
        // when onForeground sets it again, do not.
        mapUiViewModel.getUiType().observe(getViewLifecycleOwner(), mapUi -> {
            if (mapUi != MapUiType.PLACE_SELECT) {
                return;
            }
            if (correction == null) {
                correction = new Correction(getActivity(),
                        RouteSearchManager.getInstance().conditions,
                        viaDataViewModel,
                        getPlaceRegisterType());
                setMapViewWithParameter(correction.getCorrectedCoordinates());
            }
        });
        String title = this.getString(R.string.route_place_select);
        // Hides the left margin and bearing controls while this screen is shown.
        final MapUiViewModel mapUiViewModel = new ViewModelProvider(requireActivity(), new ViewModelProvider.NewInstanceFactory()).get(MapUiViewModel.class);
        mapUiViewModel.getMarginLeft().setValue(View.GONE);
        mapUiViewModel.getBearing().setValue(View.GONE);
        setHasOptionsMenu(true);
        binding = (SummaryBinding) DataBindingUtil.bind(getView());

        // The literal equals PLACE_REGISTER_TYPE_KEY; HOME, WORK or any other type keeps the
        // generic title set above.
        placeType = (PlaceType) getArguments().getSerializable("PlaceRegisterType");
        if (placeType == PlaceType.DEPARTURE) {
            title = this.getString(R.string.route_place_departure_select);
        } else if (placeType == PlaceType.DESTINATION) {
            title = this.getString(R.string.route_place_destination_select);
        } else if (placeType == PlaceType.VIA) {
            title = this.getString(R.string.route_place_via_select);
        }
        setToolbarToActionBar(R.id.toolbar_layout, title, getView(), true);
        // secondText cancels by popping the back stack without registering anything.
        binding.secondText.setOnClickListener(v -> getFragmentManager().popBackStack());
        binding.firstText.setOnClickListener(v -> {
        });
        // 選択中の座標の場所情報を取得して登録する
        binding.thirdText.setOnClickListener(v -> searchPlace());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_place_select, container, false);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // 表示中は地図のUiTypeを場所選択に切り替える
        if (!isHidden()) {
            // Setting this value fires the observer registered in onActivityCreated, which builds
            // the Correction on first display.
            ViewModelProviders.of(getActivity()).get(MapUiViewModel.class).getUiType().setValue(MapUiType.PLACE_SELECT);
        }
    }

    /**
     * viaDataViewModel is obtained here so it already exists when onActivityCreated hands it to
     * Correction.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 経由地リスト ViewModel
        viaDataViewModel = new ViewModelProvider(requireActivity(), new ViewModelProvider.NewInstanceFactory()).get(ViaEditViewModel.class);

    }

    /**
     * Looks up place details for the current map center, sending its latitude and longitude plus
     * the screen's floor density. On success the entity goes to registerPlaceData; on failure the
     * message is logged and the error dialog for the current place type is shown. The subscription
     * is added to the inherited subscriptions collection.
     */
    private void searchPlace() {
        Point center = MapViewHolder.getDefaultCenter();
        Coordinates coordinates = new Coordinates(center.latitude(), center.longitude());
        final Map<String, String> queryParams = new PlaceDetailModel.QueryBuilder()
                .coordinates(coordinates)
                .resolution(ScreenUtils.getFloorDensity())
                .build();
        subscriptions.add(new PlaceDetailModel()
                .getPlaceDetail(queryParams).subscribe(
                        placeDetailEntity -> {
                            registerPlaceData(placeDetailEntity);
                        },
                        e -> {
                            AppLogger2.logInfo(e.getMessage());
                            CommonDialogFragment.createDialogOfType(getDialogType()).show(getMainActivity().getSupportFragmentManager(), "");
                        }
                ));
    }

    /**
     * Maps placeType to its map-setting error dialog; any type outside the five listed falls back
     * to the common network error dialog.
     */
    private DialogType getDialogType() {
        switch (placeType) {
            case DEPARTURE:
                return DialogType.DEPARTURE_LOCATION_SETTING_ON_MAP_ERROR;
            case DESTINATION:
                return DialogType.DESTINATION_LOCATION_SETTING_ON_MAP_ERROR;
            case VIA:
                return DialogType.VIA_LOCATION_SETTING_ON_MAP_ERROR;
            case HOME:
                return DialogType.HOME_LOCATION_SETTING_ON_MAP_ERROR;
            case WORK:
                return DialogType.WORK_LOCATION_SETTING_ON_MAP_ERROR;
            default:
                return DialogType.COMMON_NETWORK_ERROR;
        }
    }

    /**
     * 場所を登録する
     *
     * @param placeDetailEntity ：場所の情報
     */
    private void registerPlaceData(@NonNull PlaceDetailEntity placeDetailEntity) {
        final Bundle bundle = getArguments();
        final PlaceType registerPlaceType = (PlaceType) bundle.getSerializable(PLACE_REGISTER_TYPE_KEY);
        final String backFragment = bundle.getString(TO_BACK_FRAGMENT_KEY);
        // Chooses between routing home right away and opening the route screen or returning to the
        // caller.
        final boolean shouldSearchImmediately = bundle.getBoolean("SearchImmediately");
        RouteSearchManager rsm = RouteSearchManager.getInstance();
        // Starts from the current route conditions, so the endpoint not being picked is passed to
        // RouteFragment unchanged.
        RoutePlace departureRoutePlace = rsm.conditions.getFromPlace();
        RoutePlace destinationRoutePlace = rsm.conditions.getToPlace();

        // A blank address counts as a failed lookup and only shows the error toast.
        if (StringUtils.isNotBlank(placeDetailEntity.getResult().getAddress())) {
            final RoutePlace routePlace = new RoutePlace
                    .Builder()
                    .withName(placeDetailEntity.getResult().getAddress())
                    .withCoordinates(new Coordinates(placeDetailEntity.getResult().getCoordinates().getLat(), placeDetailEntity.getResult().getCoordinates().getLon()))
                    .build();
            // Every type other than DESTINATION overwrites the departure copy; these copies are
            // used only when opening RouteFragment below.
            if (registerPlaceType == PlaceType.DESTINATION) {
                destinationRoutePlace = routePlace;
            } else {
                departureRoutePlace = routePlace;
            }
            MainActivity mainActivity = getMainActivity();
            // Returns silently if detached, before any registration or navigation.
            if (mainActivity == null) {
                return;
            }
            // Prepared ahead, but launched only from the offline-map dialog's positive action for
            // HOME and WORK.
            final Intent intent = new Intent(mainActivity, OfflineMapActivity.class);
            intent.putExtras(OfflineMapActivity.createArguments(OfflineMapActivity.From.DIALOG));

            // Set only when RouteFragment is opened; it then suppresses both the success toast and
            // the back navigation below.
            boolean isRegisted = false;
            switch (registerPlaceType) {
                // DEPARTURE falls through into DESTINATION's handling. Example: DEPARTURE, no via
                // editing, SearchImmediately false: RouteFragment opens with the old destination
                // and the new departure, isRegisted becomes true, and no toast or back navigation
                // follows. With SearchImmediately true the switch does nothing, then the toast
                // shows and the app routes home.
                case DEPARTURE:
                    // 出発地
                case DESTINATION:
                    // 目的地
                    if (viaDataViewModel.isEditing()) { // 経由地編集中
                        // While a via list is being edited, the picked place replaces a via entry
                        // instead, and the return skips the toast and the other navigation.
                        setViaPlaceAndBack(routePlace);
                        return;
                    } else if (!shouldSearchImmediately) {
                        RouteFragment.open(getMainActivity(), destinationRoutePlace, departureRoutePlace, RouteResultBundle.FromType.FROM_PLACE_SELECT, getHierarchyId().getSreenName());
                        isRegisted = true;
                    }
                    break;
                // VIA always replaces a via entry and returns, so it gets no toast.
                case VIA:
                    // 経由地
                    setViaPlaceAndBack(routePlace);
                    return;
                case HOME:
                    // Persists the place, then pushes it into the activity-scoped home LiveData so
                    // its observers update; showAllowingStateLoss lets the dialog be committed
                    // even after the state was saved.
                    RegisteredPlaceModel.savePlace(StorageKeys.Search.HOME, routePlace);
                    RegisteredPlaceViewModel registeredPlaceViewModel =
                            new ViewModelProvider(
                                    requireActivity(),
                                    new ViewModelProvider.NewInstanceFactory()
                            ).get(RegisteredPlaceViewModel.class);
                    registeredPlaceViewModel.getHome().setValue(routePlace);

                    CommonDialogFragment.createDialogOfTypeWithListeners(DialogType.OFFLINE_MAP_INTRODUCTION, () -> {
                                mainActivity.startActivity(intent);
                            }, null
                    ).showAllowingStateLoss(getParentFragmentManager());
                    break;
                case WORK:
                    // Mirrors HOME with the work storage key and the work LiveData.
                    RegisteredPlaceModel.savePlace(StorageKeys.Search.WORK, routePlace);
                    registeredPlaceViewModel =
                            new ViewModelProvider(
                                    requireActivity(),
                                    new ViewModelProvider.NewInstanceFactory()
                            ).get(RegisteredPlaceViewModel.class);
                    registeredPlaceViewModel.getWork().setValue(routePlace);

                    CommonDialogFragment.createDialogOfTypeWithListeners(DialogType.OFFLINE_MAP_INTRODUCTION, () -> {
                                mainActivity.startActivity(intent);
                            }, null
                    ).showAllowingStateLoss(getParentFragmentManager());
                    break;
                default:
                    break;
            }

            // 保存完了のトースト表示
            if (!isRegisted) {
                // Reached for HOME and WORK, and for DEPARTURE or DESTINATION when no route screen
                // was opened.
                ToastMessages.showSavingPlaceSuccess(registerPlaceType);
            }
            // すぐに検索する場合はホームに戻る
            if (shouldSearchImmediately) {
                // Clears all outer fragments before routing home with a copy made by
                // RoutePlace.from.
                mainActivity.backOuterFragmentAll();
                HomeRouter.routeToHome(mainActivity, RoutePlace.from(routePlace), getHierarchyId().getSreenName());
            } else {
                if (!isRegisted) {
                    // 一般的には遷移元にもどる
                    if(BACK_TO_TOP.equals(backFragment)){
                        // equals is called on the constant, so a null back key falls to the else
                        // branch.
                        mainActivity.backOuterFragmentAll();
                    } else
                    {
                        mainActivity.backOuterFragment(backFragment);
                    }
                }
            }

        } else {
            // 場所の取得に失敗
            ToastMessages.showSavingPlaceError(registerPlaceType);
        }
    }

    /**
     * 指定した座標をマップの中央に表示
     *
     * @param coordinates ：表示する座標
     */
    private void setMapViewWithParameter(Coordinates coordinates) {
        // Posting defers the move to a later main-thread message instead of running it inside the
        // LiveData observer callback.
        handler.post(() -> moveMapToCoordinates(coordinates));
    }

    /**
     * Resolves the target in order: the given coordinates, then the CenterLatLon argument, then
     * the current indoor location, then a fixed fallback coordinate. It always uses zoom 14.
     */
    private void moveMapToCoordinates(Coordinates coordinates) {
        // Needed because the posted call may run after the fragment has been detached.
        if (getActivity() == null) return;

        final double zoom = 14.0;
        final Bundle bundle = getArguments();
        if (coordinates == null && bundle != null) {
            Coordinates tempCoordinates = (Coordinates) bundle.getSerializable(CENTER_LATLON_TYPE_KEY);
            coordinates = tempCoordinates;
        }
        // 引数、指定がなければ、現在地に
        if (coordinates == null) {
            coordinates = IndoorLocationController.getInstance().getCoordinates();
        }
        // 現在地もなければ既定の座標へ
        if (coordinates == null) {
            coordinates = new Coordinates(35.681298, 139.766247);
        }
        final MapMoveRequest mapMoveRequest = new MapMoveRequest(
                coordinates.latitude,
                coordinates.longitude,
                zoom, // zoom
                null,
                null,
                false
        );
        // The map is moved by publishing the request through the view model rather than by direct
        // calls.
        placeSelectMarkersViewModel.getDetail().setValue(mapMoveRequest);
    }

    /**
     * Replaces the via entry even when the activity is gone; in that case only the navigation back
     * to EditViaFragment is skipped.
     */
    private void setViaPlaceAndBack(RoutePlace routePlace) {
        viaDataViewModel.replaceVia(routePlace);
        final MainActivity mainActivity = getMainActivity();
        if (mainActivity != null) {
            mainActivity.backOuterFragment(EditViaFragment.class.getName());
        }
    }

    /**
     * Stores all four values in the arguments. A null coordinates value is stored as null, so
     * moveMapToCoordinates moves on to its later sources.
     */
    public static void open(@NonNull MainActivity activity, @NonNull PlaceType placeRegisterType, String toBackFragmentKey, boolean searchImmediately, @Nullable Coordinates coordinates) {
        Fragment fragment = new PlaceSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PLACE_REGISTER_TYPE_KEY, placeRegisterType);
        bundle.putString(TO_BACK_FRAGMENT_KEY, toBackFragmentKey);
        bundle.putBoolean("SearchImmediately", searchImmediately);
        bundle.putSerializable(CENTER_LATLON_TYPE_KEY, coordinates);
        fragment.setArguments(bundle);
        activity.openOuterFragment(fragment);
    }
}
