/*
 * Shows the detail panel for one route result, picking either a transit detail view fed with
 * YTRouteData or a walk detail view fed with NKRouteData from the transit type in its arguments. A
 * static factory packs the parent id, type, route data and the failure, timetable and detour flags
 * into the argument Bundle; onActivityCreated reads them back, checks the type against the data,
 * binds the view inflated in onCreateView and calls initializeViews. For transit routes, a failed
 * station fetch leads to a retry dialog that searches again through TransitTypeNotifier, and a
 * filled transit view starts bus and train location managers when the parent is a RouteFragment.
 * Back key and item clicks are handed to the parent fragment, whose class must match
 * parentFragmentId.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import layout.GlobalLayoutRegistrar;
import app.databinding.RouteDetailBinding;

import app.security.ListUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.app.navi.lsp.fragments.route.NaviWholeRouteFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.transit.DetourSettingFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.transit.DiaAdjustFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.transit.TransitDisclaimerFragment;
import jp.co.weltalin.android.app.navi.lsp.intent.IntentLauncher;
import jp.co.weltalin.android.app.navi.lsp.map.route.RouteBalloonProvider;
import jp.co.weltalin.android.app.navi.lsp.models.Place;
import jp.co.weltalin.android.app.navi.lsp.route.RouteResultUlt;
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager;
import jp.co.weltalin.android.app.navi.lsp.utils.DateTimeUtil;
import jp.co.weltalin.android.app.navi.lsp.utils.DistanceUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager;
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager.TransitType;
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.TransitTypeNotifier;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.navikit.route.detailsearch.data.NKRouteData;
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.YTCoordinateData;
import jp.co.weltalin.android.transit.ytransit_sdk.api.data.navi.Feature;
import jp.co.weltalin.android.transit.ytransit_sdk.api.listener.YTTrainSearchListener;
import jp.co.weltalin.android.transit.ytransit_sdk.route.YTRouteDetailLocationBusManager;
import jp.co.weltalin.android.transit.ytransit_sdk.route.YTRouteDetailLocationTrainManager;
import jp.co.weltalin.android.transit.ytransit_sdk.route.listener.YTRouteDetailListener;
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteData;
import jp.co.weltalin.android.transit.ytransit_sdk.route.model.YTRouteStation;

/**
 * Its state is filled only in onActivityCreated, so none of the fields below holds route data
 * before that callback has run.
 */
public class RouteDetailFragment extends BaseFragment {

    /**
     * Used by researchRendering: onRetry runs at once when rendering did not fail, the callback
     * goes on to drawRouteForDetail after a successful search, and onCanceled is bound to the
     * rendering error dialog's cancel button.
     */
    interface RenderingRetryCallback {
        void onRetry();
        void onCanceled();
    }

    /**
     * Decides which class backPressed casts the parent to, and whether the walk view reports
     * layout completion to the parent.
     */
    public enum ParentFragmentId {
        ROUTE,
        NAVI_WHOLE_ROUTE
    }

    /**
     * Each constant's name() is the Bundle key, so renaming one changes the key and values stored
     * under the old name are no longer read.
     */
    private enum ArgumentsKey {
        PARENT_FRAGMENT_ID,
        TRANSIT_TYPE,
        ROUTE_DATA,
        FAILURE_ES_REQUEST,
        FAILURE_RENDERING_REQUEST,
        IS_REROUTED,// NAVI_WHOLE_ROUTE 用のリルートフラグ
        IS_DIA_ADJUSTED, // routeData がダイヤ修正されたものかどうかのフラグ
        RAW_CODES_DURING_DETOUR, // 迂回経路を表示しているときの路線コードを保存するためのキー
        RAIL_NAMES_DURING_DETOUR, // 迂回路線名を保存するためのキー
    }

    /**
     * 所属するFragment
     */
    private ParentFragmentId parentFragmentId;

    /**
     * 路線種別
     */
    private TransitType transitType;

    /**
     * 経路のデータ(交通/徒歩ともにあり)
     */
    private YTRouteData transitRouteData;

    /**
     * 経路のデータ(徒歩のみ)
     */
    private NKRouteData routeData;

    /**
     * ES未取得かどうかのフラグ
     */
    private boolean failureEsRequest = false;

    /**
     * ES取得完了しているかつ、rendering取得失敗ならtrue
     */
    private boolean failureRenderingRequest = false;

    /**
     * NaviWholeRoute で使う Reroute フラグ
     */
    private boolean isRerouted = false;

    /**
     * ダイヤ修正を行ったかどうかのフラグ
     */
    private boolean isDiaAdjusted = false;

    /**
     * 迂回交通設定をかけた時の路線コードのリスト
     */
    private ArrayList<String> rawCodesDuringDetour = null;

    /**
     * 迂回交通設定をかけた時の路線のリスト
     */
    private ArrayList<String> railNamesDuringDetour = null;

    /**
     * バス検索データマネージャ
     */
    private YTRouteDetailLocationBusManager locationBusManager = null;

    /**
     * 電車検索データマネージャ
     */
    private YTRouteDetailLocationTrainManager locationTrainManager = null;

    /**
     * Singleton taken in onActivityCreated; its conditions supply the rail code lists for the
     * timetable and detour screens and the from/to places for the walk view.
     */
    private RouteSearchManager routeSearchManager;

    /**
     * Bound in onActivityCreated to the view inflated by onCreateView; it stays null if
     * onActivityCreated returns early on bad arguments.
     */
    private RouteDetailBinding binding;

    /**
     * Created only when an activity is attached at onCreateView, so later users check it for null.
     */
    private RouteBalloonProvider routeBalloonProvider;

    /**
     * Borrows the parent's logger only when the parent is a RouteFragment; under
     * NaviWholeRouteFragment this returns null.
     */
    @Override
    public CustomLoggerManager getCustomLoggerManager() {
        if (getRouteFragment() != null) {
            return getRouteFragment().getCustomLoggerManager();
        }
        return null;
    }

    /**
     * Same rule as the logger: null unless the parent is a RouteFragment, which is why each click
     * handler checks it before logging.
     */
    public RouteResultUlt getRouteUlt() {
        if (getRouteFragment() != null) {
            return getRouteFragment().ult;
        }
        return null;
    }

    /**
     * バックキー押下時の処理を親Fragmentに委譲する
     * @return boolean 親Fragmentの処理結果
     */
    private boolean backPressed() {
        // Route balloons are cleared before the parent handles back, so they do not stay on the
        // map after this panel goes away.
        if (routeBalloonProvider != null) {
            routeBalloonProvider.clear();
        }

        // The cast is unchecked, so the parent must be of the class that matches parentFragmentId;
        // any other id reports the key as not handled.
        switch (parentFragmentId) {
            case ROUTE:
                return ((RouteFragment) getParentFragment()).onBackPressed();
            case NAVI_WHOLE_ROUTE:
                return ((NaviWholeRouteFragment) getParentFragment()).onBackPressed();
            default:
                return false;
        }
    }

    /**
     * Returns null when the parent is a NaviWholeRouteFragment or the fragment has no parent, so
     * every caller must check the result.
     */
    private RouteFragment getRouteFragment() {
        Fragment parent = this.getParentFragment();
        if (parent instanceof RouteFragment) {
            return (RouteFragment) parent;
        }
        return null;
    }

    private void initializeViews(View view) {
        // バックキーの処理
        view.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                return backPressed();
            }
            return false;
        });
        // The root must be focusable in touch mode and hold focus, otherwise key events never
        // reach the listener set above.
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        // レイアウト完了を検知して親Fragmentに通知する
        if (parentFragmentId.equals(ParentFragmentId.NAVI_WHOLE_ROUTE)) {
            // The global layout listener fires on each layout pass, but the parent is told only
            // once the walk view reports its rendering as finished.
            new GlobalLayoutRegistrar(binding.walkDetailView, () -> {
                if (binding.walkDetailView.isRenderFinish()) {
                    ((NaviWholeRouteFragment) getParentFragment()).onFinishedDetailLayout();
                }
            });
        }

        // Handle and background come first, then the summary, then the detail content, which
        // removes whichever of the two detail views is not used.
        setViewItems();
        setDetailSummary();
        setDetailInformations();
    }

    /**
     * ES情報を再取得する
     */
    private void showDialogEscapeStationErrorReload() {
        // Shows progress and runs the train search again. On success the station failure is
        // cleared, the new data replaces the old, the rendering failure flag is set when the
        // result has no rendering, and the route is drawn only when rendering exists. On error
        // both flags become true and setTransitDetailInformation shows the station error dialog
        // again, so the user can retry until it succeeds or go back.
        if (getRouteFragment() != null) {
            getRouteFragment().showProgress(false);
        }
        TransitTypeNotifier.searchTrains(transitRouteData, new YTTrainSearchListener() {
            @Override
            public void onSuccess(YTRouteData ytRouteData) {
                failureEsRequest = false;
                transitRouteData = ytRouteData;
                failureRenderingRequest = transitRouteData.getRendering() == null;
                setTransitDetailInformation();
                if (transitRouteData.getRendering() != null) {
                    getRouteFragment().drawRouteForDetail(transitRouteData, null);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                failureEsRequest = true;
                failureRenderingRequest = true;
                setTransitDetailInformation();
            }
        });
    }

    private void launchLocationManager() {
        // Old managers are stopped first; otherwise their timers would keep running after the
        // fields are overwritten. Both new managers take the current transitRouteData.
        cancelLocationManager();
        locationBusManager = new YTRouteDetailLocationBusManager(transitRouteData);
        locationBusManager.start();
        locationTrainManager = new YTRouteDetailLocationTrainManager(transitRouteData);
        locationTrainManager.start();
    }

    /**
     * 生成
     * @param parentFragmentId
     * @param transitType
     * @param routeData
     * @param isRerouted
     * @return RouteDetailFragment
     */
    public static RouteDetailFragment newInstance(
            ParentFragmentId parentFragmentId,
            TransitType transitType,
            NKRouteData routeData,
            boolean isRerouted) {
        // Walk factory: the timetable flag is stored as false, while the two failure keys and the
        // detour lists are left out, so onActivityCreated reads false for the failures and null
        // for the lists.
        Bundle args = new Bundle();
        args.putSerializable(ArgumentsKey.PARENT_FRAGMENT_ID.name(), parentFragmentId);
        args.putSerializable(ArgumentsKey.TRANSIT_TYPE.name(), transitType);
        args.putSerializable(ArgumentsKey.ROUTE_DATA.name(), routeData);
        args.putBoolean(ArgumentsKey.IS_REROUTED.name(), isRerouted);
        args.putBoolean(ArgumentsKey.IS_DIA_ADJUSTED.name(), false);

        RouteDetailFragment fragment = new RouteDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 背景色をセットする
     */
    private void setBackGroundColor() {
        // Without a context the color cannot be resolved, so the background is left as the layout
        // sets it.
        if (getContext() != null) {
            binding.container.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.surface_common_primary_ui2021));
        }
    }

    /**
     * 経路の詳細情報をセットする
     */
    private void setDetailInformations() {
        // TOTAL and FLIGHT share the transit view and WALK uses the walk view; any other type
        // fills neither view and removes neither.
        switch (transitType) {
            case TOTAL:
            case FLIGHT:
                setTransitDetailInformation();
                break;
            case WALK:
                setWalkDetailInformation();
                break;
            default:
                break;
        }
    }

    /**
     * Transit types get one handle image and top margin, every other type the walk handle and its
     * own margin.
     */
    private void setHandle() {
        if (transitType == TransitType.TOTAL || transitType == TransitType.FLIGHT) {
            binding.handleImage.setImageResource(R.drawable.handle);

            ScreenUtils.setViewTopMargin(getResources().getDimensionPixelSize(
                    R.dimen.route_result_handle_transit_top_margin), binding.handleImage);
        } else {
            binding.handleImage.setImageResource(R.drawable.route_detail_handle);

            ScreenUtils.setViewTopMargin(getResources().getDimensionPixelSize(
                    R.dimen.route_result_handle_top_margin), binding.handleImage);
        }
    }

    private void setTransitDetailInformation() {
        // The walk view is removed from the container, not just hidden, and this happens even on
        // the error path below.
        binding.container.removeView(binding.walkDetailView);
        // With a failed station fetch nothing is shown in the transit view and no location manager
        // starts; the retry dialog leads back here.
        if (failureEsRequest) {
            if (getRouteFragment() != null) {
                getRouteFragment().hideProgress();
            }
            showDialogEscapeStationError();
            return;
        }

        binding.transitDetailView.setVisibility(View.VISIBLE);
        // The transit view gets the route data, the click listener below, the timetable flag and
        // the detour rail names, which may be null.
        binding.transitDetailView.notify(transitRouteData,
                new YTRouteDetailListener() {
                    @Override
                    public void onClickDiaInfo(Feature.RouteInfo.Edge.Property.LineService lineService, int sectionDetailIndex) {
                        // Logging needs both a RouteFragment parent and its ult; the screen is
                        // still opened without them.
                        RouteFragment fragment = getRouteFragment();
                        RouteResultUlt ult = getRouteUlt();
                        if (fragment != null && ult != null) {
                            ult.logTrainOperationEvent(sectionDetailIndex);
                        }

                        ArrayList<String> currentRawCodes;
                        if (getMainActivity() != null) {
                            if (transitType == TransitType.FLIGHT) {
                                // FLIGHT takes the flight code list and other types the regular
                                // one; the cast needs the stored list to be an ArrayList.
                                currentRawCodes = (ArrayList<String>) routeSearchManager.conditions.getIridFlight();
                            } else {
                                currentRawCodes = (ArrayList<String>) routeSearchManager.conditions.getIrid();
                            }
                            RouteAccidentDetailFragment.open(getMainActivity(), lineService, currentRawCodes, transitType);
                        }
                    }

                    @Override
                    public void onClickEkiNetButton(String detailUrl, int sectionDetailIndex) {
                        RouteResultUlt ult = getRouteUlt();
                        if (ult != null) {
                            ult.logStationNetEvent(sectionDetailIndex);
                        }
                        if (getMainActivity() != null) {
                            // A request header is added, and the parameter is appended with "&",
                            // so detailUrl must already carry a query string.
                            HashMap<String, String> headers = new HashMap<>();
                            headers.put("X-Referer-Content", "yahoo_map");

                            String url = detailUrl + "&utm_content=yahoo_map";
                            BrowserFragment.open(getMainActivity(), url, headers);   // URLの中身を LSP のブラウザで開く
                        }
                    }

                    @Override
                    public void onClickDetour(boolean isDetour) {
                        RouteFragment fragment = getRouteFragment();
                        RouteResultUlt ult = getRouteUlt();
                        if (fragment != null && ult != null) {
                            ult.logDetourClick();
                        }

                        // true means the route is already a detour: an OK-only dialog with an
                        // empty title is shown on the parent's fragment manager instead of the
                        // settings screen.
                        if (isDetour) {
                            if (getParentFragment() != null && getParentFragment().getFragmentManager() != null) {
                                String text = getString(R.string.route_dialog_no_detour_line);
                                CommonDialogFragment.createDialogWithPositive(
                                        "",
                                        text,
                                        getString(R.string.common_dialog_label_ok),
                                        null)
                                .show(getParentFragment().getFragmentManager(), "");
                            }
                        } else {
                            if (getMainActivity() != null) {
                                // 迂回設定画面へ
                                if (transitRouteData.createRawCodes().isEmpty() && !ListUtils.isEmpty(rawCodesDuringDetour)){
                                    DetourSettingFragment.open(getMainActivity(), rawCodesDuringDetour, transitType);
                                } else {
                                    DetourSettingFragment.open(getMainActivity(), transitRouteData.createRawCodes(), rawCodesDuringDetour, transitType);
                                }
                            }
                        }
                    }

                    @Override
                    public void onClickDisclaimer() {
                        if (getMainActivity() != null) {
                            TransitDisclaimerFragment.open(getMainActivity());
                        }
                    }

                    @Override
                    public void onClickDepartureBusStop(YTCoordinateData departureBusStopData, int sectionDetailIndex) {
                        // The click is logged, then the stop's latitude and longitude go to the
                        // parent's setRouteDetailLayoutCollapsedSub.
                        RouteFragment fragment = getRouteFragment();
                        RouteResultUlt ult = getRouteUlt();
                        if (fragment != null && ult != null) {
                            ult.logBusGetOnEvent(sectionDetailIndex);
                        }

                        if (fragment != null) {
                            fragment.setRouteDetailLayoutCollapsedSub(departureBusStopData.getLatitude(), departureBusStopData.getLongitude());
                        }
                    }

                    @Override
                    public void onClickArrivalBusStop(YTCoordinateData arrivalBusStopData, int sectionDetailIndex) {
                        // Same flow as the departure stop, but logs the get-off event and passes
                        // the arrival stop's coordinates.
                        RouteFragment fragment = getRouteFragment();
                        RouteResultUlt ult = getRouteUlt();
                        if (fragment != null && ult != null) {
                            ult.logBusGetOffEvent(sectionDetailIndex);
                        }

                        if (fragment != null) {
                            fragment.setRouteDetailLayoutCollapsedSub(arrivalBusStopData.getLatitude(), arrivalBusStopData.getLongitude());
                        }
                    }

                    @Override
                    public void onClickWalk(int sectionDetailIndex, YTRouteStation nextStation, Feature.RouteInfo.Edge.Property.GateList.Gate exitGate, Feature.RouteInfo.Edge.Property.GateList.Gate entryGate, int sectionId) {
                        RouteFragment fragment = getRouteFragment();
                        RouteResultUlt ult = getRouteUlt();
                        if (fragment != null && ult != null) {
                            ult.logClickWalk(sectionId);
                        }

                        // Forwarded only when a section index other than -1 and a next station are
                        // given; the gates may still be null.
                        if (fragment != null && sectionDetailIndex != -1 && nextStation != null) {
                            fragment.onClickWalk(sectionDetailIndex, nextStation, exitGate, entryGate);
                        }
                    }

                    @Override
                    public void onFinishSettingPosition(int startBusOffset, int arrivalBusOffset,
                                                        int startTrainOffset, int arrivalTrainOffset,
                                                        int busOfflineLinePointIndex, int busOnTime,
                                                        int trainOfflineLinePointIndex, int trainGeneralDepartTime,
                                                        int trainGeneralArriveTime, int trainOnTime) {
                        // The position offsets and times reported by the view are only logged;
                        // nothing else in this fragment uses them.
                        RouteFragment fragment = getRouteFragment();
                        RouteResultUlt ult = getRouteUlt();
                        if (fragment != null && ult != null) {
                            ult.logFinishSettingPosition(
                                    startBusOffset,
                                    arrivalBusOffset,
                                    startTrainOffset,
                                    arrivalTrainOffset,
                                    busOfflineLinePointIndex,
                                    busOnTime,
                                    trainOfflineLinePointIndex,
                                    trainGeneralDepartTime,
                                    trainGeneralArriveTime,
                                    trainOnTime
                            );
                        }
                    }

                    @Override
                    public void onClickDynamicRailPackButton(String espUrl, int sectionDetailIndex) {
                        RouteResultUlt ult = getRouteUlt();
                        if (ult != null) {
                            ult.logJrEdrpEvent(sectionDetailIndex);
                        }
                        // Tracking text is appended with "&", so espUrl must already have a query
                        // string; the URL opens through IntentLauncher.
                        final String url = espUrl + "&utm_content=yahoo_map";
                        new IntentLauncher(getContext()).openUri(url);
                    }

                    @Override
                    public void onClickRomancecarButton(String webUrl, int sectionDetailIndex) {
                        RouteResultUlt ult = getRouteUlt();
                        if (ult != null) {
                            ult.logRomanceEvent(sectionDetailIndex);
                        }
                        // Both seat-reservation buttons append the same two parameters through
                        // appendUtmSource before opening.
                        new IntentLauncher(getContext()).openUri(appendUtmSource(webUrl));
                    }

                    @Override
                    public void onClickRomancecarHpButton(String webUrl, int sectionDetailIndex) {
                        RouteResultUlt ult = getRouteUlt();
                        if (ult != null) {
                            ult.logRomanHpEvent(sectionDetailIndex);
                        }
                        new IntentLauncher(getContext()).openUri(appendUtmSource(webUrl));
                    }

                    @Override
                    public void onClickReserveFlightButtonGet(String webUrl, int sectionId) {
                        RouteResultUlt ult = getRouteUlt();
                        if (ult != null) {
                            ult.logClickReserveFlightButton(sectionId);
                        }
                        // The GET variant opens the URL unchanged, with no added parameters.
                        new IntentLauncher(getContext()).openUri(webUrl);
                    }

                    @Override
                    public void onClickReserveFlightButtonPost(String webUrl, String postData, int sectionId) {
                    }

                    // Belongs to this anonymous listener; it starts with "&", so the URL passed in
                    // must already contain a query string.
                    private String appendUtmSource(String url) {
                        return url + "&utm_source=yahoo_map&utm_content=romancecar_m";
                    }

                    @Override
                    public void onClickTimeLabel(YTRouteData routeData, int selectIndex, int accidentState, int sectionId) {
                        RouteFragment fragment = getRouteFragment();
                        RouteResultUlt ult = getRouteUlt();
                        if (fragment != null && ult != null) {
                            ult.logClickTimeLabel(sectionId);
                        }

                        if (getMainActivity() != null) {
                            DiaAdjustFragment.open(getMainActivity(), routeData, selectIndex, accidentState);
                        }
                    }

                    @Override
                    public void onShowRomancecarVacancySeat(List<Integer> remainingSeats, int sectionId) {
                        RouteResultUlt ult = getRouteUlt();
                        if (ult != null) {
                            ult.logRomanCarSeats(remainingSeats, sectionId);
                        }
                    }
                },
                isDiaAdjusted,
                railNamesDuringDetour);

        // The location managers and the progress hide depend on a RouteFragment parent; under
        // NaviWholeRouteFragment neither happens here.
        if (getRouteFragment() != null) {
            launchLocationManager();

            getRouteFragment().hideProgress();
        }
    }

    /**
     * 各View の配置変更
     */
    private void setViewItems() {
        setHandle();
        setBackGroundColor();
    }

    /**
     * 徒歩詳細情報セット
     */
    private void setWalkDetailInformation() {
        // The transit view is removed so only the walk list stays; it is a RecyclerView that needs
        // a LinearLayoutManager before data is set.
        binding.container.removeView(binding.transitDetailView);
        binding.walkDetailView.setVisibility(View.VISIBLE);
        binding.walkDetailView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.walkDetailView.setNestedScrollingEnabled(true);

        // Place names come from the current search conditions; a missing place leaves its name
        // null.
        String onLandPlaceName = null;
        String offLandPlaceName = null;
        Place departurePoint = routeSearchManager.conditions.getFromPlace();
        if (departurePoint != null) {
            onLandPlaceName = departurePoint.getName();
        }
        Place destinationPoint = routeSearchManager.conditions.getToPlace();
        if (destinationPoint != null) {
            offLandPlaceName = destinationPoint.getName();
        }
        // Two further arguments are passed as null; the last two flags tell the view whether it
        // sits in the whole-route screen and whether the route was rerouted.
        binding.walkDetailView.setDataFromNaviKit(
                routeData,
                onLandPlaceName,
                offLandPlaceName,
                null,
                null,
                parentFragmentId == ParentFragmentId.NAVI_WHOLE_ROUTE,
                isRerouted
        );
    }

    /**
     * ES情報取得エラー時、リトライを促すダイアログ表示
     */
    private void showDialogEscapeStationError() {
        // Reload runs the train search again and back hands off to backPressed; getMainActivity
        // must be non-null here because it is not checked.
        String title = getString(R.string.transit_route_detail_es_error);
        String hint = getString(R.string.transit_route_detail_error_hint);
        String reload = getString(R.string.transit_route_detail_error_reload);
        String back = getString(R.string.transit_route_detail_error_return);

        CommonDialogFragment
                .createDialog(title, hint, reload, back,
                        this::showDialogEscapeStationErrorReload,
                        this::backPressed)
                .show(getMainActivity().getSupportFragmentManager(), "");
    }

    /**
     * Reload calls researchRendering with the same callback, which shows this dialog again on
     * another failure, so the loop ends only on success or cancel.
     */
    private void showDialogRenderingError(RenderingRetryCallback callback) {
        String title = getString(R.string.transit_route_detail_rendering_error);
        String hint = getString(R.string.transit_route_detail_error_hint);
        String reload = getString(R.string.transit_route_detail_error_reload);
        String cancel = getString(R.string.transit_route_detail_error_cancel);

        CommonDialogFragment
                .createDialog(title, hint, reload, cancel,
                        () -> researchRendering(callback),
                        callback::onCanceled)
                .show(getMainActivity().getSupportFragmentManager(), "");
    }

    /**
     * transitTypeが不正な時のダイアログを表示する。
     * 状況はcrashlyticsに記録する
     */
    private void showTransitTypeErrorDialog(String cause) {
        // The bad argument combination is recorded as a non-fatal exception before the dialog,
        // whose only action goes back through backPressed.
        FirebaseCrashlytics.getInstance().recordException(new RuntimeException(cause));

        if (getMainActivity() != null) {
            CommonDialogFragment.createDialogOfTypeWithListeners(
                    CommonDialogFragment.DialogType.ROUTE_DETAIL_NO_TRANSIT_TYPE_ERROR,
                    this::backPressed, null
            ).show(getMainActivity().getSupportFragmentManager(), "");
        }
    }

    /**
     * Public so the owner can stop updates; the fields are kept, which lets reloadLocationManager
     * restart the same managers.
     */
    public void cancelLocationManager() {
        if(locationBusManager != null) {
            locationBusManager.stop();
        }
        if (locationTrainManager != null) {
            locationTrainManager.stop();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // All state comes from the argument Bundle written by one of the two newInstance
        // factories.
        routeSearchManager = RouteSearchManager.getInstance();
        parentFragmentId = (ParentFragmentId) getArguments().getSerializable(ArgumentsKey.PARENT_FRAGMENT_ID.name());
        transitType = (TransitType) getArguments().getSerializable(ArgumentsKey.TRANSIT_TYPE.name());
        Serializable data = getArguments().getSerializable(ArgumentsKey.ROUTE_DATA.name());
        // For transit types, NKRouteData is rejected with an error dialog and the method returns
        // before binding; any other value, null included, is cast to YTRouteData.
        if (transitType == TransitType.TOTAL || transitType == TransitType.FLIGHT) {
            if (data instanceof NKRouteData) {
                showTransitTypeErrorDialog("transitType is TOTAL or FLIGHT, routeData is NKRouteData");
                return;
            }
            transitRouteData = (YTRouteData) data;
        } else {
            // This branch also covers a null transitType, so both type and data are checked before
            // going on.
            routeData = (NKRouteData) getArguments().getSerializable(ArgumentsKey.ROUTE_DATA.name());
            if (transitType == null || routeData == null) {
                // The message names which part is null; e.g. a null type with walk data gives
                // "transitType is null, routeData is not null".
                showTransitTypeErrorDialog("transitType is " + (transitType == null ? "" : "not ") + "null, routeData is " + (routeData != null ? "not " : "") + "null");
                return;
            }
        }

        // Walk instances never store the failure flags, so the false defaults apply; the detour
        // lists are null for them as well.
        failureEsRequest = getArguments().getBoolean(ArgumentsKey.FAILURE_ES_REQUEST.name(), false);
        failureRenderingRequest = getArguments().getBoolean(ArgumentsKey.FAILURE_RENDERING_REQUEST.name(), false);
        isRerouted = getArguments().getBoolean(ArgumentsKey.IS_REROUTED.name());
        isDiaAdjusted = getArguments().getBoolean(ArgumentsKey.IS_DIA_ADJUSTED.name(), false);
        rawCodesDuringDetour = getArguments().getStringArrayList(ArgumentsKey.RAW_CODES_DURING_DETOUR.name());
        railNamesDuringDetour = getArguments().getStringArrayList(ArgumentsKey.RAIL_NAMES_DURING_DETOUR.name());
        // Binds the view already inflated in onCreateView instead of inflating again, so getView
        // must be non-null here.
        binding = (RouteDetailBinding) DataBindingUtil.bind(getView());

        initializeViews(this.getView());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container; binding and content setup wait until onActivityCreated.
        View view = inflater.inflate(R.layout.fragment_route_detail, container, false);
        if (getActivity() != null) {
            routeBalloonProvider = new RouteBalloonProvider(getActivity());
            routeBalloonProvider.clear();
        }
        return view;
    }

    /**
     * Only managers whose timer has stopped are restarted, so running timers are left as they are;
     * nothing happens before launchLocationManager has run.
     */
    public void reloadLocationManager() {
        if(locationBusManager != null && !locationBusManager.isTimerAlive()) {
            locationBusManager.reStart();
        }
        if(locationTrainManager != null && !locationTrainManager.isTimerAlive()) {
            locationTrainManager.reStart();
        }
    }

    /**
     * Without a rendering failure the callback retries at once. Otherwise the search runs again: a
     * result with rendering clears the flag and draws through the parent with the callback, while
     * a result without rendering or an error sets the flag and shows the rendering error dialog.
     */
    public void researchRendering(RenderingRetryCallback callback) {
        if (!this.failureRenderingRequest) {
            callback.onRetry();
            return;
        }

        if (getRouteFragment() != null) {
            getRouteFragment().showProgress(false);
        }
        TransitTypeNotifier.searchTrains(transitRouteData, new YTTrainSearchListener() {
            @Override
            public void onSuccess(YTRouteData ytRouteData) {
                getRouteFragment().hideProgress();
                transitRouteData = ytRouteData;
                if (transitRouteData.getRendering() != null) {
                    failureRenderingRequest = false;
                    getRouteFragment().drawRouteForDetail(transitRouteData, callback);
                } else {
                    failureRenderingRequest = true;
                    showDialogRenderingError(callback);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                getRouteFragment().hideProgress();
                failureRenderingRequest = true;
                showDialogRenderingError(callback);
            }
        });
    }

    /**
     * This fragment counts no pages of its own.
     */
    @Override
    public void onUltPageCount() { }

    /**
     * 合計時間・距離のセット
     */
    public void setDetailSummary() {
        // Transit types hide the summary, since their detail view shows its own totals.
        if (transitType == TransitType.TOTAL || transitType == TransitType.FLIGHT) {
            binding.summaryLayout.setVisibility(View.GONE);
            return;
        }

        // Without walk data the labels keep their layout text.
        if (routeData == null) {
            return;
        }

        // The total minutes are boxed as a Double for the formatter, and the distance in meters is
        // rounded by DistanceUtils.
        String totalTime = DateTimeUtil.formatHoursFull(Double.valueOf(routeData.getTotalTimeMinute()));
        String totalDistance = DistanceUtils.formatDistanceRounded(routeData.getTotalDistanceMeter());
        binding.totalTimeText.setText(totalTime);
        binding.distanceText.setText(totalDistance);
    }

    /**
     * 交通がある場合生成
     *
     * @param routeData    経路情報
     * @param transitType  種別
     * @param failureEs    ES取得失敗時にtrue
     * @param failureRendering ES取得完了かつrendering取得失敗時にtrue
     * @param isDiaAdjust  ダイヤ修正済みならtrue
     * @param rawCodesDuringDetour 迂回中の路線コードのリスト
     * @param railNamesDuringDetour 迂回中の路線名のリスト
     * @return RouteDetailFragment
     */
    public static RouteDetailFragment newInstance(
            YTRouteData routeData,
            TransitType transitType,
            boolean failureEs,
            boolean failureRendering,
            boolean isDiaAdjust,
            ArrayList<String> rawCodesDuringDetour,
            ArrayList<String> railNamesDuringDetour) {
        // Transit factory: the parent is always ROUTE and the reroute flag false, since rerouting
        // is only used under the whole-route screen.
        Bundle args = new Bundle();
        args.putSerializable(ArgumentsKey.PARENT_FRAGMENT_ID.name(), ParentFragmentId.ROUTE);
        args.putSerializable(ArgumentsKey.TRANSIT_TYPE.name(), transitType);
        args.putSerializable(ArgumentsKey.ROUTE_DATA.name(), routeData);
        args.putBoolean(ArgumentsKey.FAILURE_ES_REQUEST.name(), failureEs);
        args.putBoolean(ArgumentsKey.FAILURE_RENDERING_REQUEST.name(), failureRendering);
        args.putBoolean(ArgumentsKey.IS_REROUTED.name(), false);
        args.putBoolean(ArgumentsKey.IS_DIA_ADJUSTED.name(), isDiaAdjust);
        // Both detour lists are stored as given and may be null; onClickDetour and the transit
        // view accept null.
        args.putStringArrayList(ArgumentsKey.RAW_CODES_DURING_DETOUR.name(), rawCodesDuringDetour);
        args.putStringArrayList(ArgumentsKey.RAIL_NAMES_DURING_DETOUR.name(), railNamesDuringDetour);

        RouteDetailFragment fragment = new RouteDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
