/*
 * Runs the search screen shown over the map: a text box with live suggestions, a voice-search
 * entry, the user's recent history, and shortcut buttons for address, home, work and favourites.
 * onCreateView builds the views, wiring the input callbacks, a SuggestPresenter and a
 * SearchBottomSheetPresenter. onForeground then loads history and starts observing the registered
 * home and work places, and onViewCreated subscribes to the app config so pickup themes reach the
 * suggest presenter. Text submitted from the box or from the voice screen is first matched against
 * special places, and otherwise opens a keyword result screen. Activity-scoped view models carry
 * the top-card visibility and mode and the result slide state, which back handling reads to decide
 * whether to collapse the sheet or close.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.databinding.SearchResultsBinding;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.Subscriptions;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import jp.co.weltalin.android.app.map.search.SearchResultFragment;
import jp.co.weltalin.android.app.navi.lsp.consts.ConfigJsonType;
import jp.co.weltalin.android.app.navi.lsp.consts.PlaceType;
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.events.SearchQueryEvent;
import jp.co.weltalin.android.app.navi.lsp.fragments.search.SearchBottomSheetPresenter;
import jp.co.weltalin.android.app.navi.lsp.fragments.search.SuggestPresenter;
import jp.co.weltalin.android.app.navi.lsp.fragments.thememap.RealtyMapFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.thememap.ThemeMapFragment;
import jp.co.weltalin.android.app.navi.lsp.map.MapUiType;
import jp.co.weltalin.android.app.navi.lsp.models.ConfigModel;
import jp.co.weltalin.android.app.navi.lsp.models.Place;
import jp.co.weltalin.android.app.navi.lsp.models.RegisteredPlaceModel;
import jp.co.weltalin.android.app.navi.lsp.models.SearchModel;
import jp.co.weltalin.android.app.navi.lsp.models.TooltipModel;
import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel;
import jp.co.weltalin.android.app.navi.lsp.models.HistoryModel;
import jp.co.weltalin.android.app.navi.lsp.models.entities.PickupThemeEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.config.ConfigEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.config.FunctionEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.history.ResponseEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.nearMe.QueryItem;
import jp.co.weltalin.android.app.navi.lsp.models.entities.suggest.ResultEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.suggest.SuggestRowEntity;
import jp.co.weltalin.android.app.navi.lsp.models.QueryPlace;
import jp.co.weltalin.android.app.navi.lsp.search.HistoryClickInvoker;
import jp.co.weltalin.android.app.navi.lsp.search.SearchUlt;
import jp.co.weltalin.android.app.navi.lsp.search.SearchArguments;
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam;
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId;
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.NearMeFrom;
import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.NetworkUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.PermissionUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.ProgressInjector;
import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.RouteSearchManager;
import jp.co.weltalin.android.app.navi.lsp.utils.SoftKeyboardUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.SpecialPlaceUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.SlideStateViewModel;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiSearcherViewModel;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiListViewModel;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.topcard.TopCardViewModel;
import jp.co.weltalin.android.app.navi.lsp.views.adapters.search.SearchHistoryRecyclerAdapter;
import jp.co.weltalin.android.app.navi.lsp.views.bottomsheetbehavior.CommonBottomSheetBehavior;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import jp.co.weltalin.android.voice.ui.VoiceConfig;
import jp.co.weltalin.android.voice.ui.VoiceItemListener;
import jp.co.weltalin.android.voice.ui.VoiceScreen;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;

import jalronex.MarkerViewModel;

import rx.Subscription;

/**
 * Lifecycle order matters here: onCreate reads the shared view models, onCreateView builds ult,
 * the presenters and the voice screen, and only after that can onForeground, the click handlers
 * and getPageViewParam use them.
 */
public class SearchFragment extends BaseMapFragment {

    /**
     * Passed to PlaceRegisterFragment.open as the tag to return to after registering a place; it
     * is the same class-name string rewindExistingSearchStack looks up.
     */
    private static final String TO_BACK_FRAGMENT_TAG = SearchFragment.class.getName();

    /**
     * Threshold for setVisibilitySearchHistory: the "more history" row appears only when the list
     * is longer than this, so 16 entries show it and exactly 15 do not.
     */
    private static final int SEARCH_TOP_HISTORY_RESULTS = 15;

    private SearchResultsBinding binding;

    private VoiceScreen voiceScreen;

    private SuggestPresenter suggestPresenter;

    private SearchBottomSheetPresenter bottomSheetPresenter;

    private SearchHistoryRecyclerAdapter searchHistoryRecyclerAdapter;

    /**
     * Last history list loaded by requestHistory and shrunk by the delete paths; its size decides
     * between the empty view and the history container. It starts empty, so size checks made
     * before the first load show the empty state.
     */
    private List<ResponseEntity> responseEntities = new ArrayList<>();

    private SearchUlt ult;

    private SearchModel searchModel;

    private TopCardViewModel topCardViewModel;

    private SlideStateViewModel searchResultViewModel;

    private MapUiViewModel mapUiViewModel;

    /**
     * Holds the config subscription made in onViewCreated; starting as an empty subscription lets
     * onDestroyView call isUnsubscribed without a null check.
     */
    @NonNull
    private Subscription subscription = Subscriptions.empty();

    /**
     * Collects the home and work place observers; clearing it unsubscribes them while keeping it
     * usable, so each refresh replaces the old observers instead of adding more.
     */
    private final CompositeSubscription placeSubscriptions = new CompositeSubscription();

    private ProgressInjector progressInjector;

    private int ultEventSize = 0;
    /**
     * Set by the home and work observers in updateRegisteredPlaceView and read by
     * getPageViewParam; both stay false until a place with a non-blank name is seen.
     */
    private boolean ultHomeSet;
    private boolean ultOfficeSet;

    /**
     * Set from the place observers; the home and office click handlers open the stored place's
     * card only when it has coordinates, otherwise they open registration.
     */
    private Place workPlace;
    private Place homePlace;
    /**
     * Top-card visibility captured in onCreate before it is forced to GONE, and written back once
     * the bottom sheet has been expanded; VISIBLE is kept when the view model has no value yet.
     */
    private int topcardVisiblity = View.VISIBLE;

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    /**
     * Opens with an empty query and the voice flag set; setClickListeners reads that flag from the
     * arguments and starts the voice screen at once.
     */
    public static void openVoiceSearch(MainActivity activity) {
        open(activity, SearchArguments.createArguments(StringUtils.EMPTY, true));
    }

    /**
     * 既にフラグメントマネージャーに存在するSearchFragmentを取り除きます。
     * これにより、スタックに重複して積まれるのを防止できます。
     *
     * @param activity このメソッドを呼び出すアクティビティ。
     */
    private static void rewindExistingSearchStack(MainActivity activity) {
        // 既存のフラグメントマネージャーにSearchFragmentが存在するかチェック
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        SearchFragment previousFragment = (SearchFragment) fragmentManager.findFragmentByTag(SearchFragment.class.getName());
        // When no fragment is stored under the class-name tag nothing is committed; otherwise the
        // old instance is removed before open adds a new one.
        if (Objects.nonNull(previousFragment)) {
            fragmentManager
                    .beginTransaction()
                    .remove(previousFragment)
                    .commit();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Besides the base setup, this records and hides the top card and, on a fresh start only,
        // resets route-search state.
        super.onCreate(savedInstanceState);

        // Backs requestHistory; each fragment instance gets its own SearchModel.
        searchModel = new SearchModel(new HistoryModel());

        // These providers are scoped to the activity, so the same view-model instances are shared
        // with other screens that ask for them the same way; requireActivity means this must run
        // while attached.
        topCardViewModel = new ViewModelProvider(requireActivity(), new ViewModelProvider.NewInstanceFactory()).get(TopCardViewModel.class);
        searchResultViewModel = new ViewModelProvider(requireActivity(), new ViewModelProvider.NewInstanceFactory()).get(SlideStateViewModel.class);
        mapUiViewModel = new ViewModelProvider(requireActivity(), new ViewModelProvider.NewInstanceFactory()).get(MapUiViewModel.class);

        // Remembers the current visibility before hiding it; a null value leaves the default
        // VISIBLE in place.
        if (topCardViewModel.getCount().getValue() != null) {
            topcardVisiblity = topCardViewModel.getCount().getValue();
        }

        // Keeps the top card hidden while the search screen is set up; the block posted in
        // initializeViews restores the saved value.
        topCardViewModel.getCount().setValue(View.GONE);

        // Only a fresh creation clears route-search state; a restore after process or
        // configuration change keeps it.
        if (savedInstanceState == null) {
            RouteSearchManager.getInstance().clearSearchState();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search, container, false);
        // The binding must exist before initializeViews and setClickListeners, since both reach
        // every view through it.
        binding = (SearchResultsBinding) DataBindingUtil.bind(root);

        // Has to come before setClickListeners: it creates ult and the voice screen, and
        // setClickListeners may call openVoiceSearch at once when the arguments ask for voice
        // mode.
        initializeViews(savedInstanceState);

        setClickListeners();

        return root;
    }

    @Override
    public void onDestroy() {
        // Unlike onPause, which only closes the voice screen, this also drops the reference, so a
        // later initVoiceScreenInstance would build a new one instead of reusing it.
        if (voiceScreen != null) {
            voiceScreen.close();
            voiceScreen = null;
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The keyboard is hidden while the input view still has a window token.
        hideSoftwareKeyboard();

        // Ends the config subscription so initConfigEntity is not called once the views are gone.
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // Stops the place observers, which write to binding views, from running after the view is
        // destroyed.
        placeSubscriptions.clear();

        super.onDestroyView();
    }

    @Override
    public void onForeground() {
        super.onForeground();

        // A hidden fragment skips the history and place refresh.
        if (isHidden()) {
            return;
        }

        requestHistory();
        updateRegisteredPlaceView();

        // Catches the back key while the text box has focus; only the key-up is consumed and
        // routed through executeBackEvent, so the key-down falls through unchanged.
        binding.searchBox.searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    executeBackEvent();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onPause() {
        hideSoftwareKeyboard();

        if (voiceScreen != null) {
            voiceScreen.close();
        }
        super.onPause();
    }

    /**
     * Decides how back leaves the screen. In the DEFAULT map UI, a missing top-card mode finishes
     * at once; a mode other than expanded sends the sheet back to that mode and flags the
     * presenter to finish when the sheet hides; an expanded mode finishes directly. Other UI types
     * follow the same pattern with the result slide state, where a null state also finishes
     * directly.
     */
    private void executeBackEvent() {
        if (mapUiViewModel.getUiType().getValue() == MapUiType.DEFAULT) {
            if (topCardViewModel.getMode().getValue() == null) {
                finish();
                return;
            }
            if (topCardViewModel.getMode().getValue() != null && topCardViewModel.getMode().getValue().intValue() != CommonBottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetPresenter.setFinishOnHide(true);
                bottomSheetPresenter.getBehavior().setState(topCardViewModel.getMode().getValue());
            } else {
                finish();
            }
        } else {
            if (searchResultViewModel.getSlideState().getValue() != null && searchResultViewModel.getSlideState().getValue().intValue() != CommonBottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetPresenter.setFinishOnHide(true);
                bottomSheetPresenter.getBehavior().setState(searchResultViewModel.getSlideState().getValue());
            } else {
                finish();
            }
        }
    }

    @Override
    public void finish() {
        // An empty box hands back through the activity's backOuterFragmentAll; with text still
        // present the base finish runs instead.
        if (binding.searchBox.searchInput.getText().toString().isEmpty()) {
            getMainActivity().backOuterFragmentAll();
        } else {
            super.finish();
        }
    }

    /**
     * Safe to call repeatedly from many touch and click handlers; it returns early when the input
     * or context is missing.
     */
    public void hideSoftwareKeyboard() {
        if (binding.searchBox.searchInput == null) {
            return;
        }

        // EditTextからフォーカスを外す
        if (binding.bottomSheet != null) {
            binding.bottomSheet.requestFocus();
        }

        Context context = getContext();
        // When detached there is no context for the input service, so only the focus move takes
        // effect.
        if (context == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED open.
        imm.hideSoftInputFromWindow(binding.searchBox.searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @NonNull
    @Override
    public SpaceId getHierarchyId() {
        return SpaceId.SearchTop;
    }

    @Override
    public PageViewParam getPageViewParam() {
        // Relies on ult, which exists only after onCreateView has run initializeViews.
        return ult.buildScreen(ultEventSize, ultHomeSet, ultOfficeSet);
    }

    /**
     * Builds ult first, because the input listener, voice screen and suggest presenter all log
     * through it.
     */
    private void initializeViews(Bundle savedInstanceState) {
        ult = new SearchUlt(this);

        setSearchInputListener();

        initVoiceScreenInstance();

        initializeSuggestView();

        updateRegisteredPlaceView();

        // All three result panes start hidden; requestHistory and the suggest presenter reveal
        // them once there is content.
        binding.historyLayout.historyContainer.setVisibility(View.GONE);
        binding.suggestListView.setVisibility(View.GONE);

        binding.themeSuggestView.setVisibility(View.GONE);

        // In the DEFAULT UI the sheet presenter starts from the saved top-card mode, which may be
        // null; other UI types start from expanded.
        if (mapUiViewModel.getUiType().getValue() == MapUiType.DEFAULT) {
            bottomSheetPresenter = new SearchBottomSheetPresenter(binding.bottomSheet, this, topCardViewModel.getMode().getValue());
        } else {
            bottomSheetPresenter = new SearchBottomSheetPresenter(binding.bottomSheet, this, CommonBottomSheetBehavior.STATE_EXPANDED);
        }

        // Posted so it runs after layout, when the sheet behavior can take the expanded state;
        // only then is the top-card visibility saved in onCreate written back.
        binding.bottomSheet.post(() -> {
            bottomSheetPresenter.getBehavior().setState(CommonBottomSheetBehavior.STATE_EXPANDED);

            if (savedInstanceState == null) {
                // 保存状態が無い場合はキーボードを開く
                SoftKeyboardUtils.requestFocusWithKeyboard(binding.searchBox.searchInput);
            }

            topCardViewModel.getCount().setValue(topcardVisiblity);
        });
    }

    private void initVoiceScreenInstance() {
        // An existing instance is reused, so recreating the view does not build a second voice
        // screen.
        if (voiceScreen != null) {
            return;
        }
        // The version stays an empty string when the package lookup fails; the error is only
        // logged.
        String version = "";
        try {
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppLogger2.logThrowable(e);
        }
        voiceScreen = new VoiceScreen(getActivity(), getString(R.string.voice_app_name), version);
        // Example phrases come from a string array resource.
        voiceScreen.setExamples(Arrays.asList(ResourceUtils.getStringArray(R.array.voice_search_hints_search)));
        setScreenConfig();
        voiceScreen.setItemListener(new VoiceItemListener() {
            @Override
            public boolean onTextSubmitted(VoiceScreen screen, String text) {
                // Posting to the main looper means the handling that touches views runs on the
                // main thread whatever thread delivers the text.
                Handler handler = new Handler(getActivity().getMainLooper());

                handler.post(() -> {
                    handleRecognizedText(text);
                });

                AppLogger2.logDebug("認識結果:" + text);
                return false;
            }

            @Override
            public boolean onTextEntered(VoiceScreen screen, String text) {
                return false;
            }

            private void handleRecognizedText(String text) {
                // Empty recognition results are ignored. The text is put into the box first so it
                // stays there if the user returns to this screen.
                if (StringUtils.isNotEmpty(text)) {
                    setQueryToInput(text);
                    // A match against special places opens that place with the voice source label;
                    // any error from the lookup falls back to a keyword result screen for the same
                    // text.
                    SpecialPlaceUtils.findSpecialPlace(text)
                            .subscribe(data -> openPlace(data), error -> openSearchResult(text, error));
                }
            }

            private void openPlace(QueryPlace data) {
                HistoryClickInvoker.openPlace(getMainActivity(), data, "srchvo");
            }

            private void openSearchResult(String text, Throwable e) {
                SearchResultFragment.open(getMainActivity(), text, "srchvo");
            }

            @Override
            public boolean onItemSelected(VoiceScreen screen) {
                return false;
            }

            @Override
            public boolean onItemDismissed(VoiceScreen screen) {
                return false;
            }
        });
    }

    private void initializeSuggestView() {
        // The presenter receives showOptionLayoutWhenItemCountOverZero as a callback along with
        // the suggest, theme, history, search box, registered-place and content views it toggles.
        suggestPresenter = new SuggestPresenter(getActivity(), this, ult, this::showOptionLayoutWhenItemCountOverZero, binding.suggestListView, binding.themeSuggestView, binding.historyLayout.historyContainer, binding.searchBox.getRoot(), binding.registeredPlaces.getRoot(), binding.contentLayout);

        binding.themeSuggestView.setOnClickListener((View v) -> {
            hideSoftwareKeyboard();
            MainActivity activity = getMainActivity();
            if (activity == null) {
                return;
            }
            // Only String tags are handled: "ramen" opens the theme map and "mansion" the realty
            // map, while any other string opens nothing but is still logged, always at position 1.
            Object tag = v.getTag();
            if (tag instanceof String) {
                switch ((String) tag) {
                    case "ramen":
                        ThemeMapFragment.Companion.open(activity, MapUiType.RAMEN_MAP, "srchsgst", null);
                        break;
                    case "mansion":
                        RealtyMapFragment.Companion.open(activity, "srchsgst", null);
                        break;
                }

                ult.logSuggestSelect("thememap", 1, (String) tag, binding.searchBox.searchInput.getText().toString(), "");
            }
        });

        binding.suggestListView.setOnItemClickListener((adapterView, view, position, l) -> {
            // Positions from the list are 0-based and are logged 1-based, so the first row is
            // reported as 1.
            SuggestRowEntity suggestRowEntity = (SuggestRowEntity) binding.suggestListView.getItemAtPosition(position);

            // 追加ボタンを押下した時
            if (view.getId() == R.id.searchSuggestAddingInputImageView) {
                // The add button in a row copies its title into the box to refine the query and
                // returns before the keyboard is hidden, so typing can continue.
                ult.logAssist(position + 1, suggestRowEntity.resolveTitle(), binding.searchBox.searchInput.getText().toString());
                ult.logSuggestSetClick(position + 1);
                setQueryToInput(suggestRowEntity.resolveTitle());
                return;
            }
            hideSoftwareKeyboard();

            String logType = null;

            switch (suggestRowEntity.getType()) {
                // NORMAL rows log the result entity's own type when it is non-empty, leaving
                // logType null otherwise, and open the keyword result with that entity.
                case NORMAL:
                    ResultEntity data = suggestRowEntity.getResultEntity();
                    if (data != null && EmptyUtils.isNotEmptyString(data.getType())) {
                        logType = data.getType();
                    }
                    SearchResultFragment.open(getMainActivity(), data, "srchsgst");
                    break;
                // UNSUGGESTABLE rows always log the QUERY type and open with a different source
                // label.
                case UNSUGGESTABLE:
                    ResultEntity item = suggestRowEntity.getResultEntity();
                    logType = SearchUlt.PoiType.QUERY.getType();
                    SearchResultFragment.open(getMainActivity(), item, "qrysgst");
                    break;
                // A near-me genre opens a near-me search only when the row has a query item; the
                // genre name is stored only once every tooltip has been shown, while the near-me
                // log type is set in either case.
                case NEAR_ME_GENRE:
                    QueryItem queryItem = suggestRowEntity.getQueryItem();
                    if (queryItem != null) {
                        SearchResultFragment.open(getMainActivity(), queryItem, NearMeFrom.SUGGEST);
                    }
                    if(queryItem != null && TooltipModel.getInstance().isAllTooltipsShown()){
                        StorageManager.write(StorageKeys.SuggestNearMe.NEAR_ME_GENRE_NAME, queryItem.getQuery());
                    }
                    logType = SearchUlt.PoiType.NEAR_ME.getType();
                    break;
                default:
                    break;
            }
            if (suggestPresenter != null) {
                // A null type is replaced with an empty string before logging, so the NORMAL case
                // without a type and unhandled row types still produce a log entry.
                if (logType == null) {
                    logType = ""; // ログなので
                }
                ult.logSuggestSelect(logType, position + 1, suggestRowEntity.resolveTitle(), binding.searchBox.searchInput.getText().toString(), suggestPresenter.getSuggestLogger().getFirstValue());
            }
        });

        // Returns false so the list still scrolls and receives clicks after the keyboard is
        // hidden.
        binding.suggestListView.setOnTouchListener((view, motionEvent) -> {
            hideSoftwareKeyboard();
            return false;
        });
    }

    private void setClickListeners() {
        // マイク（音声モード）ボタン押下時
        binding.searchBox.voiceButton.setOnClickListener((View v) -> {
            openVoiceSearch();
        });

        // キーワード入力クリアボタン押下時
        binding.searchBox.clearButton.setOnClickListener((View v) -> {
            // Logged before the text is cleared so the log receives the text that was deleted.
            ult.logDeleteButton(binding.searchBox.searchInput.getText().toString());
            binding.searchBox.searchInput.setText("");
            // Clears previous results from the shared view models, then shows the history
            // container again if there is any history.
            clear();
            showOptionLayoutWhenItemCountOverZero();
        });

        // 戻るボタン押下時
        binding.searchBox.backButton.setImageResource(R.drawable.poi_card_back_icon);
        binding.searchBox.backButton.setOnClickListener(v -> {
            executeBackEvent();
        });

        // 履歴全削除ボタン押下時
        binding.historyLayout.deleteAllButton.setOnClickListener((View v) -> {
            // The delete runs only after the dialog is confirmed, and the network is checked at
            // confirmation time, not when the button is pressed.
            CommonDialogFragment.createDialogOfTypeWithListeners(CommonDialogFragment.DialogType.SEARCH_HISTORY_DELETE, () -> {
                if (NetworkUtils.isConnected()) {
                    // The same function list is used by requestHistory and
                    // onSearchHistoryLayoutClick, so all three cover the same history kinds.
                    deleteAllHistory("search,address,nearme,nearme_genre,place_detail,event_detail");
                } else {
                    CommonDialogFragment.createDialogOfType(CommonDialogFragment.DialogType.COMMON_NETWORK_ERROR).show(getMainActivity().getSupportFragmentManager(), "");
                }
            }, null).show(getMainActivity().getSupportFragmentManager(), "");
        });

        // 検索履歴タップ時
        binding.historyLayout.moreHistoryButton.setOnClickListener((View v) -> {
            onSearchHistoryLayoutClick(v);
        });

        // お気に入り、自宅、勤務先登録エリア
        binding.registeredPlaces.addressButton.setOnClickListener((View v) -> {
            // Each shortcut first hides the keyboard and stops there if no MainActivity is
            // available.
            if (!hideKeyboardHasActivity()) return;
            AddressAreaSearchFragment.open(getMainActivity());
            ult.logAddressClick();
        });
        binding.registeredPlaces.homeButton.setOnClickListener((View v) -> {
            if (!hideKeyboardHasActivity()) return;
            // Offline, neither opening the place card nor registration proceeds.
            if (!NetworkUtils.isConnected()) {
                showNetworkErrorDialog();
                return;
            }

            // A stored home with coordinates opens its place card; otherwise registration opens
            // and returns to this fragment's tag afterwards.
            if (homePlace != null && homePlace.getCoordinates() != null) {
                SpecialPlaceUtils.openPoiCard(getMainActivity(), homePlace, "home");
                ult.logHomeSet();
            } else {
                PlaceRegisterFragment.open(getMainActivity(), PlaceType.HOME, TO_BACK_FRAGMENT_TAG);
                ult.logHomeRegister();
            }
        });
        binding.registeredPlaces.officeButton.setOnClickListener((View v) -> {
            if (!hideKeyboardHasActivity()) return;
            if (!NetworkUtils.isConnected()) {
                showNetworkErrorDialog();
                return;
            }

            // Same rule as home: coordinates decide between the card and registration, whatever
            // the button icon shows.
            if (workPlace != null && workPlace.getCoordinates() != null) {
                SpecialPlaceUtils.openPoiCard(getMainActivity(), workPlace, "office");
                ult.logOfficeSet();
            } else {
                PlaceRegisterFragment.open(getMainActivity(), PlaceType.WORK, TO_BACK_FRAGMENT_TAG);
                ult.logOfficeRegister();
            }
        });
        binding.registeredPlaces.favoriteButton.setOnClickListener((View v) -> {
            if (!hideKeyboardHasActivity()) return;
            // ログインしていない場合はログイン促進ダイアログを出す
            if (YConnectModel.getInstance().isNotLoggedIn(getContext())) {
                FavoriteLoginDialogFragment.newInstance().show(getFragmentManager(), "");
            } else {
                FavoriteFragment.open(getMainActivity());
                ult.logFavoriteClick();
            }
        });

        // Arguments are applied after all listeners are wired; the query is placed in the box, and
        // the voice flag opens the voice screen created earlier in initializeViews.
        SearchArguments searchArguments = new SearchArguments(getArguments());

        setQueryToInput(searchArguments.getQuery());

        if (searchArguments.isOpenVoiceSearch()) {
            openVoiceSearch();
        }

        // The delete paths show and hide this progress overlay, so they depend on it having been
        // built here.
        progressInjector = new ProgressInjector.Builder()
                .build(getContext(), (ViewGroup) binding.getRoot());

        // Returns false so touches on this area still pass through after the keyboard is hidden.
        binding.touchArea.setOnTouchListener((v, event) -> {
            hideSoftwareKeyboard();
            return false;
        });
    }

    /**
     * Always hides the keyboard, then reports whether a MainActivity is present so click handlers
     * can bail out.
     */
    private boolean hideKeyboardHasActivity() {
        hideSoftwareKeyboard();
        return getMainActivity() != null;
    }

    private void setSearchInputListener() {
        // Ties the search box to the bottom sheet for focus handling and routes click, submit and
        // text-change events here.
        SoftKeyboardUtils.bindSearchFieldWithFocus(binding.searchBox.searchInput, binding.bottomSheet, false, new SoftKeyboardUtils.SearchCallback() {
            @Override
            public void onClick(View v) {
                ult.logInputAreaClick();
            }

            @Override
            public void onSubmit(Context context, String query) {
                // Same special-place lookup as voice input, with the search-box source label: a
                // match opens the place, any error opens a keyword result.
                SpecialPlaceUtils.findSpecialPlace(query)
                        .subscribe(data -> openPlace(data), error -> openSearchResult(query, error));
            }

            @Override
            public void onTextChanged(Context context, String s) {
                // An emptied box clears previous results from the shared map view models.
                if (s.isEmpty()) {
                    clear();
                }

                // The empty-history view shows only when the box is empty and no history is
                // loaded; typing any character hides it. For example, deleting all history and
                // then clearing the text shows it.
                if (s.isEmpty() && responseEntities.size() == 0) {
                    binding.emptyHistoryView.setVisibility(View.VISIBLE);
                } else {
                    binding.emptyHistoryView.setVisibility(View.GONE);
                }
                // Suggestions are updated for every change, including the empty string.
                suggestPresenter.onQueryChanged(s);
            }

            private void openPlace(QueryPlace data) {
                HistoryClickInvoker.openPlace(getMainActivity(), data, "srchbox");
            }

            private void openSearchResult(String query, Throwable e) {
                SearchResultFragment.open(getMainActivity(), query, "srchbox");
            }
        });
    }

    /**
     * 音声検索画面を開きます。
     */
    public void openVoiceSearch() {
        // NPE対策
        if (voiceScreen == null) {
            return;
        }
        // Without record-audio permission the voice screen is not opened here.
        if (!PermissionUtils.checkRecordAudioPermission(getActivity())) {
            return;
        }
        voiceScreen.startAtView(getView());
    }

    /**
     * A plain text query opens without voice mode.
     */
    public static void open(MainActivity activity, String query) {
        open(activity, SearchArguments.createArguments(query, false));
    }

    public static void open(MainActivity activity, Bundle args) {
        // Removes an existing search screen first, then attaches a fresh instance carrying the
        // arguments.
        rewindExistingSearchStack(activity);
        Fragment fragment = new SearchFragment();
        fragment.setArguments(args);
        activity.openOuterFragment(fragment);
    }

    /**
     * Chooses among three states from the list size: none shows the empty view, more than 15 shows
     * the list plus the "more" row, anything from 1 to 15 shows the list without it.
     */
    private void setVisibilitySearchHistory() {
        if (responseEntities.size() == 0) {
            binding.emptyHistoryView.setVisibility(View.VISIBLE);
            binding.historyLayout.historyContainer.setVisibility(View.GONE);
        } else if (responseEntities.size() > SEARCH_TOP_HISTORY_RESULTS) {
            binding.emptyHistoryView.setVisibility(View.GONE);
            binding.historyLayout.historyContainer.setVisibility(View.VISIBLE);
            binding.historyLayout.moreHistoryLayout.setVisibility(View.VISIBLE);
        } else {
            binding.emptyHistoryView.setVisibility(View.GONE);
            binding.historyLayout.historyContainer.setVisibility(View.VISIBLE);
            binding.historyLayout.moreHistoryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called on foreground and on a REQUEST_HISTORY event; without an activity it does nothing.
     */
    private void requestHistory() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        subscriptions.add(searchModel.history(activity, "search,address,nearme,nearme_genre,place_detail,event_detail")
                .subscribe(list -> {
                    // The same list object is stored as the current history and handed to the new
                    // adapter, and the visibility is recomputed from its size.
                    responseEntities = list;
                    initializeHistoryView(list);
                    setVisibilitySearchHistory();

                    ult.logResults(list, null);

                    // When suggestions are already visible, the history container is hidden again
                    // so the two panes do not show together.
                    if (binding.suggestListView.getVisibility() == View.VISIBLE) {
                        binding.historyLayout.historyContainer.setVisibility(View.GONE);
                    }
                }, e -> {
                    // On failure the old list is emptied and the empty view is shown.
                    responseEntities.clear();
                    binding.emptyHistoryView.setVisibility(View.VISIBLE);
                    binding.historyLayout.historyContainer.setVisibility(View.GONE);
                }));
    }

    private void initializeHistoryView(List<ResponseEntity> list) {
        // A new adapter is built on each history load, replacing any earlier one on the recycler
        // view.
        searchHistoryRecyclerAdapter = new SearchHistoryRecyclerAdapter(getContext(), list, false, false);

        binding.historyLayout.historyRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.historyLayout.historyRecyclerView.setAdapter(searchHistoryRecyclerAdapter);
        searchHistoryRecyclerAdapter.setOnItemClickListener(new SearchHistoryRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ResponseEntity responseEntity, int clickIndex) {
                hideSoftwareKeyboard();
                // The click index is converted to 1-based for logging, the same as suggestion
                // positions.
                HistoryClickInvoker.openFromHistory(getMainActivity(), responseEntity, ult, clickIndex + 1 /* 1始まり */, binding.searchBox.searchInput.getText().toString(), "srchhist");
            }

            @Override
            public void onItemDelete(ResponseEntity entity, int clickIndex) {
                if (NetworkUtils.isConnected()) {
                    // Deletion is keyed by the entity's first tag and its date; offline, only the
                    // network error dialog is shown.
                    deleteSingleHistory((String) entity.getTag().get(0), entity.getDate(), clickIndex);
                } else {
                    CommonDialogFragment.createDialogOfType(CommonDialogFragment.DialogType.COMMON_NETWORK_ERROR).show(getMainActivity().getSupportFragmentManager(), "");
                }
            }
        });
        binding.historyLayout.historyRecyclerView.setOnTouchListener((View v, MotionEvent event) -> {
            hideSoftwareKeyboard();
            return false;
        });
    }

    /**
     * Resets the activity-scoped POI list, markers and searcher, so screens sharing those view
     * models drop the previous results.
     */
    private void clear() {
        ViewModelProviders.of(requireActivity()).get(PoiListViewModel.class).getPoiList().setValue(null);
        ViewModelProviders.of(requireActivity()).get(MarkerViewModel.class).clear();
        ViewModelProviders.of(requireActivity()).get(PoiSearcherViewModel.class).clear();
    }

    /**
     * Shows the progress overlay on subscribe and hides it after success or error.
     */
    private void deleteAllHistory(String function) {
        MainActivity activity = getMainActivity();
        if (activity == null) {
            return;
        }

        Map<String, String> map = HistoryModel.buildParams(function);

        subscriptions.add(new HistoryModel().deleteHistory(map, activity)

                .doOnSubscribe(progressInjector::show)
                .doAfterTerminate(progressInjector::hide)
                .toCompletable()

                .doOnCompleted(() -> {
                    // On success the local list is emptied and the container hidden without
                    // reloading from the server.
                    responseEntities.clear();
                    searchHistoryRecyclerAdapter.notifyDataSetChanged();
                    binding.historyLayout.historyContainer.setVisibility(View.GONE);
                    ult.logHistoryAllDelete();
                })
                .doOnError(e -> showNetworkErrorDialog())
                .onErrorComplete()

                .subscribe());
    }

    /**
     * Same progress and error handling as deleteAllHistory, removing one entry only.
     */
    private void deleteSingleHistory(String tag, int timestamp, int clickIndex) {
        MainActivity activity = getMainActivity();
        if (activity == null) {
            return;
        }

        Map<String, String> map = HistoryModel.buildParams(tag, timestamp);

        subscriptions.add(new HistoryModel().deleteHistory(map, activity)
                .doOnSubscribe(progressInjector::show)
                .doAfterTerminate(progressInjector::hide)
                .toCompletable()

                .doOnCompleted(() -> {
                    // Removes the entry at the tapped index and rebinds the rows from that index
                    // on, so the following rows pick up their new positions; visibility is
                    // recomputed, so deleting the last entry shows the empty view.
                    responseEntities.remove(clickIndex);
                    searchHistoryRecyclerAdapter.notifyItemRemoved(clickIndex);
                    searchHistoryRecyclerAdapter.notifyItemRangeChanged(clickIndex, responseEntities.size());
                    setVisibilitySearchHistory();
                    ult.logHistoryDelete(clickIndex + 1);
                })
                .doOnError(e -> showNetworkErrorDialog())
                .onErrorComplete()

                .subscribe());
    }

    /**
     * Opens the full history list for the same function set used here.
     */
    private void onSearchHistoryLayoutClick(View view) {
        if (getMainActivity() == null) {
            return;
        }

        SearchHistoryListFragment.open(getMainActivity(), "search,address,nearme,nearme_genre,place_detail,event_detail");
        ult.logHistoryMore();
    }

    private void setQueryToInput(String query) {
        // Puts the query into the box with the cursor at the end.
        SoftKeyboardUtils.setTextAndMoveCursorToEnd(binding.searchBox.searchInput, query);
    }

    private void setScreenConfig() {
        // Display mode 0, the show animation and four recognition results.
        VoiceConfig config = voiceScreen.getConfig();
        config.setDisplayMode(0);
        config.setShowAnimation(true);
        config.setResultCount(4);
    }

    private void initConfigEntity(@NonNull ConfigEntity entity) {
        initThemeConfigItem(entity);
    }

    private void initThemeConfigItem(@NonNull ConfigEntity entity) {
        ConfigModel model = ConfigModel.getInstance();
        // The theme pickup entry must be available at the current time; otherwise the presenter
        // keeps whatever themes it already had.
        if (!model.isAvailable(entity, ConfigJsonType.THEME_PICK_UP, new Date())) {
            return;
        }
        @Nullable
        FunctionEntity functionEntity = ConfigModel.findFunctionEntity(entity, ConfigJsonType.THEME_PICK_UP);
        if (functionEntity == null || functionEntity.getExtras() == null) {
            return;
        }
        Object object = functionEntity.getExtras().get("theme");
        if (object == null) {
            return;
        }
        // The extras value is serialized with Gson and then read back as a typed list, turning a
        // loosely typed value into PickupThemeEntity objects; a value that is not a JSON array
        // makes JSONArray throw and the method returns.
        Gson gson = new Gson();
        JSONArray array;
        try {
            array = new JSONArray(gson.toJson(object));
        } catch (JSONException e) {
            return;
        }
        Type type = new TypeToken<List<PickupThemeEntity>>() {
        }.getType();
        List<PickupThemeEntity> pickupThemes = gson.fromJson(array.toString(), type);
        // A null or empty list leaves the suggest presenter untouched.
        if (pickupThemes == null || pickupThemes.isEmpty()) {
            return;
        }
        suggestPresenter.setPickupThemes(pickupThemes);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Subscribed before the base call; the suggest presenter used by initConfigEntity was
        // already created in onCreateView, and the subscription is ended in onDestroyView.
        subscription = ConfigModel.getInstance().getConfigObservable()
                .subscribe(config -> {
                    initConfigEntity(config);
                });
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Only shows the history container when there is history; it never hides it.
     */
    private void showOptionLayoutWhenItemCountOverZero() {
        if (responseEntities.size() > 0) {
            binding.historyLayout.historyContainer.setVisibility(View.VISIBLE);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchEvent(SearchQueryEvent event) {
        switch (event.type) {
            case SET_SEARCH_QUERY:
                setQueryToInput(event.query);
                break;
            case REQUEST_HISTORY:
                requestHistory();
                break;
            default:
                break;
        }
    }

    private void updateRegisteredPlaceView() {

        // Clears the previous observers first so repeated foreground calls do not stack
        // duplicates.
        placeSubscriptions.clear();

        // Home
        placeSubscriptions.add(RegisteredPlaceModel.observePlace(StorageKeys.Search.HOME)
                .subscribe(place -> {
                    // Emissions are ignored unless the fragment is at least resumed, so neither
                    // the stored place nor the icon changes while it is paused.
                    if (!isAtLeastResumed()) {
                        return;
                    }

                    this.homePlace = place;

                    int idResource;
                    // A place with a non-blank name gets the plain home icon and marks home as
                    // set; a null place or blank name gets the plus icon.
                    if (place != null && StringUtils.isNotBlank(place.getName())) {
                        idResource = R.drawable.icon_home_twotone_24;
                        ultHomeSet = true;
                    } else {
                        idResource = R.drawable.icon_home_plus_twotone_24;
                        ultHomeSet = false;
                    }

                    // Each place emission also logs the current history and suggestion rows.
                    ult.logResults(responseEntities, suggestPresenter.getSuggestRows());
                    binding.registeredPlaces.homeButton.setCompoundDrawablesWithIntrinsicBounds(idResource, 0, 0, 0);

                }, AppLogger2::logThrowable));

        // Work
        placeSubscriptions.add(RegisteredPlaceModel.observePlace(StorageKeys.Search.WORK)
                .subscribe(place -> {
                    if (!isAtLeastResumed()) {
                        return;
                    }

                    this.workPlace = place;

                    int idResource;
                    // Same rule as home, using the apartment icons and the office flag.
                    if (place != null && StringUtils.isNotBlank(place.getName())) {
                        idResource = R.drawable.icon_apartment_twotone_24;
                        ultOfficeSet = true;
                    } else {
                        idResource = R.drawable.icon_apartment_plus_twotone_24;
                        ultOfficeSet = false;
                    }

                    ult.logResults(responseEntities, suggestPresenter.getSuggestRows());
                    binding.registeredPlaces.officeButton.setCompoundDrawablesWithIntrinsicBounds(idResource, 0, 0, 0);

                }, AppLogger2::logThrowable));
    }

    private void showNetworkErrorDialog() {
        // Shown through getFragmentManager, while several other error dialogs use the activity's
        // support fragment manager.
        CommonDialogFragment.createDialogOfType(CommonDialogFragment.DialogType.COMMON_NETWORK_ERROR).show(getFragmentManager(), "");
    }

    private SearchResultFragment getSearchFragment() {
        FragmentManager fm = getMainActivity().getSupportFragmentManager();
        return (SearchResultFragment) fm.findFragmentByTag(SearchResultFragment.class.getName());
    }
}
