/*
 * Shows the user's search history as date-headed groups and lets them delete single entries or all
 * of them. open stores a history tag in the arguments. When the screen comes to the foreground,
 * requestHistory fetches entries for that tag, and initializeHistoryView groups them by day into
 * historyDataArrayList, which backs parentAdapter. Both delete paths call the history API and, on
 * success, edit that shared list in place and notify the adapters instead of refetching. The error
 * helper, progress overlay and delete-all button all come from binding, so onActivityCreated must
 * have bound the view before onForeground runs.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.databinding.SearchHistoryBindingBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.events.RoutePlaceSettingEvent;
import jp.co.weltalin.android.app.navi.lsp.models.HistoryModel;
import jp.co.weltalin.android.app.navi.lsp.models.SearchModel;
import jp.co.weltalin.android.app.navi.lsp.models.entities.history.ResponseEntity;
import jp.co.weltalin.android.app.navi.lsp.search.HistoryClickInvoker;
import jp.co.weltalin.android.app.navi.lsp.search.SearchUlt;
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData;
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam;
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam;
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId;
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink;
import jp.co.weltalin.android.app.navi.lsp.utils.ConnectionErrorHelper;
import jp.co.weltalin.android.app.navi.lsp.utils.DateTimeUtil;
import jp.co.weltalin.android.app.navi.lsp.utils.NetworkUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.ProgressInjector;
import jp.co.weltalin.android.app.navi.lsp.views.adapters.search.SearchHistoryListRecyclerAdapter;
import jp.co.weltalin.android.app.navi.lsp.views.adapters.search.SearchHistoryRecyclerAdapter;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 検索履歴一覧画面フラグメント
 */
public class SearchHistoryListFragment extends BaseFragment {

    /** アーギュメントキー */
    private enum ArgumentsKey {

        /** 履歴区分 */
        HISTORY_TAG
    }

    /** 検索履歴グループデータ */
    public class HistoryGroup {
        /** 日付 */
        private String title;
        /** データリスト */
        private List<ResponseEntity> entities;

        /**
         * Keeps the given list reference rather than a copy, so removals made through getEntities
         * change the group itself; deleteSingleHistory relies on this.
         */
        private HistoryGroup(String title, List<ResponseEntity> entities) {
            this.title = title;
            this.entities = entities;
        }

        public List<ResponseEntity> getEntities() {
            return entities;
        }
    }

    /** データバインディング */
    private SearchHistoryBindingBase binding;

    private ConnectionErrorHelper errorInjector; // エラー表示

    private ProgressInjector progressInjector; // プログレス

    /**
     * Day groups in display order; parentAdapter is built over this same list, so any clear or
     * remove on it must be followed by a notify call on parentAdapter.
     */
    private ArrayList<HistoryGroup> historyDataArrayList = new ArrayList<>();
    private String historyTag;
    /**
     * Raw list of the group currently being filled while initializeHistoryView walks the response;
     * it carries that group across loop iterations.
     */
    private ArrayList historyAdapterEntities;
    private SearchHistoryListRecyclerAdapter parentAdapter;

    /**
     * Bound to this fragment; it receives the fetched results for logging and is passed to
     * HistoryClickInvoker when a search entry is opened.
     */
    private SearchUlt ult = new SearchUlt(this);

    /**
     * 引数をセットして画面を開く
     *
     * @param activity アクティビティ
     * @param tag リクエストタグ
     */
    public static void open(MainActivity activity, String tag) {
        // The tag travels in the arguments Bundle rather than a field, so it is restored with the
        // fragment; requestHistory reads it back on every fetch.
        SearchHistoryListFragment frag = new SearchHistoryListFragment();
        Bundle args = new Bundle();
        args.putString(ArgumentsKey.HISTORY_TAG.name(), tag);
        frag.setArguments(args);
        activity.openOuterFragment(frag);
    }

    @Override
    public SpaceId getHierarchyId() {
        return SpaceId.SearchHistory;
    }

    @Override
    public PageViewParam getPageViewParam() {
        // Builds the page-view record for this screen from two page parameters and two LinkData
        // groups of two UltLink entries each, named as they are sent.
        HashMap<String, PageParam> pageParam = new HashMap<>();
        pageParam.put("pagetype", new PageParam("list", true));
        pageParam.put("conttype", new PageParam("srch", true));
        List<LinkData> linkData = Arrays.asList(
                new LinkData("hed", false, Arrays.asList(
                        new UltLink("bakbtn", "0"),
                        new UltLink("alldel", "0")
                )),
                new LinkData("srchhist", false, Arrays.asList(
                        new UltLink("histlist", ""),
                        new UltLink("histdel", "")
                )));

        return new PageViewParam(
                "検索履歴（id6-2）",
                "SearchHistory",
                false,
                pageParam,
                linkData);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The layout was inflated in onCreateView; binding attaches to that existing view here, so
        // binding stays null until this callback has run.
        binding = DataBindingUtil.bind(getView());
        initializeViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_history_list, container, false);
        setToolbarToActionBar(R.id.toolbar_layout, R.string.activity_search_history_list, view);
        return view;
    }

    @Override
    public void onForeground() {
        super.onForeground();

        // A hidden screen neither fetches nor builds an error helper; the helper is rebuilt on
        // each visible foreground, and its retry action runs requestHistory again.
        if (isHidden()) return;
        errorInjector = new ConnectionErrorHelper(getAppCompatActivity(), binding.container,
                getResources().getString(R.string.activity_search_history_list), false, v -> {
            requestHistory();
        });

        if (NetworkUtils.isConnected()) {
            requestHistory();
        } else {
            errorInjector.show();
            // 全削除ボタンも使用不可
            disableSearchHistoryAllDeleteButton();
        }
    }

    /**
     * ビュー初期化
     */
    private void initializeViews() {
        progressInjector = new ProgressInjector.Builder().build(getContext(), binding.container);
        // The refresh spinner is cleared as soon as the user pulls; the pull only triggers
        // requestHistory, which rebuilds the list when the response arrives.
        binding.refreshLayout.setRefreshing(false);
        binding.refreshLayout.setOnRefreshListener(() -> {
            binding.refreshLayout.setRefreshing(false);
            requestHistory();
        });
    }

    /**
     * 全削除ボタンの使用不可
     */
    private void disableSearchHistoryAllDeleteButton() {
        // Greys the button and drops its listener; initializeHistoryView restores both after a
        // successful fetch.
        binding.deleteAllButton.setTextColor(getResources().getColor(R.color.common_thirdly_parts));
        binding.deleteAllButton.setOnClickListener(null);
    }

    /**
     * API通信：検索履歴
     */
    private void requestHistory() {
        FragmentActivity activity = getActivity();
        // Returns without fetching when the fragment is no longer attached to an activity.
        if (activity == null)
            return;

        historyTag = getArguments().getString(ArgumentsKey.HISTORY_TAG.name());

        // On success the error view is removed before initializeHistoryView runs; on failure the
        // error view is shown and the delete-all button disabled, leaving any previously shown
        // list in place.
        subscriptions.add(new SearchModel(new HistoryModel())
                .history(activity, historyTag)
                .doOnSuccess(responseEntities -> errorInjector.removeView())
                .doOnError(throwable -> errorInjector.show())
                .subscribe(responseEntities -> initializeHistoryView(responseEntities), throwable -> {
                    // 全削除ボタン無効
                    disableSearchHistoryAllDeleteButton();
                }));
    }

    /**
     * 履歴データ表示
     *
     * @param responseEntities データ一覧
     */
    private void initializeHistoryView(List<ResponseEntity> responseEntities) {
        // Groups from an earlier fetch or refresh are discarded first, so each response rebuilds
        // the list from scratch.
        historyDataArrayList.clear();

        ult.logResults(responseEntities, null);

        String subTitle = null;
        // Entries are grouped only while consecutive entries share a day string, so the response
        // order decides grouping: days D1, D1, D2 give two groups, [D1: e1, e2] and [D2: e3],
        // while D1, D2, D1 would give three. subTitle starts as null, so the first entry always
        // opens a new group.
        for (ResponseEntity entity : responseEntities) {
            // レスポンスデータの日時データの見出し
            String dayString = DateTimeUtil.formatCompactDay(entity.getDate());
            if (dayString.equals(subTitle)) {
                //重複データは同じsubTitleが設定してある場所のroutelistに追加していく
                historyAdapterEntities.add(entity);
                continue;
            }
            historyAdapterEntities = new ArrayList();
            // An entry with an empty day string gets a fresh list that is never added to
            // historyDataArrayList, and subTitle becomes empty, so it and any directly following
            // empty-day entries are not shown.
            if (dayString.length() != 0) {
                // ルートリストの値追加
                historyAdapterEntities.add(entity);
                historyDataArrayList.add(new HistoryGroup(dayString, historyAdapterEntities));
            }
            subTitle = dayString;
        }
        // A new parent adapter is created on each fetch and replaces the previous one on the
        // RecyclerView.
        parentAdapter = new SearchHistoryListRecyclerAdapter(getContext(), historyDataArrayList);
        parentAdapter.setOnItemClickListener(new SearchHistoryListRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ResponseEntity entity, int position) {
                // Entries open through HistoryClickInvoker only when the tag equals this exact
                // comma-joined string, with position + 1 as a 1-based rank; "route" hands the
                // entry back through openRouteFragment, and any other tag makes clicks do nothing.
                if ("search,address,nearme,nearme_genre,place_detail,event_detail".equals(historyTag)) {
                    HistoryClickInvoker.openFromHistory(getMainActivity(), entity, ult, position + 1, null, "srchhist");
                } else if ("route".equals(historyTag)) {
                    openRouteFragment(entity);
                }
            }

            @Override
            public void onItemDelete(ResponseEntity entity, int position, int rootListPosition, List<SearchHistoryRecyclerAdapter> parentArray) {
                // ネットワーク接続エラーチェック
                if (NetworkUtils.isConnected()) {
                    // 選択された履歴を消去する
                    deleteSingleHistory(entity.getTag().get(0), entity.getDate(), position, rootListPosition, parentArray);
                } else {
                    // エラーダイアログ表示
                    CommonDialogFragment.createDialogOfType(CommonDialogFragment.DialogType.COMMON_NETWORK_ERROR)
                            .show(getMainActivity().getSupportFragmentManager(), "");
                }
            }
        });
        binding.historyList.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.historyList.setAdapter(parentAdapter);

        // A successful fetch re-enables the delete-all button even after an earlier failure or
        // offline state. The click asks for confirmation first, and the network is checked only
        // after the user confirms.
        binding.deleteAllButton.setTextColor(getResources().getColor(R.color.primary_blue));
        binding.deleteAllButton.setOnClickListener(v -> {
            // 検索履歴を消去する
            CommonDialogFragment.createDialogOfTypeWithListeners(
                    CommonDialogFragment.DialogType.SEARCH_HISTORY_DELETE, () -> {
                        // ネットワーク接続エラーチェック
                        if (NetworkUtils.isConnected()) {
                            deleteAllHistory(historyTag);
                        } else {
                            // エラーダイアログ表示
                            CommonDialogFragment.createDialogOfType(CommonDialogFragment.DialogType.COMMON_NETWORK_ERROR)
                                    .show(getMainActivity().getSupportFragmentManager(), "");
                        }
                    }, null)
                    .show(getMainActivity().getSupportFragmentManager(), "");
        });
    }

    /**
     * API通信：全削除
     *
     * @param historyTag 区分
     */
    private void deleteAllHistory(String historyTag) {
        // Returns without a request when there is no MainActivity.
        MainActivity activity = getMainActivity();
        if (activity == null) {
            return;
        }

        Map<String, String> params = HistoryModel.buildParams(historyTag);
        // The progress overlay is shown on subscribe and hidden after success or failure;
        // toCompletable drops the response value, so only completion matters. Any failure shows
        // the network error dialog.
        subscriptions.add(new HistoryModel()
                .deleteHistory(params, activity)
                .doOnSubscribe(progressInjector::show)
                .doAfterTerminate(progressInjector::hide)
                .toCompletable()
                .doOnCompleted(() -> {
                    //検索履歴をけす
                    historyDataArrayList.clear();
                    // The list is emptied locally instead of refetched, then the completion
                    // dialog's listener calls onBackPressed so the screen closes.
                    parentAdapter.notifyDataSetChanged();
                    // 消去完了ダイアログの表示
                    CommonDialogFragment.createDialogOfTypeWithListeners(
                            CommonDialogFragment.DialogType.SEARCH_HISTORY_AFTER_DELETED, activity::onBackPressed, null)
                            .show(activity.getSupportFragmentManager(), "");
                })
                .subscribe(() -> { }, throwable ->
                        CommonDialogFragment.createDialogOfType(CommonDialogFragment.DialogType.COMMON_NETWORK_ERROR)
                                .show(activity.getSupportFragmentManager(), "")));
    }

    /**
     * API通信：単一履歴削除
     *
     * @param tag 区分
     * @param date 登録日
     * @param position 詳細位置
     * @param rootPosition 一覧位置
     * @param parentList 親リスト
     */
    private void deleteSingleHistory(String tag, int date, int position, int rootPosition, List<SearchHistoryRecyclerAdapter> parentList) {
        MainActivity activity = getMainActivity();
        if (activity == null) {
            return;
        }

        // Same request flow as deleteAllHistory, but the parameters are built from the chosen
        // entry's tag and date.
        Map<String, String> params = HistoryModel.buildParams(tag, date);
        subscriptions.add(new HistoryModel()
                .deleteHistory(params, activity)
                .doOnSubscribe(progressInjector::show)
                .doAfterTerminate(progressInjector::hide)
                .toCompletable()
                .doOnCompleted(() -> {
                    // rootPosition and position were captured when delete was tapped and must
                    // still index the same group and entry when this runs.
                    HistoryGroup deletedGroup = historyDataArrayList.get(rootPosition);
                    // リストから消す
                    deletedGroup.getEntities().remove(position);
                    // 削除アニメーション
                    parentList.get(rootPosition).notifyItemRemoved(position);
                    // Rebinding from the removed position to the end of the group gives the
                    // following rows their shifted positions.
                    parentList.get(rootPosition).notifyItemRangeChanged(position, deletedGroup.getEntities().size());
                    // An emptied group is removed from historyDataArrayList and parentList at the
                    // same index, keeping the two lists aligned so later rootPosition values still
                    // match.
                    if (deletedGroup.getEntities().size() == 0) {
                        // 日付見出しも消す
                        historyDataArrayList.remove(rootPosition);
                        // 見出しの下の詳細アダプタも消す
                        parentList.remove(rootPosition);
                        // 親view削除
                        parentAdapter.notifyItemRemoved(rootPosition);
                        // Headers after the removed one are rebound with their new positions. When
                        // no group remains, the delete-all button is greyed out and loses its
                        // listener.
                        parentAdapter.notifyItemRangeChanged(rootPosition, historyDataArrayList.size());
                        // 表示するものが何もない場合
                        if (historyDataArrayList.size() == 0) {
                            // 全削除ボタン非活性
                            Context context = getContext();
                            // The colour change needs a Context and is skipped without one, but
                            // the listener is removed either way.
                            if (context != null) {
                                binding.deleteAllButton.setTextColor(ContextCompat.getColor(context, R.color.common_thirdly_parts));
                            }
                            binding.deleteAllButton.setOnClickListener(null);
                        }
                    }
                })
                .subscribe(() -> { }, throwable ->
                        CommonDialogFragment.createDialogOfType(CommonDialogFragment.DialogType.COMMON_NETWORK_ERROR)
                                .show(activity.getSupportFragmentManager(), "")));
    }

    /**
     * 以降の処理はルートフラグメントで受け取ってもらう
     *
     * @param responseEntity ルートパラメータ
     */
    private void openRouteFragment(ResponseEntity responseEntity) {
        // Pops this screen off the back stack synchronously, then posts the entry with this
        // screen's name on EventBus, so the back stack has already changed when a subscriber
        // receives the event.
        getFragmentManager().popBackStackImmediate();
        EventBus.getDefault().post(RoutePlaceSettingEvent.create(responseEntity,
                getHierarchyId().getSreenName()));
    }
}
