/*
 * Shows the registered home and work places, lets the user register either through
 * PlaceRegisterFragment and deletes one after a confirmation dialog. onCreateView inflates the
 * layout, onActivityCreated binds it and wires the click handlers, and updateRegisteredPlaceView
 * subscribes to the stored places to redraw each row's text and icon. An icon tap records in
 * placeType which place the dialog concerns, and onDialogPositiveButtonClicked reads that field to
 * delete the place, clear the shared view model and redraw. The class also supplies the space id
 * and page-view parameters.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.databinding.AreaSettingBinding;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.consts.PlaceType;
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.models.Place;
import jp.co.weltalin.android.app.navi.lsp.models.RegisteredPlaceModel;
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId;
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink;
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData;
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam;
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam;
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.RegisteredPlaceViewModel;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

import org.apache.commons.lang.StringUtils;

public class PlaceManagerFragment extends BaseFragment implements BaseDialogFragment.PositiveButtonListener {
    /**
     * Class name handed as the tag argument to every PlaceRegisterFragment.open call made from
     * this screen.
     */
    private static final String TO_BACK_FRAGMENT_TAG = PlaceManagerFragment.class.getName();

    private AreaSettingBinding binding;
    /**
     * Stays null until an icon tap finds a named place; set alongside each delete dialog and read
     * by onDialogPositiveButtonClicked.
     */
    PlaceType placeType;
    /**
     * Latest home place emitted by a subscription; overwritten on each refresh or icon tap.
     */
    private Place placeHomeData;
    private Place placeWorkData;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding happens here, after onCreateView has produced the view, and must precede
        // initializeViews, which uses the binding on every line.
        binding = (AreaSettingBinding) DataBindingUtil.bind(getView());
        initializeViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here; the fragment machinery adds the view.
        return inflater.inflate(R.layout.fragment_area_setting, container, false);
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // Skipped while hidden, so the rows refresh only when the screen is visible.
        if (!isHidden()) {
            updateRegisteredPlaceView();
        }
    }

    /**
     * Wires the toolbar and status-bar margin, draws both rows, then attaches four click handlers:
     * two row taps that always lead to registration, and two icon taps that register or delete
     * depending on the stored place.
     */
    private void initializeViews() {
        disableClickPropagation();
        setToolbarToActionBar(R.id.toolbar_layout, R.string.fragment_place_setting, getView());
        ScreenUtils.setStatusBarMargin(getActivity(), getView(), R.id.toolbar_layout);

        updateRegisteredPlaceView();
        //自宅に登録
        binding.homeLayout.setOnClickListener(v -> {
            // When the stored home place needs no offline-map deletion, registration opens at
            // once; otherwise a replace dialog opens it from its positive callback, with no
            // negative action.
            if (!RegisteredPlaceModel.needDeleteOfflineMap(StorageKeys.Search.HOME)) {
                PlaceRegisterFragment.open(getMainActivity(), PlaceType.HOME, TO_BACK_FRAGMENT_TAG);
            } else {
                CommonDialogFragment.createDialogOfTypeWithListeners(CommonDialogFragment.DialogType.HISTORY_OFFLINE_REPLACE,
                        () -> PlaceRegisterFragment.open(getMainActivity(), PlaceType.HOME, TO_BACK_FRAGMENT_TAG),
                        null)
                        .showAllowingStateLoss(getParentFragmentManager());
            }
        });
        //勤務地に登録
        binding.workLayout.setOnClickListener(v -> {
            // Same rule as the home row, using the work storage key and PlaceType.WORK.
            if (!RegisteredPlaceModel.needDeleteOfflineMap(StorageKeys.Search.WORK)) {
                PlaceRegisterFragment.open(getMainActivity(), PlaceType.WORK, TO_BACK_FRAGMENT_TAG);
            } else {
                CommonDialogFragment.createDialogOfTypeWithListeners(CommonDialogFragment.DialogType.HISTORY_OFFLINE_REPLACE,
                        () -> PlaceRegisterFragment.open(getMainActivity(), PlaceType.WORK, TO_BACK_FRAGMENT_TAG),
                        null)
                        .showAllowingStateLoss(getParentFragmentManager());
            }
        });
        //自宅の×ボタン
        binding.homeIcon.setOnClickListener(v -> subscriptions.add(RegisteredPlaceModel.observePlace(StorageKeys.Search.HOME).subscribe(place -> {
            // Each tap adds a fresh subscription to subscriptions and reacts to the current stored
            // home place.
            placeHomeData = place;
            // A null place or a blank name such as "  " counts as unregistered, so the icon tap
            // opens registration instead of deleting; this matches the arrow icon shown for that
            // state.
            if (placeHomeData == null || StringUtils.isBlank(placeHomeData.getName())) {
                PlaceRegisterFragment.open(getMainActivity(), PlaceType.HOME, TO_BACK_FRAGMENT_TAG);
            } else {
                // The dialog type depends on whether deleting also removes an offline map; either
                // way this fragment is the positive listener.
                boolean isNeddDeleteOfflineMap = RegisteredPlaceModel.needDeleteOfflineMap(StorageKeys.Search.HOME);
                if (isNeddDeleteOfflineMap) {
                    CommonDialogFragment.createDialogOfTypeWithListeners(CommonDialogFragment.DialogType.HISTORY_OFFLINE_DELETE,
                            this,
                            null).show(getParentFragmentManager(), "");
                } else {
                    CommonDialogFragment.createDialogOfTypeWithListeners(CommonDialogFragment.DialogType.HISTORY_HOME_DELETE,
                            this,
                            null).show(getParentFragmentManager(), "");
                }

                // Recorded with the dialog so the later positive click knows which place to
                // delete.
                placeType = PlaceType.HOME;
            }
        }, AppLogger2::logThrowable)));
        //勤務地の×ボタン
        binding.workIcon.setOnClickListener(v -> subscriptions.add(RegisteredPlaceModel.observePlace(StorageKeys.Search.WORK).subscribe(place -> {
            // Mirrors the home handler with the work key, work dialog type and PlaceType.WORK.
            placeWorkData = place;
            if (placeWorkData == null || StringUtils.isBlank(placeWorkData.getName())) {
                PlaceRegisterFragment.open(getMainActivity(), PlaceType.WORK, TO_BACK_FRAGMENT_TAG);
            } else {
                boolean isNeddDeleteOfflineMap = RegisteredPlaceModel.needDeleteOfflineMap(StorageKeys.Search.WORK);
                if (isNeddDeleteOfflineMap) {
                    CommonDialogFragment.createDialogOfTypeWithListeners(CommonDialogFragment.DialogType.HISTORY_OFFLINE_DELETE,
                            this,
                            null).show(getParentFragmentManager(), "");
                } else {
                    CommonDialogFragment.createDialogOfTypeWithListeners(CommonDialogFragment.DialogType.HISTORY_WORK_DELETE,
                            this,
                            null).show(getParentFragmentManager(), "");
                }

                placeType = PlaceType.WORK;
            }
        }, AppLogger2::logThrowable)));
    }

    /**
     * Opens a new instance through the activity's outer-fragment container.
     */
    public static void open(MainActivity activity) {
        activity.openOuterFragment(new PlaceManagerFragment());
    }

    /**
     * Adds one subscription per place on each call; a named place shows its name with a close
     * icon, while a null or blank one shows the placeholder text with an arrow icon.
     */
    private void updateRegisteredPlaceView() {
        subscriptions.add(RegisteredPlaceModel.observePlace(StorageKeys.Search.HOME).subscribe(place -> {
            placeHomeData = place;
            if (placeHomeData == null || StringUtils.isBlank(placeHomeData.getName())) {
                binding.homeText.setText(R.string.fragment_place_setting_no_home);
                binding.homeIcon.setImageResource(R.drawable.icn_arrow_maypage_setting);
            } else {
                binding.homeText.setText(placeHomeData.getName());
                binding.homeIcon.setImageResource(R.drawable.app_comn_icn_modalbar_close_b);
            }
        }, AppLogger2::logThrowable));
        subscriptions.add(RegisteredPlaceModel.observePlace(StorageKeys.Search.WORK).subscribe(place -> {
            placeWorkData = place;
            if (placeWorkData == null || StringUtils.isBlank(placeWorkData.getName())) {
                binding.workText.setText(R.string.fragment_place_setting_no_office);
                binding.workIcon.setImageResource(R.drawable.icn_arrow_maypage_setting);
            } else {
                binding.workText.setText(placeWorkData.getName());
                binding.workIcon.setImageResource(R.drawable.app_comn_icn_modalbar_close_b);
            }
        }, AppLogger2::logThrowable));
    }

    @Override
    public void onDialogPositiveButtonClicked() {
        // Only HOME and WORK delete anything; any other value returns without redrawing.
        switch (placeType) {
            case HOME: {
                // Removes the stored place first, then clears the activity-scoped
                // RegisteredPlaceViewModel so other observers of that LiveData see no home.
                RegisteredPlaceModel.deletePlace(StorageKeys.Search.HOME);
                new ViewModelProvider(requireActivity(), new ViewModelProvider.NewInstanceFactory()).get(RegisteredPlaceViewModel.class).getHome().setValue(null);
                break;
            }
            case WORK: {
                // Same two steps for the work place.
                RegisteredPlaceModel.deletePlace(StorageKeys.Search.WORK);
                new ViewModelProvider(requireActivity(), new ViewModelProvider.NewInstanceFactory()).get(RegisteredPlaceViewModel.class).getWork().setValue(null);
                break;
            }
            default:
                return;
        }
        // Redraws both rows so the deleted place shows the placeholder and arrow icon.
        updateRegisteredPlaceView();
    }

    @Override
    public SpaceId getHierarchyId() {
        return SpaceId.HomeWorkplaceSetting;
    }

    @Override
    public PageViewParam getPageViewParam() {
        // Page-view parameters: the page type and content type, each with a true flag.
        Map<String, PageParam> addvalues = new HashMap<>();
        addvalues.put("pagetype", new PageParam("configuration", true));
        addvalues.put("conttype", new PageParam("point", true));
        // Link groups for the header back button and the home and office rows, each row with reg
        // and edit links, all given "0".
        List<LinkData> pageAttrs = Arrays.asList(
                new LinkData("hed", false, Arrays.asList(new UltLink("bckbtn", "0"))),
                new LinkData("home", false, Arrays.asList(new UltLink("reg", "0"), new UltLink("edit", "0"))),
                new LinkData("office", false, Arrays.asList(new UltLink("reg", "0"), new UltLink("edit", "0")))
        );
        // Combines a display name, the screen name, a true flag and the values built above into
        // the page-view parameter.
        return new PageViewParam("自宅・職場設定（id4-1-2）", "HomeWorkplaceSetting", true, addvalues, pageAttrs);
    }
}
