/*
 * Shows route search options in a bottom sheet that opens on a list screen and can switch to a
 * detail screen, and saves the chosen options. The opening transit type picks which detail panel
 * appears: train and flight settings for TOTAL and FLIGHT, car settings for CAR, and no detail
 * button otherwise. Each option enum keeps its bound view, and the click handlers mirror the
 * user's choice into the selected fields. On finish, those fields and the checked boxes are
 * written into the shared RouteSearchManager conditions and the persisted ETC flag. Then the
 * result is logged, the listener gets "change", and the dialog is dismissed.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.databinding.FilterMenuBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.CarRouteSearchSetting;
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager;
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerParameter;
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData;
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam;
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam;
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId;
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink;
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;
import jp.co.weltalin.android.app.navi.lsp.views.FilterCheckBox;
import jp.co.weltalin.android.apps.map.R;

/**
 * The sheet is built in setupDialog rather than onCreateView, so every view reference comes from
 * the content view inflated there.
 */
public class RouteOptionDialogFragment extends BottomSheetDialogFragment {

    /**
     * Bound to the inflated content view in setupDialog, and read by nearly every method after
     * that.
     */
    private FilterMenuBinding binding;
    /**
     * Stays null until initializeViews runs, which is why the show listener checks it before
     * expanding.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    private RouteSearchManager routeSearchManager;
    private OptionSettingListener listener;
    /**
     * Created only by sendPV, so the finish event can be logged only after sendPV has run in this
     * dialog.
     */
    private CustomLoggerManager customLoggerManager = null;

    /**
     * どの交通手段の画面で開いたかを判定。
     */
    private RouteSearchManager.TransitType transitType = null;

    /**
     * Current radio-style choices. Each is set by its onSelected handler, first from the stored
     * conditions and then by taps, and read when the finish button is pressed.
     */
    private TicketOption selectedTicketOption = null;
    private ExpressSeatOption selectedExpressSeatOption = null;
    private WalkingSpeedOption selectedWalkingSpeedOption = null;

    /**
     * Links a checkbox layout id to a transport type. Enum constants are single shared instances,
     * so the view stored here belongs to whichever dialog most recently ran initializeViews.
     */
    public enum PublicTransportOption {
        SHINKANSEN(R.id.option_public_transport_shinkansen, RouteSearchManager.PublicTransportType.SHINKANSEN),
        EXPRESS(R.id.option_public_transport_express, RouteSearchManager.PublicTransportType.EXPRESS),
        HIGHWAY_BUS(R.id.option_public_transport_highway_bus, RouteSearchManager.PublicTransportType.HIGHWAY_BUS),
        LOCAL_BUS(R.id.option_public_transport_local_bus, RouteSearchManager.PublicTransportType.LOCAL_BUS),
        FERRY(R.id.option_public_transport_ferry, RouteSearchManager.PublicTransportType.FERRY);

        Integer resId;
        View view;
        RouteSearchManager.PublicTransportType publicTransportType;

        PublicTransportOption(Integer id, RouteSearchManager.PublicTransportType transportType) {
            resId = id;
            publicTransportType = transportType;
        }

        public View getView() {
            return view;
        }

        public void setView(View view) {
            this.view = view;
        }
    }

    public enum TicketOption {
        IC(R.id.option_ticket_ic, RouteSearchManager.TicketType.IC),
        CASH(R.id.option_ticket_cash, RouteSearchManager.TicketType.CASH);

        Integer resId;
        View view;
        RouteSearchManager.TicketType ticketType;

        TicketOption(Integer id, RouteSearchManager.TicketType type) {
            resId = id;
            ticketType = type;
        }

        /**
         * Finds the option whose bound view equals the given view. It returns null when no option
         * matches or no view has been bound yet.
         */
        public static TicketOption getFromView(View view) {
            for(TicketOption option : values()) {
                if(option.view != null && option.view.equals(view)) {
                    return option;
                }
            }
            return null;
        }

        public View getView() {
            return view;
        }

        public void setView(View view) {
            this.view = view;
        }
    }

    public enum ExpressSeatOption {
        NON_RESERVED(R.id.option_seat_non_reserved, RouteSearchManager.ExpressSeatType.NON_RESERVED),
        RESERVED(R.id.option_seat_reserved, RouteSearchManager.ExpressSeatType.RESERVED),
        GREEN_CAR(R.id.option_seat_green_car,RouteSearchManager.ExpressSeatType.GREEN_CAR);

        Integer resId;
        View view;
        RouteSearchManager.ExpressSeatType expressSeatType;

        ExpressSeatOption(Integer id, RouteSearchManager.ExpressSeatType type) {
            resId = id;
            expressSeatType = type;
        }

        public static ExpressSeatOption getFromView(View view) {
            for(ExpressSeatOption option : values()) {
                if(option.view != null && option.view.equals(view)) {
                    return option;
                }
            }
            return null;
        }

        public View getView() {
            return view;
        }

        public void setView(View view) {
            this.view = view;
        }
    }

    public enum WalkingSpeedOption {
        FASTER(R.id.option_walk_speed_faster, RouteSearchManager.WalkingSpeedType.FASTER),
        NORMAL(R.id.option_walk_speed_normal, RouteSearchManager.WalkingSpeedType.NORMAL),
        SLOWER(R.id.option_walk_speed_slower,RouteSearchManager.WalkingSpeedType.SLOWER),
        MORE_SLOWER(R.id.option_walk_speed_more_slower,RouteSearchManager.WalkingSpeedType.MORE_SLOWER);

        Integer resId;
        View view;
        RouteSearchManager.WalkingSpeedType walkingSpeedType;

        WalkingSpeedOption(Integer id, RouteSearchManager.WalkingSpeedType type) {
            resId = id;
            walkingSpeedType = type;
        }

        public static WalkingSpeedOption getFromView(View view) {
            for(WalkingSpeedOption option : values()) {
                if(option.view != null && option.view.equals(view)) {
                    return option;
                }
            }
            return null;
        }

        public View getView() {
            return view;
        }

        public void setView(View view) {
            this.view = view;
        }
    }

    /**
     * Its name() is the Bundle key, so newInstance and setupDialog stay in agreement without a
     * separate string constant.
     */
    private enum ArgumentsKey {
        TRANSIT_TYPE,
    }

    /**
     * Stores the transit type in the arguments and records the caller as the target fragment with
     * request code 0. setupDialog later takes the caller as the listener if it implements
     * OptionSettingListener.
     */
    public static RouteOptionDialogFragment newInstance(Fragment targetFragment, RouteSearchManager.TransitType transitType) {

        Bundle args = new Bundle();
        args.putSerializable(ArgumentsKey.TRANSIT_TYPE.name(), transitType);

        RouteOptionDialogFragment fragment = new RouteOptionDialogFragment();
        fragment.setArguments(args);
        fragment.setTargetFragment(targetFragment, 0x00);
        return fragment;
    }

    /**
     * The order here matters: binding and transitType must be set before initializeViews, because
     * it reads both to wire the buttons and choose which detail panel to use.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        View contentView = View.inflate(getContext(), R.layout.dialog_fragment_route_option, null);
        dialog.setContentView(contentView);

        // Expands the sheet fully on show. The null check covers a show that happens before
        // initializeViews has created the behavior.
        dialog.setOnShowListener(di -> {

            if (null == bottomSheetBehavior) {
                return;
            }

            //初期値を全開で表示させる
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        });

        // Back is handled only on key up, and returning true consumes it. A back press on the
        // detail screen therefore returns to the list instead of closing the dialog.
        dialog.setOnKeyListener((DialogInterface di, int keyCode, KeyEvent event) -> {
            if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ){
                closeCurrentView();
                return true;
            }
            return false;
        });

        routeSearchManager = RouteSearchManager.getInstance();

        // A listener given through setListener before this point is replaced when the target
        // fragment implements the interface; one given afterwards replaces the target.
        if (null != getTargetFragment() && getTargetFragment() instanceof OptionSettingListener) {
            listener = (OptionSettingListener) getTargetFragment();
        }

        binding = (FilterMenuBinding) DataBindingUtil.bind(contentView);

        // If the argument is missing or of another type, transitType stays null and
        // initializeViews hides the detail button.
        if (null != getArguments() && getArguments().getSerializable(ArgumentsKey.TRANSIT_TYPE.name()) instanceof RouteSearchManager.TransitType) {
            this.transitType = (RouteSearchManager.TransitType) getArguments().getSerializable(ArgumentsKey.TRANSIT_TYPE.name());
        }

        initializeViews(contentView);
    }

    /**
     * The dialog is dismissed whenever the host pauses, so it is never restored in its open state.
     */
    @Override
    public void onPause() {
        super.onPause();
        dismiss();
    }

    public void setListener(OptionSettingListener listener) {
        this.listener = listener;
    }

    /**
     * Viewを初期化する。
     */
    private void initializeViews(View contentView) {

        // The behavior is looked up on the parent view, because the bottom-sheet dialog wraps the
        // content in a container that carries the behavior.
        bottomSheetBehavior = BottomSheetBehavior.from((View) contentView.getParent());
        bottomSheetBehavior.setHideable(false);
        // With hiding disabled and every drag forced back to expanded, the user cannot drag the
        // sheet down to a lower state.
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {

                //ドラッグ状態になったらSTATE_EXPANDEDに書き換える
                if(newState == BottomSheetBehavior.STATE_DRAGGING) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });

        // 画面を閉じるアイコン
        binding.closeButton.setOnClickListener(view -> {
            dismiss();
        });

        // 再検索押下
        binding.researchButton.setOnClickListener((View v) -> {
            onFinishOptionDialog("research");
        });

        // 詳細画面押下
        if(transitType == RouteSearchManager.TransitType.TOTAL || transitType == RouteSearchManager.TransitType.FLIGHT) {
            // For TOTAL and FLIGHT the detail screen shows the train and flight panel and sends a
            // page view. That page view is the only place customLoggerManager is created.
            binding.detailButton.setOnClickListener(v -> {
                binding.optionListLayout.setVisibility(View.GONE);
                binding.optionDetailLayout.setVisibility(View.VISIBLE);
                binding.transitOptionLayout.setVisibility(View.VISIBLE);
                binding.carOptionLayout.setVisibility(View.GONE);

                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                sendPV(transitType);
            });
            binding.detailButtonLayout.setVisibility(View.VISIBLE);
        } else if(transitType == RouteSearchManager.TransitType.CAR) {
            // For CAR only the car panel is shown, and no page view is sent, so the finish event
            // is not logged for CAR.
            binding.detailButton.setOnClickListener(v -> {
                binding.optionListLayout.setVisibility(View.GONE);
                binding.optionDetailLayout.setVisibility(View.VISIBLE); // 詳細画面
                binding.transitOptionLayout.setVisibility(View.GONE); // 電車・飛行機設定用UI
                binding.carOptionLayout.setVisibility(View.VISIBLE); // 車用設定UI

                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            });
            binding.detailButtonLayout.setVisibility(View.VISIBLE);
        } else {
            // Any other transit type, including null, gets no detail screen at all.
            binding.detailButtonLayout.setVisibility(View.GONE);
        }

        // 詳細画面を閉じるアイコン
        binding.detailCloseButton.setOnClickListener(view -> {
            closeCurrentView();
        });

        // 交通機関の種類
        for (PublicTransportOption option : PublicTransportOption.values()) {
            // Views must be bound before the apply call below, because it casts each stored view
            // to FilterCheckBox to set its check state.
            if (null != option.resId) {
                View view = contentView.findViewById(option.resId);
                option.setView(view);
            }
        }
        applyPublicTransportOptionFromNaviParameters();

        // きっぷの種類
        for (TicketOption option : TicketOption.values()) {
            if (null != option.resId) {
                View view = contentView.findViewById(option.resId);
                option.setView(view);
                // Every tap goes through onSelectedTicketOption, which also sets
                // selectedTicketOption, so the field always follows the last tapped item.
                option.getView().setOnClickListener(v -> onSelectedTicketOption(v));
            }
        }
        // Runs after all views are bound, because selecting one option reads the views of the
        // others.
        applyTicketOptionFromNaviParameters();

        // 特急券タイプ
        for (ExpressSeatOption option : ExpressSeatOption.values()) {
            if (null != option.resId) {
                View view = contentView.findViewById(option.resId);
                option.setView(view);
                option.getView().setOnClickListener(v -> {
                    onSelectedExpressSeatOption(v);
                });
            }
        }
        applyExpressSeatOptionFromNaviParameters();

        // 歩くスピード
        for (WalkingSpeedOption option : WalkingSpeedOption.values()) {
            if (null != option.resId) {
                View view = contentView.findViewById(option.resId);
                option.setView(view);
                option.getView().setOnClickListener(v -> {
                    onSelectedWalkingSpeedOption(v);
                });
            }
        }
        applyWalkingSpeedOptionFromNaviParameters();

        // ETCを使う
        binding.etcLayout.setOnClickListener(view -> binding.etcSwitch.setChecked(!binding.etcSwitch.isChecked()));
        // Shows the persisted ETC setting. It is written back only when the finish button is
        // pressed, so a dismissed dialog keeps the old value.
        binding.etcSwitch.setChecked((Boolean) StorageManager.readValue(CarRouteSearchSetting.USE_ETC));

        // このオプションで再検索
        binding.finishButton.setOnClickListener(v -> {
            onClickFinishOptionDialogButton();
        });

        // 初期表示時はリストを表示
        binding.optionListLayout.setVisibility(View.VISIBLE);
        // Every opening starts on the list screen, whatever the detail listeners do later.
        binding.optionDetailLayout.setVisibility(View.GONE);
    }

    /**
     * 交通機関の種類選択状態を反映する。
     */
    private void applyPublicTransportOptionFromNaviParameters() {
        // Only TOTAL and FLIGHT fill this list. For any other type every checkbox is left
        // unchecked and the train-only layout keeps its default visibility.
        List<RouteSearchManager.PublicTransportType> transportTypes = new ArrayList();

        if(transitType == RouteSearchManager.TransitType.TOTAL) {
            transportTypes.addAll(routeSearchManager.conditions.getTransitTypes());
            binding.trainOnlyOptionLayout.setVisibility(View.VISIBLE);
        } else if(transitType == RouteSearchManager.TransitType.FLIGHT) {
            transportTypes.addAll(routeSearchManager.conditions.getFlightTransitTypes());
            binding.trainOnlyOptionLayout.setVisibility(View.GONE);
        }

        for (PublicTransportOption option : PublicTransportOption.values()) {
            if (null != option.resId) {
                FilterCheckBox view = (FilterCheckBox) option.getView();
                view.setChecked(transportTypes.contains(option.publicTransportType));
            }
        }
    }

    /**
     * きっぷの種類選択状態を反映する。
     */
    private void applyTicketOptionFromNaviParameters() {

        // Selects the stored ticket type through the same handler a tap uses, so the radio visuals
        // and selectedTicketOption match. If nothing matches, no item is selected and the field
        // stays null.
        RouteSearchManager.TicketType ticketType = routeSearchManager.conditions.getTicketType();

        for (TicketOption option : TicketOption.values()) {
            if (null != option.resId) {
                if (option.ticketType.equals(ticketType)) {
                    onSelectedTicketOption(option.getView());
                    selectedTicketOption = option;
                }
            }
        }
    }

    /**
     * 特急券タイプ選択状態を反映する。
     */
    private void applyExpressSeatOptionFromNaviParameters() {
        // Does the same as the ticket method, for the stored express seat type.
        RouteSearchManager.ExpressSeatType expressSeatType = routeSearchManager.conditions.getExpressSeatType();

        for (ExpressSeatOption option : ExpressSeatOption.values()) {
            if (null != option.resId) {
                if (option.expressSeatType.equals(expressSeatType)) {
                    onSelectedExpressSeatOption(option.getView());
                    selectedExpressSeatOption = option;
                }
            }
        }
    }

    /**
     * 歩くスピード選択状態を反映する。
     */
    private void applyWalkingSpeedOptionFromNaviParameters() {
        // Does the same as the ticket method, for the stored walking speed.
        RouteSearchManager.WalkingSpeedType walkingSpeedType = routeSearchManager.conditions.getWalkSpeed();

        for (WalkingSpeedOption option : WalkingSpeedOption.values()) {
            if (null != option.resId) {
                if (option.walkingSpeedType.equals(walkingSpeedType)) {
                    onSelectedWalkingSpeedOption(option.getView());
                    selectedWalkingSpeedOption = option;
                }
            }
        }
    }

    /**
     * 現在表示されている項目を閉じる
     *
     */
    private void closeCurrentView(){
        // Steps back one level: from the detail screen to the list, or from the list out of the
        // dialog.
        if (binding.optionDetailLayout.getVisibility() == View.VISIBLE) {
            binding.optionListLayout.setVisibility(View.VISIBLE);
            binding.optionDetailLayout.setVisibility(View.GONE);
        } else {
            dismiss();
        }
    }

    /**
     * 電車設定のチェックボタン挙動
     *
     */
    private void onClickFinishOptionDialogButton() {
        // Reads the current checkbox state rather than tracked fields, so unchecked boxes drop out
        // of the saved list.
        List<RouteSearchManager.PublicTransportType> selectedTransportTypes = new ArrayList();

        for (PublicTransportOption option : PublicTransportOption.values()) {
            if (null != option.resId) {
                FilterCheckBox view = (FilterCheckBox) option.getView();
                if (view.isChecked()) {
                    selectedTransportTypes.add(option.publicTransportType);
                }
            }
        }

        // The checked types go to the train list for TOTAL and to the flight list for FLIGHT. For
        // CAR neither list is written, but the fields below still are.
        if(transitType == RouteSearchManager.TransitType.TOTAL) {
            routeSearchManager.conditions.setTransitTypes(selectedTransportTypes);
        } else if(transitType == RouteSearchManager.TransitType.FLIGHT) {
            routeSearchManager.conditions.setFlightTransitTypes(selectedTransportTypes);
        }

        // Seat type and walk speed are written to both the train and flight fields, so one choice
        // covers both searches.
        routeSearchManager.conditions.setExpressSeatType(selectedExpressSeatOption.expressSeatType);
        routeSearchManager.conditions.setFlightExpressSeatType(selectedExpressSeatOption.expressSeatType);
        routeSearchManager.conditions.setWalkSpeed(selectedWalkingSpeedOption.walkingSpeedType);
        routeSearchManager.conditions.setFlightWalkSpeed(selectedWalkingSpeedOption.walkingSpeedType);
        routeSearchManager.conditions.setTicketType(selectedTicketOption.ticketType);
        StorageManager.write(CarRouteSearchSetting.USE_ETC, binding.etcSwitch.isChecked());
        // Logging runs after the conditions are updated, so the event reports the newly saved
        // values.
        sendClickFinishOptionDialogButtonEventParam(routeSearchManager.conditions);
        onFinishOptionDialog("change");
    }


    /**
     * チェックボタン選択時の実処理
     *
     * @param result 処理結果
     */
    private void onFinishOptionDialog(String result) {
        // Result strings are "research" from the re-search button and "change" from the finish
        // button. The dialog closes even when no listener is set.
        if (null != listener) {
            listener.onFinishOptionSetting(result);
        }
        dismiss();
    }

    /**
     * [Event]チェックボタン押下を送信
     *
     * @param conditions ルート検索条件
     */
    private void sendClickFinishOptionDialogButtonEventParam(RouteSearchManager.RouteSearchConditions conditions) {

        // The area key and the per-transport flags come from the saved conditions. Example: TOTAL
        // with SHINKANSEN and FERRY gives ar=2, se=1, ex=2, hb=2, rb=2, fr=1.
        Map<String, String> params = new HashMap<>();
        Set<RouteSearchManager.PublicTransportType> transportTypes = new HashSet();

        // 交通区間
        if(transitType == RouteSearchManager.TransitType.TOTAL) {
            transportTypes.addAll(conditions.getTransitTypes());
            params.put("ar", "2");
        } else if(transitType == RouteSearchManager.TransitType.FLIGHT) {
            transportTypes.addAll(conditions.getFlightTransitTypes());
            params.put("ar", "1");
        } else {
            // Other transit types log nothing at all.
            return;
        }

        // 新幹線
        params.put("se", (transportTypes.contains(RouteSearchManager.PublicTransportType.SHINKANSEN)) ? "1" : "2");

        // 特急
        params.put("ex", (transportTypes.contains(RouteSearchManager.PublicTransportType.EXPRESS)) ? "1" : "2");

        // 高速バス
        params.put("hb", (transportTypes.contains(RouteSearchManager.PublicTransportType.HIGHWAY_BUS)) ? "1" : "2");

        // 路線バス
        params.put("rb", (transportTypes.contains(RouteSearchManager.PublicTransportType.LOCAL_BUS)) ? "1" : "2");

        // フェリー
        params.put("fr", (transportTypes.contains(RouteSearchManager.PublicTransportType.FERRY)) ? "1" : "2");

        // 歩くスピード
        String walkSpeed;
        // FASTER, NORMAL, SLOWER and MORE_SLOWER map to 1 through 4. Any other value falls to the
        // NORMAL code 2.
        switch (conditions.getWalkSpeed()) {
            case FASTER:
                walkSpeed = "1";
                break;
            case SLOWER:
                walkSpeed = "3";
                break;
            case MORE_SLOWER:
                walkSpeed = "4";
                break;
            case NORMAL:
            default:
                //default NORMAL
                walkSpeed = "2";
                break;
        }
        params.put("walkspd", walkSpeed);

        // 指定席タイプ
        String seat = "3";
        // NON_RESERVED, RESERVED and GREEN_CAR map to 1, 2 and 3. Any value not listed gets 1
        // through the default.
        switch (conditions.getExpressSeatType()) {
            case GREEN_CAR:
                seat = "3";
                break;
            case RESERVED:
                seat = "2";
                break;
            case NON_RESERVED:
            default:
                //default NON_RESERVED
                seat = "1";
                break;
        }
        params.put("seat", seat);

        // きっぷ
        params.put("fare", (conditions.getTicketType() == RouteSearchManager.TicketType.IC) ? "1" : "2");

        // The logger gets a copy of the map, so its contents are fixed once logEvent is called.
        if(customLoggerManager != null) {
            customLoggerManager.logEvent("rutcond", new HashMap<>(params), false);
        }
    }

    /**
     * きっぷの種類選択時の挙動
     *
     */
    private void onSelectedTicketOption(View v) {
        // Works like a radio group across separate layouts. Tapping the CASH view selects CASH and
        // sets IC to unselected and unchecked.
        selectedTicketOption = TicketOption.getFromView(v);
        for(TicketOption option : TicketOption.values()) {
            if(option.resId != null) {
                // Each option view must be a RelativeLayout, or this cast fails.
                RelativeLayout view = (RelativeLayout)option.getView();
                selectCompositeRadioBotton(view, view.equals(v));
            }
        }
    }

    /**
     * 特急券タイプ選択時の挙動
     *
     */
    private void onSelectedExpressSeatOption(View v) {
        // Uses the same single-choice pattern as the ticket handler, for the seat options.
        selectedExpressSeatOption = ExpressSeatOption.getFromView(v);
        for(ExpressSeatOption option : ExpressSeatOption.values()) {
            if(option.resId != null) {
                RelativeLayout view = (RelativeLayout)option.getView();
                selectCompositeRadioBotton(view, view.equals(v));
            }
        }
    }

    /**
     * 歩くスピード選択時の挙動
     *
     */
    private void onSelectedWalkingSpeedOption(View v) {
        // Uses the same single-choice pattern as the ticket handler, for the walking speeds.
        selectedWalkingSpeedOption = WalkingSpeedOption.getFromView(v);

        for(WalkingSpeedOption option : WalkingSpeedOption.values()) {
            if(option.resId != null) {
                RelativeLayout view = (RelativeLayout)option.getView();
                selectCompositeRadioBotton(view, view.equals(v));
            }
        }
    }

    /**
     * 項目の選択状態と子のラジオボタンのチェックを切り替える
     *
     */
    private void selectCompositeRadioBotton(RelativeLayout view, boolean select) {
        // Only direct children are checked, so a RadioButton nested deeper in the layout keeps its
        // old state.
        view.setSelected(select);
        for(int i=0; i<view.getChildCount(); i++) {
             View childView = view.getChildAt(i);
            if(childView instanceof RadioButton) {
                ((RadioButton) childView).setChecked(select);
            }
        }
    }

    /**
     * Builds a new logger on each call and sends the page view. The "from" value is "train" for
     * TOTAL and "flight" for anything else, which here means FLIGHT only.
     */
    private void sendPV(RouteSearchManager.TransitType transitType){

        customLoggerManager = new CustomLoggerManager(new CustomLoggerParameter() {
            @Override
            public SpaceId getHierarchyId() {
                return SpaceId.RouteOptionSetting;
            }

            @Override
            public PageViewParam getPageViewParam() {

                LinkData closeLinkData = new LinkData("hed", false, Arrays.asList(
                        new UltLink("cnclbtn","0"),
                        new UltLink("bckbtn","0")));

                LinkData settingLinkData = new LinkData("comp", false, Arrays.asList(
                        new UltLink(
                                "compbtn","0"
                        )));

                Map<String, PageParam> params = new HashMap<>();
                params.put("pagetype", new PageParam("configuration", true));
                params.put("conttype",new PageParam("rut",true));
                params.put("from",new PageParam((transitType == RouteSearchManager.TransitType.TOTAL)? "train" : "flight",false));

                return new PageViewParam(
                        "ルートオプション設定（id2-2-7）",
                        "RouteOptionSetting",
                        false,
                        params,
                        Arrays.asList(closeLinkData, settingLinkData));
            }
        });

        // The logger stays in the field after this call, so the finish event can reuse it.
        customLoggerManager.sendPV(false);
    }

    /**
     * オプション設定の完了を受け取るリスナ
     */
    public interface OptionSettingListener extends EventListener {

        /**
         * オプション設定を終えたときに呼ばれる
         *
         * @param result 処理結果
         */
        void onFinishOptionSetting(String result);
    }
}
