/*
 * Shows the signed-in user's favorite groups in a paged list with pull-to-refresh, a guide panel
 * for the logged-out and no-groups cases, and a connection-error view. Fetches go through the
 * FavoriteGroupModel singleton, but rows are drawn only from its cache subject: the first finished
 * refresh subscribes showFavoriteGroups to that cache, which rebuilds the row list the adapter
 * shares. Scrolling near the end requests the next page and shows a temporary loading row.
 * Refreshes start on swipe, on the error view's retry, or when this page or its parent pager gains
 * focus and no result has been loaded yet.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.transition.Slide;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.CurrentFavoriteBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel;
import jp.co.weltalin.android.app.navi.lsp.models.entities.FavoriteGroupContainerEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGroupGet.FavoriteGroupGetEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGroupGet.FeatureEntity;
import jp.co.weltalin.android.app.navi.lsp.models.FavoriteGroupModel;
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager;
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData;
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam;
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam;
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId;
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink;
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.ConnectionErrorHelper;
import jp.co.weltalin.android.app.navi.lsp.utils.DividerItemDecoration;
import jp.co.weltalin.android.app.navi.lsp.utils.EmptyUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.ExternalUrlOpener;
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2;
import jp.co.weltalin.android.app.navi.lsp.utils.NetworkUtils;
import jp.co.weltalin.android.app.navi.lsp.views.FavoriteGuideView;
import jp.co.weltalin.android.app.navi.lsp.views.listeners.LoadScrollListener;
import jp.co.weltalin.android.app.navi.lsp.views.listeners.ParentViewPagerFocusListener;
import jp.co.weltalin.android.app.navi.lsp.views.listeners.ItemClickListener;
import jp.co.weltalin.android.app.navi.lsp.views.viewHolder.LoadingViewHolder;
import jp.co.weltalin.android.apps.map.R;

import rx.subjects.BehaviorSubject;

/**
 * お気に入りグループ一覧フラグメント
 */
public class FavoriteGroupListFragment extends BaseFragment implements ParentViewPagerFocusListener {
    /**
     * Bound to the view in onActivityCreated, so view work before that point would hit null.
     */
    private CurrentFavoriteBinding binding;
    /**
     * The same list instance is handed to the adapter, so every change here shows up once
     * notifyDataSetChanged is called.
     */
    private List<FavoriteGroupContainerEntity> favoriteGroupEntities = new ArrayList<>();
    private FavoriteGroupListAdapter favoriteGroupListAdapter;
    /**
     * Set after the first refresh ends, so the cache subscription is added only once per view
     * setup; initializeViews resets it.
     */
    private boolean isFavoritesInitialized;
    /**
     * Set when a next-page request returns no features, which stops further paging; a successful
     * full refresh clears it.
     */
    private boolean hasAllFavoriteGroups;
    /**
     * Created after initializeViews; the swipe and retry paths that use it run only after this
     * assignment.
     */
    private ConnectionErrorHelper errorInjector;

    private enum ArgumentsKey { }

    @Override
    public void setLastFragmentOnTopView() { }

    /**
     * Takes no arguments; the bundle is empty.
     */
    public static FavoriteGroupListFragment newInstance() {
        Bundle arguments = new Bundle();
        FavoriteGroupListFragment fragment = new FavoriteGroupListFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Chooses among three states: logged out shows the login guide with a login button, logged in
     * with no rows shows the empty-group guide, and any row hides the guide.
     */
    private void initializeGuideView() {
        if (!YConnectModel.getInstance().isLoggedIn(getContext())) {
            // 未ログインのテキスト表示
            binding.favoriteGuideView.setVisibility(View.VISIBLE);
            binding.favoriteGuideView.setGuildType(FavoriteGuideView.GuideType.LOGIN);
            binding.favoriteGuideView.setOnLoginClickListener(v -> YConnectModel.getInstance().startLoginActivity(getActivity()));
        } else if (favoriteGroupEntities.isEmpty()) {
            // お気に入りグループが存在しない場合のテキスト表示
            binding.favoriteGuideView.setVisibility(View.VISIBLE);
            binding.favoriteGuideView.setGuildType(FavoriteGuideView.GuideType.EMPTY_GROUP);
        } else {
            // お気に入りグループが一つでもある場合は非表示
            binding.favoriteGuideView.setVisibility(View.GONE);
        }
    }

    /**
     * The fetched value is not drawn here; only hasAllFavoriteGroups is reset on success, and rows
     * arrive through the cache subscription added in doAfterTerminate.
     */
    private void refreshFavoriteGroups() {
        binding.swipeRefresh.setRefreshing(true);
        // 更新が終わるまでguideViewを隠す
        binding.favoriteGuideView.setAlpha(0f);

        // The terminate step runs on both success and error, so the spinner and the guide's alpha
        // are always restored.
        FavoriteGroupModel.getInstance().getFavoriteGroups(getActivity())
                .doAfterTerminate(() -> {
                    binding.favoriteGuideView.setAlpha(1f);
                    if (!isFavoritesInitialized) {
                        isFavoritesInitialized = true;
                        subscriptions.add(
                                FavoriteGroupModel.getInstance().getCache()
                                        .subscribe(this::showFavoriteGroups, AppLogger2::logThrowable));
                    }
                    binding.swipeRefresh.setRefreshing(false);
                })
                .doOnSuccess(ignored -> errorInjector.removeView())
                .doOnError(e -> errorInjector.show())
                .subscribe(favoriteGroupGetEntity -> hasAllFavoriteGroups = false, AppLogger2::logThrowable);
    }

    /**
     * 機能 : VPのフォーカスを当てられた際のみ
     */
    private void refreshFavoriteGroupsOnViewPagerFocus() {
        // Network接続確認 -> 無い場合はエラーを表示する
        if (!NetworkUtils.isConnected()) {
            errorInjector.show();
            return;
        }

        // ログイン確認
        if (!YConnectModel.getInstance().isLoggedIn(getContext())) {
            return;
        }

        BehaviorSubject<FavoriteGroupGetEntity> observable = FavoriteGroupModel.getInstance().getCache();

        if (observable == null) {
            return;
        }

        FavoriteGroupGetEntity value = observable.getValue();

        // Refreshが走っていない かつ 一度も画面を更新していない
        if (value != null && value.getResultInfo() != null) {
            return;
        }

        // Skips when a swipe refresh is already running, so two fetches never start together from
        // this path.
        if (!binding.swipeRefresh.isRefreshing()) {
            refreshFavoriteGroups();
        }
    }

    private void initializeViews() {
        binding.recyclerView.setPadding(0, 0, 0, 0);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Animates the list's first layout changes with a slide.
        TransitionManager.beginDelayedTransition(binding.recyclerView, new Slide());

        favoriteGroupListAdapter = new FavoriteGroupListAdapter(getContext(), favoriteGroupEntities);
        binding.recyclerView.setAdapter(favoriteGroupListAdapter);
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(getContext()));
        // Looks the entity up in the shared list by the bound position, and opens the detail list
        // only for group rows whose feature has a list id other than 0.
        favoriteGroupListAdapter.setOnItemClickListener((viewHolder, view, position, item) -> {
            FavoriteGroupContainerEntity entity = favoriteGroupEntities.get(position);
            if (entity == null) {
                return;
            }

            switch (view.getId()) {
                default:
                    break;
            }

            if (entity.getType() == FavoriteGroupListAdapter.FAVORITE_GROUP_VIEW) {
                if (entity.getFeatureEntity() == null) { return; }
                FeatureEntity featureEntity = entity.getFeatureEntity();
                if (featureEntity.getListId() == 0) {
                    return;
                }
                FavoriteDetailListFragment.open(getMainActivity(), featureEntity.getListId(), featureEntity.getName());
            }
        });

        // Starts idle; the swipe gesture then runs the same refresh as the retry button.
        binding.swipeRefresh.setRefreshing(false);
        binding.swipeRefresh.setOnRefreshListener(this::refreshFavoriteGroups);
        // Reset so the first refresh after this setup subscribes to the cache again.
        isFavoritesInitialized = false;
        // Held in a one-element array so the anonymous listener and its lambdas can change it
        // while the local stays effectively final.
        final boolean[] isPagenationWorking = {false};

        binding.recyclerView.addOnScrollListener(new LoadScrollListener((LinearLayoutManager) binding.recyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore() {
                // Paging is skipped during a full refresh, while a page request is in flight, or
                // once an empty page has been seen.
                if (!binding.swipeRefresh.isRefreshing() && !isPagenationWorking[0] && !hasAllFavoriteGroups) {
                    FavoriteGroupModel.getInstance().getNextFavoriteGroups(getActivity())
                            .doOnSubscribe(() -> {
                                isPagenationWorking[0] = true;
                                //　楽観的ローディング
                                favoriteGroupEntities.add(new FavoriteGroupContainerEntity(FavoriteGroupListAdapter.FAVORITE_GROUP_LOADING_VIEW));
                                favoriteGroupListAdapter.notifyDataSetChanged();
                            })
                            .doAfterTerminate(() -> {
                                isPagenationWorking[0] = false;

                                //楽観的ローディングを格納していたリストから削除
                                for (int i = favoriteGroupEntities.size() - 1; i >= 0; i--) {
                                    if (favoriteGroupEntities.get(i).getType() == FavoriteGroupListAdapter.FAVORITE_GROUP_LOADING_VIEW) {
                                        favoriteGroupEntities.remove(i);
                                        favoriteGroupListAdapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                            })
                            .subscribe(favoriteGroupGetEntity -> {

                                // 次のページが無い場合
                                if (favoriteGroupGetEntity.getFeatures().size() == 0) {
                                    hasAllFavoriteGroups = true;
                                }
                            }, AppLogger2::logThrowable);
                }
            }
        });

        // On logout, pushes a new empty entity into the cache so any cache subscriber, such as
        // showFavoriteGroups, rebuilds its rows from it.
        subscriptions.add(
                YConnectModel.getInstance().getLoginStatusSubject()
                .subscribe(isLoggedIn -> {
                    if (!isLoggedIn) {
                        FavoriteGroupModel.getInstance().getCache().onNext(new FavoriteGroupGetEntity());
                    }
                }, AppLogger2::logThrowable));
    }

    /**
     * Rebuilds all rows from one cache value: with 3 features the list becomes a group-help row
     * plus 3 group rows, 4 in all; with none it stays empty and the guide appears.
     */
    private void showFavoriteGroups(FavoriteGroupGetEntity favoriteGroupGetEntity) {
        favoriteGroupEntities.clear();
        if (EmptyUtils.isNotEmptyCollection(favoriteGroupGetEntity.getFeatures())) {
            favoriteGroupEntities.add(new FavoriteGroupContainerEntity(FavoriteGroupListAdapter.GROUP_HELP_VIEW));
            for (FeatureEntity favoriteGroups : favoriteGroupGetEntity.getFeatures()) {
                favoriteGroupEntities.add(new FavoriteGroupContainerEntity(FavoriteGroupListAdapter.FAVORITE_GROUP_VIEW, favoriteGroups));
            }
        }
        favoriteGroupListAdapter.notifyDataSetChanged();
        initializeGuideView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Binds the view returned by onCreateView; initializeViews needs this binding.
        binding = DataBindingUtil.bind(getView());
        initializeViews();
        // The retry action runs a full refresh.
        errorInjector = new ConnectionErrorHelper(getAppCompatActivity(),
                binding.container,
                getString(R.string.global_tab_walk),
                false,
                v -> refreshFavoriteGroups());
        // With no network at start the error view is shown straight away.
        if (!NetworkUtils.isConnected()) {
            errorInjector.show();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorite_group_list, parent, false);
    }

    @Override
    public void onDestroy() {
        // Replaces the singleton cache value with a new empty entity before the fragment is
        // destroyed.
        FavoriteGroupModel.getInstance().getCache().onNext(new FavoriteGroupGetEntity());
        super.onDestroy();
    }

    /**
     * Its view type for each row is the entity's type value, so these four constants must match
     * the types put into the shared list.
     */
    private class FavoriteGroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        static final int HELP_VIEW = 0;
        static final int FAVORITE_GROUP_LOADING_VIEW = 1;
        static final int FAVORITE_GROUP_VIEW = 2;
        static final int GROUP_HELP_VIEW = 3;

        private final List<FavoriteGroupContainerEntity> favoriteGroupEntities;
        private final Context context;
        private ItemClickListener listener;
        private List<Boolean> favoriteSectionCheckedList = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates a different layout per view type; any other type throws
            // IllegalStateException.
            switch (viewType) {
                case HELP_VIEW:
                    return new SubHeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_favorite_article_subheader, parent, false));
                case GROUP_HELP_VIEW:
                    return new GroupHelpViewHolder(LayoutInflater.from(context).inflate(R.layout.item_favorite_group_help, parent, false));
                case FAVORITE_GROUP_VIEW:
                    return new FavoriteGroupViewHolder(LayoutInflater.from(context).inflate(R.layout.item_favorite_group, parent, false));
                case FAVORITE_GROUP_LOADING_VIEW:
                    return new LoadingViewHolder(LayoutInflater.from(context).inflate(R.layout.item_common_loading, parent, false));
                default:
                    throw new IllegalStateException("未定義のViewType");
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Binds by type: the group-help row gets a guarded click that opens the help URL,
            // header and loading rows are disabled, and group rows show the feature name.
            final FavoriteGroupContainerEntity entity = favoriteGroupEntities.get(position);
            int viewType = getItemViewType(position);
            switch (viewType) {
                case GROUP_HELP_VIEW:
                    ClickListenerUtils.setGuardedClickListener(((GroupHelpViewHolder) holder).groupHelpLink, (view, clickContext) -> {
                        String url = context.getString(R.string.favorite_empty_help_pcweb_url);
                        // The URL opens only while the main activity is available.
                        if (getMainActivity() != null) {
                            ExternalUrlOpener.open(getMainActivity(), url, clickContext);
                        }
                    });
                    break;
                case HELP_VIEW:
                    ((SubHeaderViewHolder) holder).itemView.setEnabled(false);
                    break;
                case FAVORITE_GROUP_VIEW:
                    FavoriteGroupViewHolder favoriteGroupViewHolder = (FavoriteGroupViewHolder) holder;
                    FeatureEntity featureEntity = entity.getFeatureEntity();
                    favoriteGroupViewHolder.favoriteGroupName.setText(featureEntity.getName());
                    break;
                case FAVORITE_GROUP_LOADING_VIEW:
                    ((LoadingViewHolder) holder).itemView.setEnabled(false);
                    break;
            }
            // Only group rows get a click listener; it passes the position and entity seen at bind
            // time to the fragment's item listener.
            if (viewType == FAVORITE_GROUP_VIEW) {
                holder.itemView.setOnClickListener(view -> listener.onItemClick(holder, view, position, entity));
            }
        }

        @Override
        public int getItemCount() {
            return favoriteGroupEntities.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Reads the type from the entity at that position in the shared list.
            return favoriteGroupEntities.get(position).getType();
        }

        public void setOnItemClickListener(ItemClickListener l) {
            listener = l;
        }

        // ヘッダ
        class SubHeaderViewHolder extends ViewHolder {
            TextView subHeaderTextView;

            private SubHeaderViewHolder(View itemView) {
                super(itemView);
                subHeaderTextView = itemView.findViewById(jp.co.weltalin.android.apps.map.R.id.favorite_poi_sub_header);
            }
        }

        // お気に入りグループ表示
        class FavoriteGroupViewHolder extends ViewHolder {
            TextView favoriteGroupName;

            private FavoriteGroupViewHolder(View itemView) {
                super(itemView);
                favoriteGroupName = itemView.findViewById(jp.co.weltalin.android.apps.map.R.id.favorite_group_name);
            }
        }

        class GroupHelpViewHolder extends ViewHolder {
            TextView groupHelpLink;

            private GroupHelpViewHolder(View itemView) {
                super(itemView);

                groupHelpLink = itemView.findViewById(R.id.favorite_group_help_link);
            }
        }

        /**
         * Keeps the caller's list rather than a copy, which is why the fragment's edits appear
         * here; the flag list gets one false per row present at construction.
         */
        private FavoriteGroupListAdapter(Context context, List<FavoriteGroupContainerEntity> favoriteGroupEntities) {
            this.context = context;
            this.favoriteGroupEntities = favoriteGroupEntities;
            for (int i = 0; i < favoriteGroupEntities.size(); i++) {
                favoriteSectionCheckedList.add(false);
            }
        }
    }

    /**
     * Shared base for the adapter's holders.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onViewPagerFocus() {
        super.onViewPagerFocus();
        refreshFavoriteGroupsOnViewPagerFocus();
    }

    @Override
    public void onParentViewPagerFocus() {
        onUltPageCount();
        refreshFavoriteGroupsOnViewPagerFocus();
    }

    @Override
    public SpaceId getHierarchyId() {
        return SpaceId.FavoriteMylist;
    }

    /**
     * Builds the page-view logging parameters: page type and content type, link groups for the
     * header tabs, list items, background, add button, edit header and edit menu, then the shared
     * global footer links.
     */
    @Override
    public PageViewParam getPageViewParam() {
        Map<String, PageParam> pageParamMap = new HashMap<>();
        pageParamMap.put("pagetype", new PageParam("list", true));
        pageParamMap.put("conttype", new PageParam("favmy", true));
        List<LinkData> linkData = new ArrayList<>();
        linkData.add(new LinkData("favhed", false, Arrays.asList(
                new UltLink("tbbar", "1"),
                new UltLink("tbbar", "2"),
                new UltLink("tbbar", "3"),
                new UltLink("tbbar", "4")
        )));

        linkData.add(new LinkData("favlst", false, Arrays.asList(
                new UltLink("favitm", ""),
                new UltLink("favedit", "")
        )));
        linkData.add(new LinkData("bckgarea", false, Arrays.asList(
                new UltLink("bckgarea", "0")
        )));
        linkData.add(new LinkData("favadd", false, Arrays.asList(
                new UltLink("addbtn", "0")
        )));
        linkData.add(new LinkData("edthed", false, Arrays.asList(
                new UltLink("cnclbtn", "0")
        )));
        linkData.add(new LinkData("edtmu", false, Arrays.asList(
                new UltLink("mylstedt", "0"),
                new UltLink("mylstdel", "0")
        )));

        linkData.addAll(CustomLoggerManager.getCommonGlobalFooter());

        return new PageViewParam("お気に入りマイリスト（id3-3）", "FavoriteMylist", false, pageParamMap, linkData);
    }
}
