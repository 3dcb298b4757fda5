/*
 * Lets the user pick a route's departure, destination or via point from several sources: the
 * current location, a point on the map, the registered home and work places, live suggestions
 * while typing, past route searches, voice input, or a free-text place search. The open methods
 * put the PlaceType, and for via editing an index, into the argument Bundle. initializeViews reads
 * them once and wires all listeners, and onForeground reloads registered places and history each
 * time the screen returns. Every source ends in openRouteFragment, either directly or after search
 * resolves a query to its first place result. That method either replaces the edited via in the
 * activity-shared ViaEditViewModel or opens RouteFragment paired with the other end held by
 * RouteSearchManager. Suggest requests are cancelled and replaced on each text change, and
 * isForeground gates navigation from asynchronous results.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.databinding.ScrollListBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.consts.PlaceType;
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.events.RoutePlaceSettingEvent;
import jp.co.weltalin.android.app.navi.lsp.fragments.route.RouteNoticeDialog;
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType;
import jp.co.weltalin.android.app.navi.lsp.models.Place;
import jp.co.weltalin.android.app.navi.lsp.models.RegisteredPlaceModel;
import jp.co.weltalin.android.app.navi.lsp.models.RoutePlace;
import jp.co.weltalin.android.app.navi.lsp.models.SearchModel;
import jp.co.weltalin.android.app.navi.lsp.models.SuggestModel;
import jp.co.weltalin.android.app.navi.lsp.models.HistoryModel;
import jp.co.weltalin.android.app.navi.lsp.models.ViaPoint;
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates;
import jp.co.weltalin.android.app.navi.lsp.models.entities.history.ResponseEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.suggest.ResultEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.suggest.ResultSetEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.suggest.SuggestEntity;
import jp.co.weltalin.android.app.navi.lsp.models.PlaceSearchModel;
import jp.co.weltalin.android.app.navi.lsp.models.QueryPlace;
import jp.co.weltalin.android.app.navi.lsp.route.RouteResultBundle;
import jp.co.weltalin.android.app.navi.lsp.search.SearchUlt;
import jp.co.weltalin.android.app.navi.lsp.search.MapViewportFactory;
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager;
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData;
import jp.co.weltalin.android.app.navi.lsp.ult.PageNameTracker;
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam;
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam;
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId;
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink;
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.OptionLinkData;
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager;
import jp.co.weltalin.android.app.navi.lsp.utils.ProgressInjector;
import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.SpecialPlaceUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.ListViewUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.IndoorLocationController;
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2;
import jp.co.weltalin.android.app.navi.lsp.utils.ToastMessages;
import jp.co.weltalin.android.app.navi.lsp.utils.JsonUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.SoftKeyboardUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.NetworkUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.PermissionUtils;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.route.ViaEditViewModel;
import jp.co.weltalin.android.app.navi.lsp.views.adapters.SuggestAdapter;
import jp.co.weltalin.android.app.navi.lsp.views.adapters.search.SearchHistoryRecyclerAdapter;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import jp.co.weltalin.android.voice.ui.VoiceConfig;
import jp.co.weltalin.android.voice.ui.VoiceItemListener;
import jp.co.weltalin.android.voice.ui.VoiceScreen;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;
import app.poi.PoiResultKt;
import rx.Subscription;
import app.security.ListUtils;

/**
 * <p>ルート検索画面のルートソース欄またはルートゴール欄をタップした際に表示されるFragment
 * <p>各種検索ができ、結果を選択すると該当のルートをルートソースまたはルートゴールへと設定する
 */
public class StartAndGoalSettingFragment extends BaseFragment {

    /**
     * Fully qualified class name, handed as the tag argument to PlaceSelectFragment,
     * PlaceRegisterFragment and the special-place register dialog opened from this screen.
     */
    private static final String TO_BACK_FRAGMENT_TAG = StartAndGoalSettingFragment.class.getName();

    /** 出発地にしようとする場所 | 目的地にしようとする場所 */
    private static final String PLACE_REGISTER_TYPE_KEY = "PlaceRegisterType";
    /**
     * Bundle key for the via-list index. Only openWithDoubleHide sets it, and initializeViews
     * checks for its presence before reading it as an int.
     */
    private static final String PLACE_LIST_INDEX = "PlaceListIndex";

    /**
     * Cap used both for the number of logged history positions and for showing the "more" label.
     * With 20 entries, positions 1 to 15 are logged and moreLabel becomes visible; with 15 or
     * fewer it stays hidden.
     */
    private static final int ROUTE_SEARCH_TOP_HISTORY_RESULTS = 15;

    /**
     * Bound in onCreateView. Every listener and asynchronous callback below reads it, so they rely
     * on the view having been created.
     */
    private ScrollListBinding binding;

    /**
     * Created lazily on the header layout the first time initializeViews runs. It is shown on
     * subscribe and hidden after terminate for place searches and history deletes.
     */
    private ProgressInjector progressInjector;

    /**
     * Wraps the suggestResultEntities list object itself, so updateSuggestList refreshes it by
     * mutating that list and calling notifyDataSetChanged.
     */
    private SuggestAdapter startGoalSuggestListAdapter;
    /**
     * Rebuilt by initializeHistoryView on every history load, around the list then held in
     * responseEntities.
     */
    private SearchHistoryRecyclerAdapter searchHistoryRecyclerAdapter;
    /**
     * Set in initializeViews from the arguments. It becomes DESTINATION when there is no Bundle,
     * and null when a Bundle lacks the key.
     */
    private PlaceType placeType;
    /**
     * Shared by reference with startGoalSuggestListAdapter. It is cleared and refilled in place
     * rather than reassigned, because a new list object would not reach the adapter.
     */
    private ArrayList<ResultEntity> suggestResultEntities = new ArrayList<>();
    /**
     * Built once by initYJVOVRecognizerInstance, closed on pause, and closed and set to null on
     * destroy.
     */
    private VoiceScreen voiceScreen;

    /** suggest APIを呼び出すので、subscriptionを保持 */
    private Subscription suggestSubscription;

    /** 自宅情報 */
    private Place homePlace;
    /** 勤務地情報 */
    private Place workPlace;

    /**
     * True from onForeground, when not hidden, until onPause. Search and special-place results
     * only navigate while it is true, so a response that arrives after the user left does not open
     * the route screen.
     */
    private boolean isForeground = false;
    /**
     * Index of the via slot being edited, or -1 when the screen was not opened for a slot.
     * checkSelectedHere consults the via list only when it is 0 or more.
     */
    private int placeListIndex = -1;

    /** サジェスト取得を開始した時刻（ログ用） */
    private long startTime;


    /**
     * Entries behind the history list. requestHistory replaces the whole list, while the delete
     * callbacks clear it or remove from it in place, keeping it the same object the current
     * adapter holds.
     */
    private List<ResponseEntity> responseEntities = new ArrayList<>();

    /**
     * Carries suggest assist ids. getFirstValue is sent with each suggest request, and
     * getCurrentValue is taken from the latest non-empty result set and logged with suggest taps.
     * It is reset when suggestions go empty and on destroy.
     */
    private PageNameTracker suggestAssistIdKeeper = new PageNameTracker();
    /**
     * Activity-scoped, so it is shared with other fragments of the same activity. It is fetched in
     * onCreateView before initializeViews, because checkSelectedHere reads its via list during
     * view setup.
     */
    private ViaEditViewModel viaDataViewModel;

    /** ツールバーに表示するタイトル */
    private String toolbarTitle = "";

    /**
     * Attaches no arguments; the open methods add them. A fragment left without arguments behaves
     * as destination setting.
     */
    public static StartAndGoalSettingFragment newInstance() {
        return new StartAndGoalSettingFragment();
    }


    /**
     * 出発地、目的地、経由地で表示方法・遷移ロジックを分岐させる
     * @param activity {@link MainActivity}
     * @param type 出発地、目的地、経由地のいずれか
     */
    public static void open(@NonNull MainActivity activity, @NonNull final PlaceType type) {
        final Fragment fragment = newInstance();
        final Bundle args = new Bundle();
        args.putSerializable(PLACE_REGISTER_TYPE_KEY, type);
        fragment.setArguments(args);
        // Shown as an outer fragment of MainActivity, unlike openWithDoubleHide, which pushes
        // through the fragment navigator.
        activity.openOuterFragment(fragment);
    }

    /**
     * 呼び出し元Fragmentを指定してFragmentを開く
     * @param activity {@link MainActivity}
     * @param requestCode リクエストコード
     * @param targetFragment 呼び出し元Fragment
     */
    public static void open(@NonNull MainActivity activity, int requestCode, Fragment targetFragment) {
        // No argument Bundle is attached, so initializeViews falls back to DESTINATION and
        // getHierarchyId reports SearchDestination. The caller and request code are recorded as
        // the target fragment.
        final Fragment fragment = newInstance();
        fragment.setTargetFragment(targetFragment, requestCode);
        activity.openOuterFragment(fragment);
    }

    /**
     * 経由地設定
     * @param activity {@link MainActivity}
     * @param type 出発地、目的地、経由地のいずれか
     * @param index 編集対象の場所
     */
    public static void openWithDoubleHide(@NonNull MainActivity activity, @NonNull final PlaceType type, final int index) {
        final Fragment fragment = newInstance();
        final Bundle args = new Bundle();
        args.putSerializable(PLACE_REGISTER_TYPE_KEY, type);
        // Stored with putSerializable, as a boxed Integer, so the getSerializable presence check
        // in initializeViews finds it and getInt reads it back.
        args.putSerializable(PLACE_LIST_INDEX, index);
        fragment.setArguments(args);
        // Pushed through the fragment navigator with 0 as the second argument, instead of being
        // opened as an outer fragment.
        activity.getFragmentNavigator().pushFragment(fragment, 0);
    }

    /**
     * 検索状態をクリアし、目的地設定としてFragmentを開く
     */
    public static void openByGlobalNavigation(MainActivity activity) {
        // Route search state is cleared before the fragment is built. checkSelectedHere and
        // openRouteFragment later read the from and to places from the same RouteSearchManager
        // singleton.
        RouteSearchManager.getInstance().clearSearchState();
        final Fragment fragment = newInstance();
        final Bundle args = new Bundle();
        args.putSerializable(PLACE_REGISTER_TYPE_KEY, PlaceType.DESTINATION);
        fragment.setArguments(args);
        activity.openOuterFragment(fragment);
    }

    public static void registerHistory(Context context, String query, Map<String, String> params) {
        // Returns without recording when there is no context, as when search passes getContext()
        // from a detached fragment.
        if (context == null) {
            return;
        }
        // Builds a place_search history entry in the route category. A non-null params map is
        // normalised and encoded as JSON; a null map puts an empty string in its place.
        Map<String, String> historyParams = HistoryModel.buildSearchParams("", query, "place_search",
                params != null ? JsonUtils.toJson(HistoryModel.normalizeParams(params)) : "", "route");
        new HistoryModel().putHistory(context, historyParams);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_start_and_goal_setting, container, false);
        // The binding must exist before initializeViews, which reads every view through it.
        binding = DataBindingUtil.bind(view);

        // Uses the activity as owner with NewInstanceFactory, so the via list and editing state
        // are the ones other fragments of this activity see. This must come before
        // initializeViews, which reads the via list.
        viaDataViewModel = new ViewModelProvider(requireActivity(), new ViewModelProvider.NewInstanceFactory()).get(ViaEditViewModel.class);
        // Viewに対する各種の設定を行う
        initializeViews();
        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // toolbarTitle was filled by initializeViews during onCreateView, which runs before this
        // method, so the title already matches the place type.
        setToolbarToActionBar(R.id.toolbar_layout, toolbarTitle, view, true);
        if (getActivity() != null) {
            ScreenUtils.setStatusBarMargin(getActivity(), view, R.id.toolbar_layout);
        }
        // 地図表示モードをデフォルトに戻す
        final MapUiViewModel mapUiViewModel = ViewModelProviders.of(getActivity()).get(MapUiViewModel.class);
        // Resets the activity-scoped map UI type to DEFAULT each time this view is created.
        mapUiViewModel.getUiType().setValue(MapUiType.DEFAULT);
    }

    /** Viewに対する各種の設定を行う */
    private void initializeViews() {
        // Guarded so a second view creation reuses the existing injector instead of building
        // another.
        if (progressInjector == null) {
            progressInjector = new ProgressInjector.Builder().build(getContext(), binding.headerLayout);
        }
        // 出発地か目的地のフラッグを取得
        final Bundle args = getArguments();
        if (args == null) {
            // No arguments, as from the open overload that takes a target fragment, means
            // destination setting.
            placeType = PlaceType.DESTINATION;
        } else {
            placeType = (PlaceType) args.getSerializable(PLACE_REGISTER_TYPE_KEY);
        }

        // 経由地のフラッグを取得 経由地は出発地、目的地と表示が異なるためフラッグを設定
        if (args != null && args.getSerializable(PLACE_LIST_INDEX) != null) {
            // getSerializable is checked first because getInt returns 0 for a missing key, which
            // would look like the first via slot.
            placeListIndex = args.getInt(PLACE_LIST_INDEX);
        } else {
            placeListIndex = -1;
        }

        // ルートで「ここ」の選択が出来ないようにする
        if (checkSelectedHere()) {
            // A true result from checkSelectedHere hides the current-location row together with
            // its divider.
            binding.firstSection.setVisibility(View.GONE);
            binding.divider.setVisibility(View.GONE);
        } else {
            binding.firstSection.setVisibility(View.VISIBLE);
            binding.divider.setVisibility(View.VISIBLE);
        }

        // 出発地と目的地で表示を変更する
        String hierarchyId;
        // Title and hint follow the place type. Any type other than DEPARTURE or VIA, including
        // null, takes the destination texts.
        if (placeType == PlaceType.DEPARTURE) {
            hierarchyId = getContext().getString(R.string.place_setting_toolbar_start_title);
            // テキストフィールド
            binding.toolbarInclude.searchField.setHint(R.string.route_goal_search_hint);
        } else if (placeType == PlaceType.VIA) {
            hierarchyId = getContext().getString(R.string.place_setting_toolbar_via_title);
            // テキストフィールド
            binding.toolbarInclude.searchField.setHint(R.string.route_via_search_hint);
        } else {
            hierarchyId = getContext().getString(R.string.place_setting_toolbar_goal_title);
            // テキストフィールド
            binding.toolbarInclude.searchField.setHint(R.string.route_search_hint);
        }

        // 登録済みの場所表示
        binding.errorText.setText(R.string.place_setting_home_register);
        // Default labels for the home and work rows. updateRegisteredPlaceView swaps in the
        // registered wording once a named place arrives.
        binding.noticeText.setText(R.string.place_setting_work_register);

        // ツールバーの表示
        toolbarTitle = hierarchyId;

        // The focus view is hidden when this fragment is nested in SearchFragment and shown
        // otherwise.
        if (getParentFragment() instanceof SearchFragment) {
            binding.toolbarInclude.focusView.setVisibility(View.GONE);
        } else {
            binding.toolbarInclude.focusView.setVisibility(View.VISIBLE);
        }

        // 「ここ」を選択した場合のリスナーをセット
        binding.firstSection.setOnClickListener(v -> {
            // ログ
            getCustomLoggerManager().logClick("current", "set", 0);
            // A null location means there is no position fix, so a location-disabled toast is
            // shown instead of navigating.
            Coordinates currentLocation = IndoorLocationController.getInstance().getCoordinates();
            if (currentLocation != null) {
                openRouteFragmentWithCurrentLocation(currentLocation);
            } else {
                ToastMessages.showLocationDisabledToast();
            }
        });

        binding.thirdSection.setOnClickListener(v -> {
            hideSoftwareKeyboard();
            MainActivity activity = getMainActivity();
            if (activity == null) {
                return;
            }
            // Any PlaceSelectFragment already on the outer stack is popped without notification,
            // so only the one opened next remains.
            activity.backOuterFragmentWithoutNotify(PlaceSelectFragment.class.getName());
            getCustomLoggerManager().logClick("map", "set", 0);
            hideSoftwareKeyboard();
            PlaceSelectFragment.open(activity, placeType, TO_BACK_FRAGMENT_TAG);
        });

        // 自宅・勤務地を設定必要があれば、設定
        updateRegisteredPlaceView();

        // 自宅をタップし選択した場合のイベントを実装
        binding.secondSection.setOnClickListener(v -> {
            // A home place without coordinates counts as unregistered, so the tap opens
            // registration instead of routing.
            if (homePlace != null && homePlace.getCoordinates() != null) {
                getCustomLoggerManager().logClick("home", "set", 0);
                openRouteFragment(RoutePlace.from(homePlace), null, false);
            } else {
                getCustomLoggerManager().logClick("home", "reg", 0);
                PlaceRegisterFragment.open(getMainActivity(), PlaceType.HOME, TO_BACK_FRAGMENT_TAG);
            }
        });

        binding.footerContainer.setOnClickListener(v -> {
            // Same rule as home: the work place needs coordinates to be routed to, otherwise the
            // tap opens registration.
            if (workPlace != null && workPlace.getCoordinates() != null) {
                getCustomLoggerManager().logClick("office", "set", 0);
                openRouteFragment(RoutePlace.from(workPlace), null, false);
            } else {
                getCustomLoggerManager().logClick("office", "reg", 0);
                PlaceRegisterFragment.open(getMainActivity(), PlaceType.WORK, TO_BACK_FRAGMENT_TAG);
            }
        });

        // サジェストの検索結果
        startGoalSuggestListAdapter = new SuggestAdapter(getContext(), suggestResultEntities);
        binding.listView.setAdapter(startGoalSuggestListAdapter);
        binding.listView.setOnItemClickListener((parent, view, position, id) -> {
            // The clicked view's id separates the add-to-input control from the row. The control
            // copies the suggestion's title into the search field for further typing; the row
            // resolves the suggestion to a place.
            ResultEntity resultEntity = (ResultEntity) binding.listView.getItemAtPosition(position);
            if (view.getId() == R.id.suggest_adding_input) {
                // Logged positions are one-based, so the third row logs 3.
                getCustomLoggerManager().logClick("sgst", "sgstset", position + 1);
                SoftKeyboardUtils.setTextAndMoveCursorToEnd(binding.toolbarInclude.searchField, resultEntity.getTitle());
            } else {
                // The suggest event is logged only when the result has a non-empty type, and it
                // carries the current assist id and the typed query.
                if (EmptyUtils.isNotEmptyString(resultEntity.getType())) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("poitype", resultEntity.getType() != null ? resultEntity.getType() : "");
                    params.put("position", String.valueOf(position + 1));
                    params.put("name", resultEntity.getTitle());
                    params.put("query", binding.toolbarInclude.searchField.getText().toString());
                    params.put("id", suggestAssistIdKeeper.getCurrentValue());
                    getCustomLoggerManager().logEvent("suggest", params, false);
                }
                hideSoftwareKeyboard();
                setResultWithPlaceSearchBySuggest(resultEntity);
            }
        });
        // The ListView sits in a scroll view, so it is sized to its content here and again after
        // each suggest update.
        ListViewUtils.setListViewHeightToContent(binding.listView);
        binding.listView.setOnTouchListener((view, event) -> {
            hideSoftwareKeyboard();
            // Returning false lets the touch continue to scrolling and clicks while the keyboard
            // is still dismissed.
            return false;
        });
        binding.scrollView.setOnTouchListener((v, event) -> {
            hideSoftwareKeyboard();
            return false;
        });

        // Binds the search field to the focus view. The callback drives submit, tap logging and
        // live suggestions.
        SoftKeyboardUtils.bindSearchFieldWithFocus(binding.toolbarInclude.searchField, binding.toolbarInclude.focusView, false, new SoftKeyboardUtils.SearchCallback() {
            // Text that last started a suggest cycle; repeated notifications with unchanged text
            // are ignored.
            private String lastQuery;

            @Override
            public void onSubmit(final Context context, final String query) {
                hideSoftwareKeyboard();
                // Submitted text goes through the special-place lookup before falling back to a
                // plain place search.
                setResultWithPlaceSearchBySearchText(query, null, null);
            }

            @Override
            public void onClick(View view) {
                getCustomLoggerManager().logClick("ipt", "iptarea", 0);
            }

            @Override
            public void onTextChanged(final Context context, final String query) {
                if (lastQuery != null && lastQuery.equals(query)) {
                    return;
                }
                lastQuery = query;
                // startTime marks the request start for the elapsed time logged in
                // updateSuggestList. The previous request is cancelled so an older, slower
                // response cannot overwrite newer suggestions.
                startTime = System.currentTimeMillis();
                unsubscribeSuggestSubscription();
                // Blank text, such as only spaces, shows the voice button and empties the list
                // without querying.
                if (StringUtils.isBlank(query)) {
                    binding.toolbarInclude.voiceButton.setVisibility(View.VISIBLE);
                    binding.toolbarInclude.clearButton.setVisibility(View.GONE);
                    updateSuggestList(null, null);
                } else {
                    binding.toolbarInclude.voiceButton.setVisibility(View.GONE);
                    binding.toolbarInclude.clearButton.setVisibility(View.VISIBLE);
                    // Sends the query, the coordinates only if location permission allows, and the
                    // first assist id. The response goes to updateSuggestList together with the
                    // query, so input timing is logged.
                    suggestSubscription = SuggestModel.getInstance().getSuggest("mapapp_android_route", query,
                            IndoorLocationController.getInstance().getCoordinatesIfPermitted(getActivity()), suggestAssistIdKeeper.getFirstValue()).subscribe(suggestEntity -> updateSuggests(query, suggestEntity), throwable -> showSuggestError(throwable));
                    // Also added to the inherited subscriptions collection, besides being held in
                    // suggestSubscription for cancellation.
                    subscriptions.add(suggestSubscription);
                }
            }

            private void updateSuggests(String src, @NonNull SuggestEntity result) {
                updateSuggestList(result.getResultSet(), src);
            }

            private void showSuggestError(final Throwable t) {
                // On failure only the footer layout is shown; the suggest list keeps whatever it
                // held.
                binding.footerLayout.setVisibility(View.VISIBLE);
            }
        });

        // Must run before the voice button handler is used; the handler does nothing while
        // voiceScreen is null.
        initYJVOVRecognizerInstance();

        binding.toolbarInclude.voiceButton.setOnClickListener(v -> {
            // Voice input starts only with a voice screen and record-audio permission.
            if (voiceScreen != null && PermissionUtils.checkRecordAudioPermission(getActivity())) {
                voiceScreen.startAtView(getView());
            }
        });

        binding.toolbarInclude.clearButton.setOnClickListener(v -> {
            getCustomLoggerManager().logClick("ipt", "delbtn", 0);
            binding.toolbarInclude.searchField.setText("");
        });

        // 検索履歴
        binding.bannerInclude.deleteAllButton.setOnClickListener(v -> {
            // Delete-all asks for confirmation first. When offline, the network error dialog is
            // shown instead of calling the API.
            CommonDialogFragment.createDialogOfTypeWithListeners(CommonDialogFragment.DialogType.SEARCH_HISTORY_DELETE, () -> {
                if (NetworkUtils.isConnected()) {
                    deleteAllHistory("route");
                } else {
                    CommonDialogFragment.createDialogOfType(CommonDialogFragment.DialogType.COMMON_NETWORK_ERROR)
                            .show(getMainActivity().getSupportFragmentManager(), "");
                }
            }, null).show(getMainActivity().getSupportFragmentManager(), "");
        });
        // The history area stays hidden until requestHistory loads at least one entry.
        binding.bannerInclude.historyFooter.setVisibility(View.GONE);
        binding.bannerInclude.moreButton.setOnClickListener(v -> {
            onSearchHistoryLayoutClick();
        });
    }

    private void onSearchHistoryLayoutClick() {
        // Opens the full route history list and logs the more tap.
        SearchHistoryListFragment.open(getMainActivity(), "route");
        getCustomLoggerManager().logClick("hist", "more", 0);
    }

    private void deleteAllHistory(String searchType) {
        final MainActivity activity = getMainActivity();
        // Returns without action when not attached to MainActivity.
        if (activity == null) {
            return;
        }
        final Map<String, String> params = HistoryModel.buildParams(searchType);
        // Progress shows during the request. On success the local list is emptied and the footer
        // hidden; any error shows the network dialog and is then swallowed by onErrorComplete, so
        // the chain completes.
        subscriptions.add(new HistoryModel().deleteHistory(params, activity).doOnSubscribe(progressInjector::show)
            .doAfterTerminate(progressInjector::hide)
            .toCompletable()
            .doOnCompleted(() -> {
                // 成功時
                responseEntities.clear();
                // 結果を反映させる
                searchHistoryRecyclerAdapter.notifyDataSetChanged();
                binding.bannerInclude.historyFooter.setVisibility(View.GONE);
                // ログ
                getCustomLoggerManager().logClick("hist", "alldel", 0);
            })
            .doOnError(e -> CommonDialogFragment.createDialogOfType(CommonDialogFragment.DialogType.COMMON_NETWORK_ERROR)
                    .show(activity.getSupportFragmentManager(), ""))
            .onErrorComplete()
            .subscribe());
    }

    /**
     * Deletes one server-side entry, identified by its search type and date value, then removes
     * the row at position from the local list and adapter.
     */
    private void deleteSingleHistory(final String searchType, final int date, final int position) {
        final MainActivity activity = getMainActivity();
        if (activity == null) {
            return;
        }
        // Unlike delete-all, the request also carries the entry's date value.
        final Map<String, String> params = HistoryModel.buildParams(searchType, date);
        subscriptions.add(new HistoryModel().deleteHistory(params, activity).doOnSubscribe(progressInjector::show)
            .doAfterTerminate(progressInjector::hide)
            .toCompletable()
            .doOnCompleted(() -> {
                // 成功時
                responseEntities.remove(position);
                // 結果を反映させる
                searchHistoryRecyclerAdapter.notifyItemRemoved(position);
                // Rows from position onward are rebound so their positions stay current after the
                // removal. setVisibilitySearchHistory then hides the area when the last entry is
                // gone.
                searchHistoryRecyclerAdapter.notifyItemRangeChanged(position, responseEntities.size());
                // アイテム数を監視
                setVisibilitySearchHistory();
                // ログ
                getCustomLoggerManager().logClick("hist", "histdel", position + 1);
            })
            .doOnError(e -> CommonDialogFragment.createDialogOfType(CommonDialogFragment.DialogType.COMMON_NETWORK_ERROR)
                    .show(activity.getSupportFragmentManager(), ""))
            .onErrorComplete()
            .subscribe());
    }

    /** 検索履歴表示 */
    private void requestHistory() {
        final FragmentActivity activity = getActivity();
        // Skips loading when not attached to an activity.
        if (activity == null) {
            return;
        }
        // Each load replaces responseEntities with the new list and builds a new adapter around
        // it. On error the history area is hidden.
        subscriptions.add(new SearchModel(new HistoryModel()).history(activity, "route").subscribe(results -> {
            responseEntities = results;
            ArrayList<ResultEntity> addResultEntities = new ArrayList<>();
            // 表示位置のリストは最大15件分
            List<Integer> listPos = null;
            // Logged positions are capped: 8 entries log 1 to 8, and 30 entries log 1 to 15.
            if (responseEntities.size() > ROUTE_SEARCH_TOP_HISTORY_RESULTS) {
                listPos = CustomLoggerManager.createPosList(1, ROUTE_SEARCH_TOP_HISTORY_RESULTS);
            } else {
                listPos = CustomLoggerManager.createPosList(1, responseEntities.size());
            }
            List<OptionLinkData.PosData> posData = new ArrayList<>();
            for (int pos : listPos) {
                HashMap<String, String> content = new HashMap<>();
                OptionLinkData.PosData data = new OptionLinkData.PosData(pos, content);
                posData.add(data);
            }
            List<OptionLinkData> optionLinkDataList = new ArrayList<>();
            // The same position list is used for both the list tap and the delete link.
            optionLinkDataList.add(new OptionLinkData("hist", "histlst", posData));
            optionLinkDataList.add(new OptionLinkData("hist", "histdel", posData));
            getCustomLoggerManager().logViewWithLinkData(optionLinkDataList);
            initializeHistoryView(responseEntities);
            // アイテム数を監視
            setVisibilitySearchHistory();
        }, throwable -> {
            // エラーの場合非表示にしておく
            binding.bannerInclude.historyFooter.setVisibility(View.GONE);
        }));
    }

    /** 検索履歴がある場合スクロールリストを表示 */
    private void setVisibilitySearchHistory() {
        // Zero entries hide the area; 1 to 15 show it without the more label; 16 or more also show
        // the more label.
        if (responseEntities.size() == 0) {
            binding.bannerInclude.historyFooter.setVisibility(View.GONE);
        } else if (responseEntities.size() > ROUTE_SEARCH_TOP_HISTORY_RESULTS) {
            binding.bannerInclude.historyFooter.setVisibility(View.VISIBLE);
            binding.bannerInclude.moreLabel.setVisibility(View.VISIBLE);
        } else {
            binding.bannerInclude.historyFooter.setVisibility(View.VISIBLE);
            binding.bannerInclude.moreLabel.setVisibility(View.GONE);
        }
    }

    private void initializeHistoryView(List<ResponseEntity> responseEntityList) {
        // Built over the caller's list, so removals from responseEntities match this adapter's
        // positions.
        searchHistoryRecyclerAdapter = new SearchHistoryRecyclerAdapter(getContext(), responseEntityList, false, true);
        binding.bannerInclude.historyList.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.bannerInclude.historyList.setAdapter(searchHistoryRecyclerAdapter);
        // Nested scrolling is turned off so the list scrolls with the surrounding scroll view.
        binding.bannerInclude.historyList.setNestedScrollingEnabled(false);
        searchHistoryRecyclerAdapter.setOnItemClickListener(new SearchHistoryRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ResponseEntity responseEntity, int position) {
                // A tap reruns the stored keyword, passing the stored query as oid so invokeSearch
                // can pull a gid from it if the special-place lookup fails.
                setResultWithPlaceSearchBySearchText(responseEntity.getKeyword(), responseEntity.getQuery(), null);
                // ログ
                getCustomLoggerManager().logClick("hist", "histlst", position + 1);
            }

            @Override
            public void onItemDelete(ResponseEntity responseEntity, int date) {
                if (NetworkUtils.isConnected()) {
                    // The first tag is taken as the search type. The entity's getDate identifies
                    // the entry on the server, and the value passed in as date is used as the list
                    // position to remove.
                    String searchType = (String) responseEntity.getTag().get(0);
                    deleteSingleHistory(searchType, responseEntity.getDate(), date);
                } else {
                    CommonDialogFragment.createDialogOfType(CommonDialogFragment.DialogType.COMMON_NETWORK_ERROR)
                            .show(getMainActivity().getSupportFragmentManager(), "");
                }
            }

        });
    }

    private void hideSoftwareKeyboard() {
        // Returns early when the binding has no search field; otherwise the keyboard is hidden
        // through the focus view.
        if (binding.toolbarInclude.searchField == null) {
            return;
        }
        SoftKeyboardUtils.hideSoftKeyboard(binding.toolbarInclude.focusView);
    }

    private void setResultWithPlaceSearchBySuggest(ResultEntity resultEntity) {
        // A viewport built from zeros is sent as bounds, and the suggestion's gid is passed with
        // its title to the place search.
        String viewport = MapViewportFactory.createViewport(0, 0, 0).toBoundsString();
        final Map<String, String> params = PlaceSearchModel.buildSearchParams(resultEntity.getTitle(), viewport, resultEntity.getGid());
        search(params, null);
    }


    /**
     * 設定中の場所の種別とルート条件から、「現在地」を選択肢から外すかどうかを判定する
     * @return 外す場合true
     */
    private boolean checkSelectedHere() {
        // Starts true, and each branch below may set it to false. Only a false result keeps the
        // current-location row visible in initializeViews.
        boolean show = true;

        final RouteSearchManager routeSearchManager = RouteSearchManager.getInstance();

        RoutePlace fromPlace = routeSearchManager.conditions.getFromPlace();
        RoutePlace toPlace = routeSearchManager.conditions.getToPlace();
        RoutePlace viaPlace = null;

        // By default the start and goal are copies of the from and to places held by
        // RouteSearchManager.
        RoutePlace startRoutePlace = fromPlace != null ? RoutePlace.from(fromPlace) : null;
        RoutePlace goalRoutePlace = toPlace != null ? RoutePlace.from(toPlace) : null;
        boolean hasCurrentRoutePlace = false;
        List<ViaPoint> viaList = (List) viaDataViewModel.getViaList().getValue();
        // ルート検索画面から場所を登録する場合、経由地順で入っているのでそのリストから値を取得
        if (EmptyUtils.isNotEmptyCollection(viaList)
            && placeListIndex >= 0) {
            // Used only when editing a slot by index. The first and last via points become start
            // and goal, and the indexed one is the edited slot; placeListIndex must be below the
            // list size.
            startRoutePlace = viaList.get(0).getRoutePlace();
            goalRoutePlace = viaList.get(viaList.size()-1).getRoutePlace();
            viaPlace = viaList.get(placeListIndex).getRoutePlace();
            // 現在地が含まれているか調査
            for (ViaPoint viaPoint : viaList) {
                // True if any point in the list, start and goal included, is the current location.
                if (viaPoint.getRoutePlace().getIsCurrentLocation()) {
                    hasCurrentRoutePlace = true;
                    break;
                }
            }
        }
        // 出発地点・目的地が現在地の場合選択させない
        if (placeType == PlaceType.DEPARTURE) {
            // Departure: false if the start already is the current location, or if neither the
            // goal nor any listed point is. So the result is true only when the current location
            // sits in another slot.
            if (isCurrentLocation(startRoutePlace)) {
                show = false;
            } else if (!isCurrentLocation(goalRoutePlace) && !hasCurrentRoutePlace) {
                show = false;
            }
        } else if (placeType == PlaceType.DESTINATION) {
            // Destination mirrors departure: false if the goal is current, or if neither the start
            // nor any listed point is.
            if (isCurrentLocation(goalRoutePlace)) {
                show = false;
            } else if (!isCurrentLocation(startRoutePlace) && !hasCurrentRoutePlace) {
                show = false;
            }
        } else if (placeType == PlaceType.VIA) {
            // Via: false if the edited slot is current, or if none of the start, the goal or any
            // listed point is. True only when another slot holds the current location.
            if (isCurrentLocation(viaPlace)) {
                show = false;
            } else if (!isCurrentLocation(startRoutePlace) && !isCurrentLocation(goalRoutePlace) && !hasCurrentRoutePlace) {
                show = false;
            }
        }
        // A null placeType, or one of the other types, skips every branch and returns true.
        return show;
    }

    private boolean isCurrentLocation(RoutePlace routePlace) {
        // Null-safe, so the unset start, goal or via of checkSelectedHere count as not current.
        return routePlace != null && routePlace.getIsCurrentLocation();
    }

    /**
     * Every selection ends here. The place either goes to the via editor, or RouteFragment opens
     * pairing it with the stored other end, optionally followed by a notice dialog.
     */
    private void openRouteFragment(RoutePlace routePlace, String src, boolean showNotice) {
        MainActivity activity = getMainActivity();
        if (activity == null) {
            return;
        }
        binding.toolbarInclude.searchField.setText("");
        if (!viaDataViewModel.isEditing()) {
            // Outside via editing, any RouteFragment on the outer stack is popped without
            // notification before a new one opens.
            activity.backOuterFragmentWithoutNotify(RouteFragment.class.getName());
        }
        RouteSearchManager routeSearchManager = RouteSearchManager.getInstance();
        RoutePlace fromPlace = routeSearchManager.conditions.getFromPlace();
        RoutePlace toPlace = routeSearchManager.conditions.getToPlace();
        if (src == null) {
            // A null src defaults to the screen name of getHierarchyId, which follows the place
            // type in the arguments.
            src = getHierarchyId().getSreenName();
        }
        // 経由地編集中は選択した場所を反映して閉じる
        if (viaDataViewModel.isEditing()) {
            // While vias are being edited, the chosen place replaces the edited via and the
            // fragment closes. RouteFragment is not opened and no notice is shown.
            viaDataViewModel.replaceVia(routePlace);
            finish();
            return;
        }
        String fromGid = null;
        String toGid;
        // Destination: the chosen place is the goal, paired with the stored from place only when
        // that place has a non-empty name.
        if (PlaceType.DESTINATION == placeType) {
            if (fromPlace != null && StringUtils.isNotEmpty(fromPlace.getName())) {
                RouteFragment.open(activity, routePlace, fromPlace, RouteResultBundle.FromType.FROM_ROUTE_TO, src);
                fromGid = fromPlace.getGid();
            } else {
                RouteFragment.open(activity, routePlace, RouteResultBundle.FromType.FROM_ROUTE_TO, src);
            }
            toGid = routePlace.getGid();
        } else if (toPlace != null && StringUtils.isNotEmpty(toPlace.getName())) {
            // Any other type makes the chosen place the start, but only when a named destination
            // exists. Otherwise nothing opens and both gids stay null.
            RouteFragment.open(activity, toPlace, routePlace, RouteResultBundle.FromType.FROM_ROUTE_FROM, src);
            toGid = toPlace.getGid();
            fromGid = routePlace.getGid();
        } else {
            toGid = null;
        }
        // The notice receives whichever gids were set. In the destination case fromGid stays null
        // when there is no named start.
        if (showNotice) {
            RouteNoticeDialog.show(activity, fromGid, toGid);
        }
    }

    private void openRouteFragmentWithCurrentLocation(Coordinates coordinates) {
        // Wraps raw coordinates in a RoutePlace flagged as current location, with the default src
        // and no notice.
        openRouteFragment(new RoutePlace.Builder().withCoordinates(coordinates).withCurrentLocation(true).build(), null, false);
    }

    // 登録済みの自宅・勤務地を表示に反映する
    private void updateRegisteredPlaceView() {
        // Subscribes to the stored home and work places. It is called from initializeViews and
        // again on each onForeground, subscribing anew each time.
        RegisteredPlaceModel.observePlace(StorageKeys.Search.HOME)
            .subscribe(home -> {
                // Emissions that arrive while the fragment is below resumed are dropped, field
                // update included. A null or unnamed place is still stored, but the default label
                // stays.
                if (!isAtLeastResumed()) return;
                this.homePlace = home;
                if (homePlace != null && StringUtils.isNotBlank(homePlace.getName())) {
                    binding.headerText.setText(homePlace.getName());
                    String registered = getResources().getString(R.string.place_setting_goal_home_registered);
                    binding.errorText.setText(registered);
                }
            }, AppLogger2::logThrowable);

        RegisteredPlaceModel.observePlace(StorageKeys.Search.WORK)
            .subscribe(work -> {
                // Same rule as home: updates below resumed are dropped, and the label changes only
                // for a named place.
                if (!isAtLeastResumed()) return;
                workPlace = work;
                if (workPlace != null && StringUtils.isNotBlank(workPlace.getName())) {
                    binding.footerText.setText(workPlace.getName());
                    String registered = getResources().getString(R.string.place_setting_goal_work_registered);
                    binding.noticeText.setText(registered);
                }
            }, AppLogger2::logThrowable);
    }

    private void updateSuggestList(final ResultSetEntity resultSet, final String query) {
        // A null result set, or one without results, leaves the list empty; blank input uses this
        // path with both arguments null.
        List<ResultEntity> results = (resultSet == null || resultSet.getResults() == null) ? null : resultSet.getResults().getResult();
        AppLogger2.logDebug("reset");
        // Cleared and refilled in place because the adapter holds this list object.
        suggestResultEntities.clear();
        if (results != null) {
            suggestResultEntities.addAll(results);
            // 表示のログ
            List<Integer> listPos = new ArrayList<>();
            // Positions 1 to n for n suggestions; an empty result logs empty position lists.
            if (!suggestResultEntities.isEmpty()) {
                listPos = CustomLoggerManager.createPosList(1, suggestResultEntities.size());
            }
            List<OptionLinkData.PosData> posData = new ArrayList<>();
            for (int pos : listPos) {
                HashMap<String, String> content = new HashMap<>();
                OptionLinkData.PosData data = new OptionLinkData.PosData(pos, content);
                posData.add(data);
            }
            List<OptionLinkData> optionLinkData = new ArrayList<>();
            optionLinkData.add(new OptionLinkData("sgst", "sgstlst", posData));
            optionLinkData.add(new OptionLinkData("sgst", "sgstset", posData));
            getCustomLoggerManager().logViewWithLinkData(optionLinkData);
        }
        // An empty list shows the footer layout and resets the assist id. Otherwise the result
        // set's id becomes the current assist id.
        if (ListUtils.isEmpty(suggestResultEntities)) {
            binding.footerLayout.setVisibility(View.VISIBLE);
            suggestAssistIdKeeper.reset();
        } else {
            binding.footerLayout.setVisibility(View.GONE);
            suggestAssistIdKeeper.setCurrentValue(resultSet == null ? "" : resultSet.getId());
            // Input timing is logged only for responses to a typed query, not for the reset with a
            // null query. Elapsed time is now minus the startTime set in onTextChanged.
            if (query != null) {
                SearchUlt searchUlt = new SearchUlt(this);
                searchUlt.logQueryInput(results != null ? results.size() : 0, System.currentTimeMillis() - startTime, binding.toolbarInclude.searchField.getText().toString(), suggestAssistIdKeeper.getCurrentValue());
            }
        }
        startGoalSuggestListAdapter.notifyDataSetChanged();
        // Resized after the data changes so the list in the scroll view shows every row.
        ListViewUtils.setListViewHeightToContent(binding.listView);
    }

    private void search(@NonNull final Map<String, String> params, @Nullable final String src) {
        // Resolves params to the first search result and routes to it; history is registered only
        // on a hit.
        subscriptions.add(new PlaceSearchModel().searchPlaces(params)
                .doOnSubscribe(progressInjector::show)
                .doAfterTerminate(progressInjector::hide)
                .subscribe((searchResultEntity) -> {
                    if (searchResultEntity != null && EmptyUtils.isNotEmptyCollection(searchResultEntity.getResults())) {
                        // Only the first result is used. It becomes the RoutePlace, and a check
                        // from PoiResultKt on the same result decides whether the notice dialog
                        // follows.
                        final RoutePlace routePlace = RoutePlace.from((PoiResultEntity) searchResultEntity.getResults().get(0));
                        registerHistory(getContext(), params.get("query"), params);
                        boolean isTokyo2020Competition = PoiResultKt.isTokyo2020Competition((PoiResultEntity) searchResultEntity.getResults().get(0));
                        // Navigation is skipped when the fragment left the foreground during the
                        // request, though the history entry is already recorded.
                        if (isForeground) {
                            openRouteFragment(routePlace, src, isTokyo2020Competition);
                        }
                    } else {
                        // A null response or an empty result list shows the no-result dialog.
                        showAlertDialogForNoResult();
                    }
                }, throwable -> {
                    // A failed request is logged and reported with the network error dialog.
                    AppLogger2.logThrowable(throwable);
                    CommonDialogFragment.createDialogOfType(CommonDialogFragment.DialogType.COMMON_NETWORK_ERROR)
                        .show(getMainActivity().getSupportFragmentManager(), "");
                }));
    }

    private void showAlertDialogForNoResult() {
        // The keyboard is hidden so the dialog is not covered.
        hideSoftwareKeyboard();
        CommonDialogFragment.createDialogOfType(CommonDialogFragment.DialogType.COMMON_SEARCH_ERROR)
            .show(getMainActivity().getSupportFragmentManager(), "");
    }

    /**
     * @param query 検索ワード
     * @param src   検索が行われる画面
     */
    private void setResultWithPlaceSearchBySearchText(@NonNull final String query, @Nullable final String oid, final @Nullable String src) {
        // The special-place lookup decides first. HERE runs a plain search of the text, an
        // unregistered special place prompts registration, and a registered one routes directly
        // while in the foreground. A lookup error falls back to a search with oid and src.
        SpecialPlaceUtils.findSpecialPlace(query)
                .subscribe(queryPlace -> {
                            if (queryPlace.getPlaceType() == PlaceType.HERE) {
                                // The HERE case searches without oid or src.
                                invokeSearch(query, null, null);
                            } else if (queryPlace.getPlace() == null) {
                                // SpecialPlace 未登録時のダイアログ
                                SpecialPlaceUtils.showRegisterDialog(getMainActivity(), queryPlace.getPlaceType(), TO_BACK_FRAGMENT_TAG);
                            } else if (isForeground) {
                                openRouteFragment(RoutePlace.from(queryPlace.getPlace()), src, false);
                            }
                        }, throwable -> {
                    invokeSearch(query, oid, src);
                });
    }

    private void invokeSearch(@NonNull final String query, @Nullable final String oid, @Nullable final String src) {
        final String viewport = MapViewportFactory.createViewport(0, 0, 0).toBoundsString();
        // oid is a JSON object string; its gid entry, when present, is added to the search. A null
        // or empty oid means no gid.
        final String gid = StringUtils.isNotEmpty(oid) ? (String) JsonUtils.fromJsonToMap(oid).get("gid") : null;
        final Map<String, String> params = PlaceSearchModel.buildSearchParams(query, viewport, gid);
        search(params, src);
        final HashMap<String, String> searchLoggingParams = new HashMap<>();
        searchLoggingParams.put("query", query);
        // Each query search is logged as a qsearch event with the query text, separately from the
        // search result.
        getCustomLoggerManager().logEvent("qsearch", searchLoggingParams, false);
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // Only a visible fragment becomes foreground, reloads registered places and history, and
        // focuses the search field with the keyboard.
        if (!isHidden()) {
            isForeground = true;
            updateRegisteredPlaceView();
            requestHistory();
            if (binding != null && binding.toolbarInclude != null && binding.toolbarInclude.searchField != null) {
                SoftKeyboardUtils.requestFocusWithKeyboard(binding.toolbarInclude.searchField);
            }
        }
    }

    @Override
    public void onPause() {
        // The voice screen is closed and isForeground cleared so pending search results do not
        // navigate.
        if (voiceScreen != null) {
            voiceScreen.close();
        }
        isForeground = false;
        super.onPause();
    }

    @Override
    public void onBackground() {
        if (!isHidden()) {
            // The keyboard is hidden only when the fragment is visible.
            hideSoftwareKeyboard();
        }
        super.onBackground();
    }

    @Override
    public void onDestroy() {
        // Also cancels the live suggest request and resets the assist ids.
        if (voiceScreen != null) {
            voiceScreen.close();
            voiceScreen = null;
        }
        unsubscribeSuggestSubscription();
        suggestAssistIdKeeper.reset();
        super.onDestroy();
    }

    private void unsubscribeSuggestSubscription() {
        // Skips subscriptions that were never made or are already finished.
        if (suggestSubscription != null && !suggestSubscription.isUnsubscribed()) {
            suggestSubscription.unsubscribe();
        }
    }

    @NonNull
    @Override
    public SpaceId getHierarchyId() {
        // Reads the arguments instead of placeType, so it also works before initializeViews.
        // Missing arguments map to destination.
        Bundle arguments = getArguments();
        if ((arguments != null) && (arguments.getSerializable(PLACE_REGISTER_TYPE_KEY) == PlaceType.DEPARTURE)) {
            return SpaceId.SearchDeparture;
        } else if ((arguments != null) && (arguments.getSerializable(PLACE_REGISTER_TYPE_KEY) == PlaceType.VIA)) {
            return SpaceId.SearchVia;
        } else {
            return SpaceId.SearchDestination;
        }
    }

    @NonNull
    @Override
    public PageViewParam getPageViewParam() {
        // Same branching as getHierarchyId: departure, via, and anything else as destination.
        Bundle arguments = getArguments();
        if ((arguments != null) && (arguments.getSerializable(PLACE_REGISTER_TYPE_KEY) == PlaceType.DEPARTURE)) {
            return getSearchDeparturePageViewParam();
        } else if ((arguments != null) && (arguments.getSerializable(PLACE_REGISTER_TYPE_KEY) == PlaceType.VIA)) {
            return getSearchViaPageViewParam();
        } else {
            return getSearchDestinationPageViewParam();
        }
    }

    private List<LinkData> getLinkDataList() {
        // Declares the link slots this screen reports for logging. Module and link names match the
        // logClick calls above, for example hist with alldel, histlst, histdel and more.
        final List<LinkData> linkDataList = new ArrayList<>();
        // ヘッダのリンク
        linkDataList.add(new LinkData("hed", false, Arrays.asList(new UltLink("bckbtn", "0"))));
        // テキストボックスのリンク
        linkDataList.add(new LinkData("ipt", false, Arrays.asList(new UltLink("iptarea", "0"), new UltLink("delbtn", "0"), new UltLink("voicon", "0"))));
        // 地図で設定
        linkDataList.add(new LinkData("map", false, Arrays.asList(new UltLink("set", "0"))));
        // 自宅
        linkDataList.add(new LinkData("home", false, Arrays.asList(new UltLink("set", "0"), new UltLink("reg", "0"))));
        // 勤務地
        linkDataList.add(new LinkData("office", false, Arrays.asList(new UltLink("set", "0"), new UltLink("reg", "0"))));
        // 履歴
        linkDataList.add(new LinkData("hist", false, Arrays.asList(new UltLink("alldel", "0"), new UltLink("histlst", ""), new UltLink("histdel", ""), new UltLink("more", "0"))));
        // サジェスト
        linkDataList.add(new LinkData("sgst", false, Arrays.asList(new UltLink("sgstlst", ""), new UltLink("sgstset", ""))));
        // 現在地
        linkDataList.add(new LinkData("current", false, Arrays.asList(new UltLink("set", "0"))));
        // The common map module links are appended after the screen's own links.
        linkDataList.addAll(CustomLoggerManager.getCommonMapModule());
        return linkDataList;
    }

    // 出発地検索
    private PageViewParam getSearchDeparturePageViewParam() {
        final HashMap<String, PageParam> pageParams = new HashMap<>();
        // The three page view params differ only in conttype, title and screen name.
        pageParams.put("pagetype", new PageParam("search", true));
        pageParams.put("conttype", new PageParam("rutfrom", true));
        return new PageViewParam("出発地検索（id2-3-1）", "SearchDeparture", true, pageParams, getLinkDataList());
    }

    // 目的地検索
    private PageViewParam getSearchDestinationPageViewParam() {
        final HashMap<String, PageParam> pageParams = new HashMap<>();
        pageParams.put("pagetype", new PageParam("search", true));
        pageParams.put("conttype", new PageParam("rutto", true));
        return new PageViewParam("目的地検索（id2-3-2）", "SearchDestination", true, pageParams, getLinkDataList());
    }

    // 経由地検索
    private PageViewParam getSearchViaPageViewParam() {
        final HashMap<String, PageParam> pageParams = new HashMap<>();
        pageParams.put("pagetype", new PageParam("search", true));
        pageParams.put("conttype", new PageParam("rutvia", true));
        return new PageViewParam("経由地検索（id2-3-3）", "searchRouteVia", true, pageParams, getLinkDataList());
    }

    private void initYJVOVRecognizerInstance() {
        // Creates the voice screen once and reuses it afterwards.
        if (voiceScreen != null) {
            return;
        }
        String versionName = "";
        try {
            versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, it is logged and an empty version name is used.
            AppLogger2.logThrowable(e);
        }
        // Built with the app name resource, the version name and hint examples from the string
        // array.
        voiceScreen = new VoiceScreen(getActivity(), getString(R.string.voice_app_name), versionName);
        // 音声入力画面に表示する候補を指定
        voiceScreen.setExamples(Arrays.asList(ResourceUtils.getStringArray(R.array.voice_search_hints_start_and_goal_setting)));
        // Must follow construction, because it reads the new screen's config.
        setScreenConfig();

        voiceScreen.setItemListener(new VoiceItemListener() {

            @Override
            public boolean onTextEntered(VoiceScreen voiceScreen, String s) {
                // Each callback returns false.
                return false;
            }

            @Override
            public boolean onTextSubmitted(VoiceScreen voiceScreen, final String s) {
                // Submitted text is posted to the main looper, so the search and the UI updates it
                // triggers run on the main thread.
                new Handler(getActivity().getMainLooper()).post(() -> {
                    submitText(s);
                });
                return false;
            }

            @Override
            public boolean onItemDismissed(VoiceScreen voiceScreen) {
                return false;
            }

            @Override
            public boolean onItemSelected(VoiceScreen voiceScreen) {
                return false;
            }

            private void submitText(final String result) {
                // An empty voice result is ignored.
                if (StringUtils.isNotEmpty(result)) {
                    setResultWithPlaceSearchBySearchText(result, null, null);
                }
            }
        });
    }

    private void setScreenConfig() {
        VoiceConfig config = voiceScreen.getConfig();
        // Display mode and animation are set on the config before the screen is first shown.
        config.setDisplayMode(0);
        config.setShowAnimation(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoutePlaceSettingEvent(RoutePlaceSettingEvent event) {
        // The event is ignored when this fragment, or its parent when nested, is hidden.
        Fragment parent = getParentFragment();
        if (parent == null) {
            if (isHidden()) return;
        } else {
            if (parent.isHidden()) return;
        }

        switch (event.type) {
            // Only HISTORY_TAP is handled: it runs the entity's keyword, with the event's query
            // passed as src.
            case HISTORY_TAP:
                setResultWithPlaceSearchBySearchText(event.entity.getKeyword(), null, event.query);
                break;
            default:
                break;
        }
    }
}
