/*
 * Shows the entries of one favorite list as a paged list that can be pulled to refresh. The
 * arguments written by newInstance carry the list type, id and title. initializeViews connects the
 * adapter to the shared favoriteSectionEntities list and subscribes to the model's subject for the
 * type; each emission rebuilds that list in showFavorites. refreshFavorites and the scroll
 * listener's onLoadMore only send requests to the model, and onLoadMore adds a loading row (type
 * 1) while a page is in flight and removes it afterwards. When the login status reports a logout,
 * an empty entity is pushed into the subject, and the guide view is updated on every status
 * change.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.transition.Slide;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.favorites.adapters.FavoriteItemAdapter;
import app.favorites.adapters.SearchResultAdapter;

import app.databinding.ContentListBinding;
import app.databinding.DualViewBinding;

import favorite.ItemEntityUtilsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.app.navi.lsp.detailcommon.DetailCommonBundle;
import jp.co.weltalin.android.app.navi.lsp.models.FavoriteListModel;
import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel;
import jp.co.weltalin.android.app.navi.lsp.models.entities.FavoriteItemContainerEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet.FavoriteGetEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet.ItemEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity;
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData;
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam;
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam;
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId;
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink;
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2;
import jp.co.weltalin.android.app.navi.lsp.utils.ConnectionErrorHelper;
import jp.co.weltalin.android.app.navi.lsp.utils.DividerItemDecoration;
import jp.co.weltalin.android.app.navi.lsp.utils.NetworkUtils;
import jp.co.weltalin.android.app.navi.lsp.views.FavoriteGuideView;
import jp.co.weltalin.android.app.navi.lsp.views.listeners.LoadScrollListener;
import jp.co.weltalin.android.app.navi.lsp.views.listeners.ItemClickListener;
import jp.co.weltalin.android.app.navi.lsp.views.viewHolder.FavoriteItemViewHolder;
import jp.co.weltalin.android.app.navi.lsp.views.viewHolder.LoadingViewHolder;
import jp.co.weltalin.android.app.navi.lsp.views.viewHolder.SearchResultViewHolder;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

public class FavoriteDetailListFragment extends BaseFragment {
    /**
     * The constant names are used as Bundle keys, both by newInstance and by the argument getters
     * below.
     */
    private enum ArgumentsKey {
        TYPE,
        LIST_ID,
        LIST_NAME,
    }

    private DualViewBinding binding;
    private ConnectionErrorHelper errorInjector;
    /**
     * The same list object is handed to the adapter, so changes made here become visible after
     * notifyDataSetChanged; reassigning the field would cut that link. Entries of type 1 are
     * loading rows and entries of type 2 are favorite items.
     */
    private List<FavoriteItemContainerEntity> favoriteSectionEntities = new ArrayList<>();
    private FavoriteArticleAdapter favoriteListAdapter;
    /**
     * Set when a next-page request returns zero items, which stops onLoadMore; a successful
     * refreshFavorites clears it again.
     */
    private boolean hasAllFavorites;

    /**
     * Relies on the arguments set by newInstance; the cast expects the FavoriteListType stored
     * under TYPE.
     */
    private FavoriteListModel.FavoriteListType getFavoriteType() {
        return (FavoriteListModel.FavoriteListType) getArguments().getSerializable(ArgumentsKey.TYPE.name());
    }

    private int getListId() {
        return getArguments().getInt(ArgumentsKey.LIST_ID.name());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The binding attaches to the view inflated in onCreateView, and it must exist before
        // initializeViews reads binding.header.
        binding = DataBindingUtil.bind(getView());
        initializeViews();
        // The retry callback of the error helper runs refreshFavorites; when there is no
        // connection at startup, the error is shown at once.
        errorInjector = new ConnectionErrorHelper(getAppCompatActivity(), binding.header.container, getString(R.string.global_tab_walk), false, view -> {
            refreshFavorites();
        });
        if (!NetworkUtils.isConnected()) {
            errorInjector.show();
        }
    }

    @Override
    public SpaceId getHierarchyId() {
        return SpaceId.FavoriteMylistList;
    }

    @Override
    public PageViewParam getPageViewParam() {
        HashMap<String, PageParam> params = new HashMap<>();
        params.put("pagetype",new PageParam("list",true));
        params.put("conttype",new PageParam("favmylst",true));
        return new PageViewParam(
            "お気に入りマイリスト：一覧（id3-3-3）",
            "FavoriteMylistList",
            false,
            params,
            Arrays.asList(
                new LinkData("hed",false,Arrays.asList(
                    new UltLink("bckbtn","0"),
                    new UltLink("edtbtn","0")
                )),
                new LinkData("favlst",false,Arrays.asList(
                    new UltLink("favitm","")
                ))
            )
        );
    }

    private class FavoriteArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Context context;
        private final List<FavoriteItemContainerEntity> favoriteSectionEntities;
        private final FavoriteListModel.FavoriteListType type;
        private ItemClickListener listener;

        FavoriteArticleAdapter(Context context, List<FavoriteItemContainerEntity> favoriteSectionEntities, FavoriteListModel.FavoriteListType type) {
            this.context = context;
            this.favoriteSectionEntities = favoriteSectionEntities;
            this.type = type;
        }

        /**
         * A null item returns before any binding, leaving the holder's views untouched. Otherwise
         * the helper adapter gets this adapter's click listener, is set editable with the memo
         * visible, and binds. A deleted POI then disables the row, and the edit image is hidden
         * after binding whatever the editable setting.
         */
        private <T extends FavoriteItemViewHolder> void bindItemViewHolder(T itemHolder, ItemEntity itemEntity, FavoriteItemAdapter adapter) {
            if (itemEntity == null) {
                return;
            }

            adapter.setItemClickListener(listener);
            adapter.setEditable(true);
            adapter.setMemoVisible(true);

            adapter.bind(itemHolder, itemEntity);

            if (itemEntity.getPoi() != null) {
                ((RecyclerView.ViewHolder) itemHolder).itemView.setEnabled(!itemEntity.getPoi().isDeleted());
            }
            itemHolder.getEditImage().setVisibility(View.GONE);
        }


        @Override
        public int getItemCount() {
            return favoriteSectionEntities.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The row's view type is the entity's own type code: 1 for loading and 2 for an item.
            // onCreateViewHolder throws for any other value.
            return favoriteSectionEntities.get(position).getType();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FavoriteItemContainerEntity entity = favoriteSectionEntities.get(position);

            final int viewType = getItemViewType(position);

            switch (viewType) {
                case 1:
                    // Loading
                    LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                    loadingViewHolder.itemView.setEnabled(false);
                    break;
                case 2:
                    // Item
                    bindItemViewHolder((FavoriteItemViewHolder) holder, entity.getItemEntity(),
                            new SearchResultAdapter(context, position));
                    break;
            }

            if (viewType == 2) {
                // The lambda captures the position and entity at bind time and delegates to
                // listener, which initializeViews sets before the list receives data.
                holder.itemView.setOnClickListener(view -> listener.onItemClick(holder, view, position, entity));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 2: {
                    ContentListBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                            R.layout.item_search_result, parent, false);
                    return new SearchResultViewHolder(binding);
                }
                case 1: {
                    View view = LayoutInflater.from(context).inflate(R.layout.item_common_loading, parent, false);
                    return new LoadingViewHolder(view);
                }
                default:
                    throw new IllegalStateException("未定義のViewType");
            }
        }

        public void setOnItemClickListener(ItemClickListener listener) {
            this.listener = listener;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorite_detail_list, container, false);
    }

    @Override
    public void onForeground() {
        super.onForeground();

        // A refresh happens only when this fragment is the top fragment of the main activity.
        if (getMainActivity().sameAsLastFragmentOnTopView(this)) {
            refreshFavorites();
        }
    }

    private void initializeViews() {
        String title = getArguments().getString(ArgumentsKey.LIST_NAME.name());
        // The toolbar title is the list name passed to newInstance.
        setToolbarToActionBar(R.id.toolbar_layout, title, getView(), true);

        binding.header.recyclerView.setPadding(0, 0, 0, 0);
        binding.header.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        TransitionManager.beginDelayedTransition(binding.header.recyclerView, new Slide());

        favoriteListAdapter = new FavoriteArticleAdapter(getContext(), favoriteSectionEntities, getFavoriteType());
        binding.header.recyclerView.setAdapter(favoriteListAdapter);
        binding.header.recyclerView.addItemDecoration(new DividerItemDecoration(getContext()));
        // The handler looks the entity up again by position and ignores null or deleted entries.
        // For type 2 it opens the place detail from the item entity when isPosItem accepts it, and
        // otherwise from the POI result entity. Other types do nothing.
        favoriteListAdapter.setOnItemClickListener((holder, view, position, data) -> {
            FavoriteItemContainerEntity entity = favoriteSectionEntities.get(position);
            if (entity == null) {
                return;
            }
            view.getId();
            // 削除アイテム
            if (entity.isDeleted()) {
                return;
            }
            switch (entity.getType()) {
                case 2:
                    // 施設のお気に入り
                    PoiResultEntity poiResultEntity = entity.getPoiResultEntity();
                    if (ItemEntityUtilsKt.isPosItem(entity.getItemEntity())) {
                        PlaceDetailFragment.open(getMainActivity(), entity.getItemEntity(), DetailCommonBundle.FromType.FROM_FAVORITE);
                    } else {
                        PlaceDetailFragment.open(getMainActivity(), poiResultEntity, DetailCommonBundle.FromType.FROM_FAVORITE);
                    }
                    return;
            }
        });

        binding.header.swipeRefreshLayout.setRefreshing(false);
        binding.header.swipeRefreshLayout.setOnRefreshListener(this::refreshFavorites);

        FavoriteListModel.FavoriteListType type = getFavoriteType();
        // The model's state for this type is reset before subscribing, so the rows come only from
        // what the subject emits from here on.
        FavoriteListModel.getInstance().reset(type);

        subscriptions.add(
                FavoriteListModel.getInstance().getSubject(type).subscribe(result -> {
                    showFavorites(result);
                }, AppLogger2::logThrowable));

        // A one-element array lets the anonymous listener and its lambdas change the flag, which
        // keeps two page requests from overlapping.
        final boolean[] isPaginationWorking = {false};
        binding.header.recyclerView.addOnScrollListener(new LoadScrollListener((LinearLayoutManager) binding.header.recyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore() {
                // Paging is skipped while a pull-to-refresh is running, while a page request is in
                // flight, or once an empty page has been seen.
                if (binding.header.swipeRefreshLayout.isRefreshing() || isPaginationWorking[0] || hasAllFavorites) {
                    return;
                }

                subscriptions.add(FavoriteListModel.getInstance().loadNextPage(getActivity(), getFavoriteType(), getListId())
                        .doOnSubscribe(() -> {
                            isPaginationWorking[0] = true;
                            favoriteSectionEntities.add(new FavoriteItemContainerEntity(1));
                            favoriteListAdapter.notifyDataSetChanged();
                        })
                        .doAfterTerminate(() -> {
                            isPaginationWorking[0] = false;
                            for (int i = favoriteSectionEntities.size() - 1; i >= 0 ; i--) {
                                if (favoriteSectionEntities.get(i).getType() == 1) {
                                    favoriteSectionEntities.remove(i);
                                    favoriteListAdapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                        })
                        .subscribe(result -> {
                            // For example, pages of 20, 20 and then 0 items: the third, empty page
                            // sets hasAllFavorites and stops any further paging.
                            if (result.getItemEntity().size() == 0) {
                                hasAllFavorites = true;
                            }
                        }, AppLogger2::logThrowable));
            }
        });

        // ログイン状態を監視してUIを変更
        subscriptions.add(YConnectModel.getInstance().getLoginStatusSubject().subscribe(isLoggedIn -> {
            // Pushing an empty entity into the subject makes the subscriber above rebuild the list
            // from it. The guide view is refreshed whether the user is logged in or not.
            if (!isLoggedIn) {
                // ログアウトでお気に入りキャッシュを削除
                FavoriteListModel.getInstance().getSubject(type).onNext(new FavoriteGetEntity());
            }
            initializeGuideView();
        }, AppLogger2::logThrowable));

    }

    /**
     * Turns the spinner on, asks the model for the list, and turns the spinner off after success
     * or error. Success removes the error view and clears hasAllFavorites so paging can start
     * again; an error shows the error view.
     */
    private void refreshFavorites() {
        binding.header.swipeRefreshLayout.setRefreshing(true);
        subscriptions.add(FavoriteListModel.getInstance().getFavorites(getActivity(), getFavoriteType(), getListId())
                .doAfterTerminate(() -> binding.header.swipeRefreshLayout.setRefreshing(false))
                .doOnSuccess(resultSubject -> errorInjector.removeView())
                .doOnError(throwable -> errorInjector.show())
                .subscribe(resultSubject -> {
                    hasAllFavorites = false;
                }, AppLogger2::logThrowable));
    }

    /**
     * The list is cleared first and then rebuilt. For POI each item becomes a type-2 row; EVENT
     * adds nothing, so the list stays empty. The adapter is notified and the guide view is updated
     * afterwards.
     */
    private void showFavorites(FavoriteGetEntity result) {
        favoriteSectionEntities.clear();
        switch (getFavoriteType()){
            case POI:
                for (ItemEntity entity : result.getItemEntity()) {
                    favoriteSectionEntities.add(new FavoriteItemContainerEntity(2, entity));
                }
                break;
            case EVENT:

                break;
        }
        favoriteListAdapter.notifyDataSetChanged();
        initializeGuideView();
    }

    public static FavoriteDetailListFragment newInstance(int listId, String listName) {
        Bundle args = new Bundle();
        // The type is always POI for lists made through this factory.
        args.putSerializable(ArgumentsKey.TYPE.name(), FavoriteListModel.FavoriteListType.POI);
        args.putInt(ArgumentsKey.LIST_ID.name(), listId);
        args.putString(ArgumentsKey.LIST_NAME.name(), listName);
        FavoriteDetailListFragment fragment = new FavoriteDetailListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * When logged in, any row hides the guide, including a loading row. An empty list shows the
     * empty-group guide for POI, and any other type throws. When logged out, the login guide is
     * shown and its button starts the login activity.
     */
    private void initializeGuideView() {
        if (YConnectModel.getInstance().isLoggedIn(getContext())) {
            if (!favoriteSectionEntities.isEmpty()) {
                binding.header.favoriteGuideView.setVisibility(View.GONE);
                return;
            }

            binding.header.favoriteGuideView.setVisibility(View.VISIBLE);
            FavoriteGuideView.GuideType emptyGuilde;
            switch (getFavoriteType()) {
                case POI:
                    emptyGuilde = FavoriteGuideView.GuideType.EMPTY_GROUP_DETAIL;
                    break;
                default:
                    throw new IllegalStateException("Undefined type");
            }

            binding.header.favoriteGuideView.setGuildType(emptyGuilde);
        } else {
            binding.header.favoriteGuideView.setVisibility(View.VISIBLE);
            binding.header.favoriteGuideView.setGuildType(FavoriteGuideView.GuideType.LOGIN);
            binding.header.favoriteGuideView.setOnLoginClickListener(view ->
                    YConnectModel.getInstance().startLoginActivity(getActivity()));
        }
    }

    public static void open(MainActivity activity, int listId, String listName) {
        activity.openOuterFragment(newInstance(listId, listName));
    }
}
