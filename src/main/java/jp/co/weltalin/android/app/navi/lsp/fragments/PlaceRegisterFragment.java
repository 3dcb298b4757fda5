/*
 * Lets the user choose a place for a PlaceType by typing a query: each text change fetches
 * suggestions into a list, and picking a suggestion or submitting the text runs a place search
 * whose first hit's coordinates open PlaceSelectFragment. A map button opens PlaceSelectFragment
 * directly with the last known location instead. The fragment must be created through open(),
 * because onActivityCreated reads placeType, the back fragment tag and the immediate-search flag
 * from its arguments and passes them on unchanged. The suggestion result-set id in
 * suggestAssistIdKeeper and the query start time in startTime are shared between the suggest
 * requests, the list and the ULT logging.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.databinding.SearchSuggestBinding;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.consts.PlaceType;
import jp.co.weltalin.android.app.navi.lsp.models.SuggestModel;
import jp.co.weltalin.android.app.navi.lsp.models.PlaceSearchModel;
import jp.co.weltalin.android.app.navi.lsp.models.entities.Coordinates;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.CoordinatesEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.suggest.ResultEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.suggest.ResultSetEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.suggest.SuggestEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.suggest.SuggestRowEntity;
import jp.co.weltalin.android.app.navi.lsp.search.MapViewportFactory;
import jp.co.weltalin.android.app.navi.lsp.search.SearchUlt;
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData;
import jp.co.weltalin.android.app.navi.lsp.ult.PageNameTracker;
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam;
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam;
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId;
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink;
import jp.co.weltalin.android.app.navi.lsp.utils.IndoorLocationController;
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2;
import app.security.ListUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.ProgressInjector;
import jp.co.weltalin.android.app.navi.lsp.utils.SoftKeyboardUtils;
import jp.co.weltalin.android.app.navi.lsp.views.adapters.search.SuggestAdapter;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

import org.apache.commons.lang.StringUtils;

import rx.Subscription;

/**
 * Relies on the base class for the inherited subscriptions collection, getMainActivity(), the
 * toolbar setup and the click-propagation blocking.
 */
public class PlaceRegisterFragment extends BaseMapFragment {
    /**
     * Stored in the arguments and only forwarded to PlaceSelectFragment; this fragment never acts
     * on it itself.
     */
    public static final String SEARCH_IMMEDIATELY = "SearchImmediately";
    private static final String PLACE_REGISTER_TYPE_KEY = "PlaceRegisterType";
    private static final String TO_BACK_FRAGMENT_KEY = "ToBackFragmentFromPlaceRegister";
    private SearchSuggestBinding binding;

    private PlaceType placeType;
    /**
     * Holds only the newest suggest request, so a new keystroke can cancel the previous one before
     * its result replaces the list.
     */
    private Subscription suggestSubscription;
    private String backFragmentTag;
    private SuggestAdapter searchSuggestAdapter;
    private SearchUlt searchUlt;
    /**
     * Reset on each distinct text change and subtracted in resetSuggestView to log how long the
     * suggestion took.
     */
    private long startTime; // サジェスト処理の計測用
    /**
     * Keeps the id of the latest non-empty suggestion result set for the logs, and its first value
     * is sent with each suggest request.
     */
    private PageNameTracker suggestAssistIdKeeper = new PageNameTracker();
    private ProgressInjector progressInjector;
    private boolean searchImmediately;

    private void unsubscribeSuggestSubscription() {
        // Guards against both a request that never started and one that already ended.
        if (suggestSubscription != null && !suggestSubscription.isUnsubscribed()) {
            suggestSubscription.unsubscribe();
        }
    }

    /**
     * Created on first use, so the ULT helper exists only once logging is needed.
     */
    private SearchUlt getSearchUlt() {
        if (searchUlt == null) {
            searchUlt = new SearchUlt(this);
        }
        return searchUlt;
    }

    /**
     * ソフトウェアキーボードを隠す
     */
    private void hideSoftwareKeyboard() {
        // Skips hiding when the binding has no input field.
        if (binding.searchInputEditText == null) {
            return;
        }
        // Moves focus to the root layout first so the input field loses focus as well as the
        // keyboard.
        binding.rootLayout.requestFocus();
        final InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(binding.searchInputEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void initializeSuggestView() {
        // The empty header shifts list positions by one, so tapping the first suggestion gives
        // index 1 and reads adapter item 0 below.
        binding.suggestListView.addHeaderView(new View(getContext()));
        searchSuggestAdapter = new SuggestAdapter(getContext(), false);
        binding.suggestListView.setAdapter(searchSuggestAdapter);
        binding.suggestListView.setOnItemClickListener((parent, view, index, id) -> {
            SuggestRowEntity item = searchSuggestAdapter.getItem(index - 1); // ヘッダ分を引く
            // Rows of any type other than NORMAL ignore taps.
            if (item.getType() != SuggestRowEntity.TYPE.NORMAL) {
                return;
            }
            ResultEntity resultEntity = item.getResultEntity();
            // The add-to-input icon inside a row only copies the title into the field and does not
            // search.
            if (view.getId() == R.id.searchSuggestAddingInputImageView) {
                if (resultEntity != null) {
                    setQueryToInput(resultEntity.getTitle());
                }
            } else {
                hideSoftwareKeyboard();
                if (resultEntity != null) {
                    String query = resultEntity.getTitle();
                    // Builds a search for the suggestion's title and gid, with a viewport made
                    // from zero arguments as the bounds.
                    Map<String, String> paramMap = PlaceSearchModel.buildRecommendParams(query, MapViewportFactory.createViewport(0,0,0).toBoundsString(), resultEntity.getGid());
                    search(paramMap, query);
                    // A missing suggestion type is logged as an empty string.
                    String suggestfclcd = resultEntity.getType() != null ? resultEntity.getType() : "";
                    // The index logged here is the list position, so the first suggestion row
                    // (list index 1) is logged as 1.
                    getSearchUlt().logSuggestSelect(suggestfclcd, index, resultEntity.getTitle(), binding.searchInputEditText.getText().toString(), suggestAssistIdKeeper.getCurrentValue());
                }
            }
        });
        // Returning false lets the list still scroll and handle clicks after the keyboard is
        // hidden.
        binding.suggestListView.setOnTouchListener((v, event) -> {
            hideSoftwareKeyboard();
            return false;
        });
    }

    private void search(Map<String, String> paramMap, String inputKeyword) {
        // The progress indicator is also toggled by the subscribe and terminate hooks, so it is
        // hidden whether the search ends with a result or an error.
        progressInjector.show();
        subscriptions.add(new PlaceSearchModel()
                .searchPlaces(paramMap).toObservable()
                .doOnSubscribe(() -> progressInjector.show())
                .doOnTerminate(() -> progressInjector.hide())
                .subscribe((result) -> {
                    // A null response or an empty result list shows the search-error dialog, whose
                    // first callback clears the input text.
                    if (result == null || ListUtils.isEmpty(result.getResults())) {
                        CommonDialogFragment.createDialogOfTypeWithListeners(CommonDialogFragment.DialogType.COMMON_SEARCH_ERROR,
                                () -> {
                                    binding.searchInputEditText.getEditableText().clear();
                                },
                                null)
                                .show(getFragmentManager() , "");
                    } else {
                        // Only the first result is used; any other matches are dropped.
                        CoordinatesEntity placeSearchCoordinate = result.getResults().get(0).getCoordinates();
                        Coordinates coordinate = new Coordinates(placeSearchCoordinate.getLat(), placeSearchCoordinate.getLon());
                        progressInjector.hide();
                        hideSoftwareKeyboard();
                        PlaceSelectFragment.open(getMainActivity(), placeType, backFragmentTag, searchImmediately, coordinate);
                    }
                }, e -> {
                    // Any failure is logged and shown as the network-error dialog.
                    AppLogger2.logInfo(e.getMessage());
                    CommonDialogFragment.createDialogOfType(CommonDialogFragment.DialogType.COMMON_NETWORK_ERROR)
                            .show(getMainActivity().getSupportFragmentManager() , "");
                }));
    }

    /**
     * Shows or hides the suggestion list to match the response and records the result-set id.
     */
    private void resetSuggestView(ResultSetEntity result, String inputKeyword) {
        List<ResultEntity> results = null;
        if (result != null && result.getResults() != null) {
            results = result.getResults().getResult();
        }
        // A null list is passed through when there is no response, and the emptiness check below
        // handles that case.
        searchSuggestAdapter.setResults(results , null);
        // With no results the list is hidden and the tracked id is cleared.
        if (ListUtils.isEmpty(results)) {
            binding.suggestListView.setVisibility(View.GONE);
            suggestAssistIdKeeper.reset();
        } else {
            binding.suggestListView.setVisibility(View.VISIBLE);
            suggestAssistIdKeeper.setCurrentValue(result != null ? result.getId() : null);
            // Logs the result count and the elapsed time, for example a query typed at 1000 ms and
            // answered at 1250 ms logs 250.
            if (inputKeyword != null) {
                long endTime = System.currentTimeMillis();
                getSearchUlt().logQueryInput(results != null ? results.size() : 0, endTime - startTime, inputKeyword, suggestAssistIdKeeper.getCurrentValue());
            }
        }
    }

    private void setQueryToInput(String title) {
        SoftKeyboardUtils.setTextAndMoveCursorToEnd(binding.searchInputEditText, title);
    }

    private void setSearchInputEditTextHint() {
        // Only HOME and WORK get a custom hint with the type's name; other types keep the hint
        // from the layout.
        switch (placeType) {
            case HOME:
            case WORK:
                binding.searchInputEditText.setHint(getString(R.string.regist_place_search_input_hint_setting, placeType.getName()));
                break;
        }
    }

    private void setSearchInputListener() {
        SoftKeyboardUtils.bindSearchField(binding.searchInputEditText, binding.rootLayout, new SoftKeyboardUtils.SearchCallback() {
            // The last handled text, kept per listener so repeated callbacks with the same text
            // are ignored.
            private String lastQuery;

            @Override
            public void onTextChanged(Context context, final String query) {
                // An identical query does not restart the timer or send a second request.
                if (lastQuery != null && lastQuery.equals(query)) {
                    return;
                }
                lastQuery = query;
                startTime = System.currentTimeMillis(); // サジェスト時間計測
                // Cancels the earlier request before deciding what to do with the new text.
                unsubscribeSuggestSubscription();

                // Blank text clears the list without any network request.
                if (StringUtils.isBlank(query)) {
                    resetSuggestView(null, null);
                    return;
                }

                // Requests suggestions with a fixed client string, the query, coordinates from
                // IndoorLocationController and the tracker's first value.
                suggestSubscription = SuggestModel.getInstance()
                        .getSuggest("mapapp_android_saveposition", query, IndoorLocationController.getInstance().getCoordinatesIfPermitted(getActivity()), suggestAssistIdKeeper.getFirstValue())
                        .subscribe(entity -> handleSuggestResult(query, entity), e -> logSuggestError(e));
                // Also added to the inherited subscriptions collection, alongside the cancellation
                // done through suggestSubscription.
                subscriptions.add(suggestSubscription);
            }

            @Override
            public void onSubmit(Context context, String query) {
                // Blank submits are ignored; unlike a suggestion tap, the search is sent with an
                // empty gid.
                if (StringUtils.isNotBlank(query)) {
                    Map<String, String> paramMap = PlaceSearchModel.buildRecommendParams(query, MapViewportFactory.createViewport(0, 0, 0).toBoundsString(), "");
                    search(paramMap, binding.searchInputEditText.getText() != null ? binding.searchInputEditText.getText().toString() : "");
                }
            }

            @Override
            public void onClick(View v) {

            }

            // Passes the query on so resetSuggestView logs the timing for it.
            private void handleSuggestResult(String query, SuggestEntity suggest) {
                AppLogger2.logDebug("success");
                resetSuggestView(suggest.getResultSet(), query);
            }

            private void logSuggestError(Throwable error) {
                AppLogger2.logInfo("error");
                AppLogger2.logInfo(error.getMessage());
            }
        });
    }

    @Override
    public SpaceId getHierarchyId() {
        return SpaceId.PointSearch;
    }

    // ///////////////////////////////////////////////////////////
    // Fragment system lifecycle
    // ///////////////////////////////////////////////////////////

    @Override
    public PageViewParam getPageViewParam() {
        // Page parameters and the ULT link groups (header, input, map, suggestion) sent with the
        // page-view measurement.
        HashMap<String, PageParam> pageParamMap = new HashMap<>();
        pageParamMap.put("pagetype", new PageParam("search", true));
        pageParamMap.put("conttype", new PageParam("reg", true));

        return new PageViewParam(
                "地点検索（id2-6-1）",
                "PointSearch",
                false,
                pageParamMap,
                Arrays.asList(
                        // 計測ULT情報
                        new LinkData(
                                "hed", false, Arrays.asList(
                                new UltLink("bckbtn", "0")
                        )),
                        new LinkData(
                                "ipt", false, Arrays.asList(
                                new UltLink("iptarea", "0"),
                                new UltLink("delbtn", "0")
                        )),
                        new LinkData(
                                "map", false, Arrays.asList(
                                new UltLink("mapbtn", "0")
                        )),
                        new LinkData(
                                "sgst", false, Arrays.asList(
                                new UltLink("sgstlst", ""),
                                new UltLink("sgstset", "")
                        ))
                )
            );
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);

        // Binds the view inflated in onCreateView; every later step uses binding, so this must
        // come first.
        binding = (SearchSuggestBinding) DataBindingUtil.bind(getView());
        disableClickPropagation();

        // All three values come from the arguments set by open(); placeType is read right away for
        // the toolbar title.
        placeType = (PlaceType) getArguments().getSerializable(PLACE_REGISTER_TYPE_KEY);
        backFragmentTag = getArguments().getString(TO_BACK_FRAGMENT_KEY);
        searchImmediately = getArguments().getBoolean(SEARCH_IMMEDIATELY);

        setToolbarToActionBar(R.id.toolbar_layout, placeType.getString(), getView(), true);

        //地図で設定ボタン
        binding.mapSettingButton.setOnClickListener(v -> {
            // With no last location the coordinate is null, and PlaceSelectFragment is opened with
            // null.
            Location location = IndoorLocationController.getInstance().getLastLocation();
            Coordinates nowCoordinate = location == null ?
                    null
                    : new Coordinates(location.getLatitude(), location.getLongitude());
            hideSoftwareKeyboard();
            PlaceSelectFragment.open(getMainActivity(), placeType, backFragmentTag, searchImmediately, nowCoordinate);
        });

        //キーボードを表示する
        SoftKeyboardUtils.requestFocusWithKeyboard(binding.searchInputEditText);
        // Listeners are wired after the binding and arguments are ready, because their callbacks
        // read placeType and binding.
        setSearchInputListener();
        setSearchInputEditTextHint();
        initializeSuggestView();

        // Built last; search() uses it, and search() only runs after user input.
        progressInjector = new ProgressInjector.Builder().build(getContext(), binding.rootLayout);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_place_register, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending suggest request and clears the tracked id when the fragment is
        // destroyed.
        unsubscribeSuggestSubscription();
        suggestAssistIdKeeper.reset();
    }

    @Override
    public void onForeground() {
        super.onForeground();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    // ///////////////////////////////////////////////////////////
    // Open
    // ///////////////////////////////////////////////////////////

    public static void open(MainActivity activity, PlaceType placeType, String backFragmentTag) {
        // Opens without an immediate search.
        open(activity, placeType, backFragmentTag, false);
    }

    /**
     * Packs the three values into the arguments that onActivityCreated reads back.
     */
    public static void open(MainActivity activity, PlaceType placeType, String backFragmentTag, boolean searchImmediately) {
        Fragment fragment = new PlaceRegisterFragment();

        Bundle args = new Bundle();
        args.putSerializable(PLACE_REGISTER_TYPE_KEY, placeType);
        args.putString(TO_BACK_FRAGMENT_KEY, backFragmentTag);
        args.putBoolean(SEARCH_IMMEDIATELY, searchImmediately);
        fragment.setArguments(args);

        // The fragment is shown through the activity's outer fragment container.
        activity.openOuterFragment(fragment);
    }
}
