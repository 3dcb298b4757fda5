/*
 * Shows the signed-in user's favorites for one list type, places (POI) or events, as a list
 * grouped under date sub-headers inside a parent favorites pager. refreshFavorites calls
 * FavoriteModel.fetchFirst, and after the first fetch ends it subscribes to the model's
 * BehaviorSubject for this type. Each emission goes through showFavorites, which rebuilds
 * favoriteSectionEntities, the list the inner adapter reads directly. Scrolling to the end calls
 * fetchAll, shows a loading row while it runs, and stops further paging once a page comes back
 * empty. Row type codes are 0 for a sub-header, 1 for the loading row, 2 for a place and 4 for an
 * event. The binding and adapter must be set up in onActivityCreated before any refresh, and
 * logout or onDestroy push an empty FavoriteGetEntity into the subject.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.transition.Slide;
import android.transition.TransitionManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ContentListBinding;
import app.databinding.FavoriteGuideBinding;
import app.databinding.PlaceInfoBinding;
import app.favorites.adapters.ContentArticleAdapter;
import app.favorites.adapters.FavoriteItemAdapter;
import app.favorites.adapters.SearchResultAdapter;

import favorite.ItemEntityUtilsKt;

import rx.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.detailcommon.DetailCommonBundle.FromType;
import jp.co.weltalin.android.app.navi.lsp.models.FavoriteModel;
import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel;
import jp.co.weltalin.android.app.navi.lsp.models.entities.FavoriteItemContainerEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet.FavoriteGetEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.favoriteGet.ItemEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeSearch.PoiResultEntity;
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager;
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData;
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam;
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam;
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId;
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink;
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2;
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.ConnectionErrorHelper;
import jp.co.weltalin.android.app.navi.lsp.utils.DateTimeUtil;
import jp.co.weltalin.android.app.navi.lsp.utils.DividerItemDecoration;
import jp.co.weltalin.android.app.navi.lsp.utils.NetworkUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.ToastMessages;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.LiveEventViewModel;
import jp.co.weltalin.android.app.navi.lsp.views.FavoriteGuideView;
import jp.co.weltalin.android.app.navi.lsp.views.listeners.ItemClickListener;
import jp.co.weltalin.android.app.navi.lsp.views.listeners.LoadScrollListener;
import jp.co.weltalin.android.app.navi.lsp.views.listeners.ParentViewPagerFocusListener;
import jp.co.weltalin.android.app.navi.lsp.views.viewHolder.ContentArticleViewHolder;
import jp.co.weltalin.android.app.navi.lsp.views.viewHolder.FavoriteItemViewHolder;
import jp.co.weltalin.android.app.navi.lsp.views.viewHolder.LoadingViewHolder;
import jp.co.weltalin.android.app.navi.lsp.views.viewHolder.SearchResultViewHolder;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

public class FavoriteListFragment extends BaseFragment implements ParentViewPagerFocusListener {

    /**
     * Backing list shared by reference with favoriteListAdapter, so every add, remove or clear
     * here must be followed by notifyDataSetChanged or the adapter's positions go stale.
     */
    private List<FavoriteItemContainerEntity> favoriteSectionEntities = new ArrayList<>();
    private FavoriteArticleAdapter favoriteListAdapter;

    private ConnectionErrorHelper errorInjector;

    private FavoriteGuideBinding binding;

    /**
     * Set when a pagination page returns zero items, which stops onLoadMore; each successful
     * refreshFavorites sets it back to false.
     */
    private boolean hasAllFavorites;
    /**
     * Makes sure the subject subscription in refreshFavorites is added only once; initializeViews
     * resets it to false.
     */
    private boolean isFavoritesInitialized;
    
    /**
     * Only createDate strings of exactly this length produce a sub-header; any other length, or
     * null, gets no header.
     */
    private static final int DATE_LENGTH = 8;
    
    /**
     * The type is stored under the enum constant name "TYPE" and read back by getFavoriteType, so
     * instances must come from this factory; without arguments getArguments() is null and every
     * type lookup throws.
     */
    public static FavoriteListFragment newInstance(FavoriteModel.FavoriteListType type) {
        Bundle args = new Bundle();
        args.putSerializable(ArgumentsKey.TYPE.name(), type);
        FavoriteListFragment fragment = new FavoriteListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setLastFragmentOnTopView() {
    }

    /**
     * Maps the list type to the logging space id; a null type or any other type gives
     * SpaceId.None. getPageViewParam branches on this value.
     */
    @Override
    public SpaceId getHierarchyId() {
        final FavoriteModel.FavoriteListType type = getFavoriteType();
        if(type == null){
            return SpaceId.None;
        }
        switch (type) {
        case POI:
            return SpaceId.FavoriteStore;
        case EVENT:
            return SpaceId.FavoriteEvent;
        }
        return SpaceId.None;
    }

    /**
     * Builds the page-view logging parameters: the common footer, refine and edit-menu links
     * first, then link groups per type. The store page also adds the background-area, menu-header
     * and sort groups. Any other space id returns null.
     */
    @Override
    public PageViewParam getPageViewParam() {
        final List<LinkData> ld = new ArrayList<>(CustomLoggerManager.getCommonGlobalFooter());
        ld.addAll(CustomLoggerManager.getOptionFavoriteRefine());
        ld.addAll(CustomLoggerManager.getOptionFavoriteEditMenu());
        if (getHierarchyId() == SpaceId.FavoriteStore) {
            Map<String, PageParam> pageparam = new HashMap<>();
            pageparam.put("pagetype", new PageParam("list", true));
            pageparam.put("conttype", new PageParam("favpoi", true));
            ld.add(new LinkData("favhed", false, Arrays.asList(
                    new UltLink("tbbar", "1"), new UltLink("tbbar", "2"),
                    new UltLink("tbbar", "3"), new UltLink("tbbar", "4"))));
            ld.add(new LinkData("favlst", false, Arrays.asList(
                    new UltLink("favitm", ""),
                    new UltLink("favopn", ""),
                    new UltLink("favedit", ""))));
            ld.add(new LinkData("favcond", false, Arrays.asList(
                    new UltLink("favsort", "0"), new UltLink("favfltr", "0"))));
            ld.add(new LinkData("bckgarea", false, Arrays.asList(new UltLink("bckgarea", "0"))));
            ld.add(new LinkData("muhed", false, Arrays.asList(new UltLink("cnclbtn", "0"))));
            ld.add(new LinkData("srt", false, Arrays.asList(new UltLink("srtlst", "1"), new UltLink("srtlst", "2"), new UltLink("srtlst", "3"))));
            return new PageViewParam("お店のお気に入り（id3-0）", "FavoriteStore", false, pageparam, ld);
        } else if (getHierarchyId() == SpaceId.FavoriteEvent) {
            Map<String, PageParam> pageparam = new HashMap<>();
            pageparam.put("pagetype", new PageParam("list", true));
            pageparam.put("conttype", new PageParam("favevt", true));
            ld.add(new LinkData("favhed", false, Arrays.asList(
                    new UltLink("tbbar", "1"), new UltLink("tbbar", "2"),
                    new UltLink("tbbar", "3"), new UltLink("tbbar", "4"))));
            ld.add(new LinkData("favlst", false, Arrays.asList(
                    new UltLink("favitm", ""),
                    new UltLink("favopn", ""),
                    new UltLink("favedit", ""))));
            ld.add(new LinkData("favcond", false, Arrays.asList(
                    new UltLink("favsort", "0"), new UltLink("favfltr", "0"))));
            return new PageViewParam("イベントのお気に入り（id3-2）", "FavoriteEvent", false, pageparam, ld);
        }
        return null;
    }

    @Override
    public void onParentViewPagerFocus() {
        // Logs the page count, then refreshes only if the cached data is missing or still loading,
        // because forceRefresh is false.
        onUltPageCount();
        refreshFavoritesOnViewPagerFocus(false);
    }

    @Override
    public void onViewPagerFocus() {
        super.onViewPagerFocus();
        refreshFavoritesOnViewPagerFocus(false);
    }

    private FavoriteModel.FavoriteListType getFavoriteType() {
        return (FavoriteModel.FavoriteListType) getArguments().getSerializable(ArgumentsKey.TYPE.name());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorite_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binds to the root view inflated in onCreateView. This must run before initializeViews
        // and errorInjector, since both use binding.
        binding = (FavoriteGuideBinding) DataBindingUtil.bind(getView());
        // Initialize views
        initializeViews();
        // Initialize error inject
        errorInjector = new ConnectionErrorHelper(getAppCompatActivity(), binding.container, getString(R.string.global_tab_walk), false,
                view -> refreshFavorites());
        // The retry action passed above calls refreshFavorites. When offline, the error view is
        // shown at once, before any fetch is tried.
        if (!NetworkUtils.isConnected()) {
            errorInjector.show();
        }
        
        // Only the visible child forces a fetch here. The other children fetch later through
        // onViewPagerFocus or onParentViewPagerFocus.
        if (isFocused()){
            refreshFavoritesOnViewPagerFocus(true);
        }
        initPoiEndFavoriteObserver();
    }

    /**
     * Only for the POI list with a MainActivity attached. The view model is scoped to the
     * activity, so events posted from other screens arrive here. Observing with the view lifecycle
     * owner drops the observer along with the view, and each event for which isPoiEnd() is true
     * triggers a full refresh.
     */
    private void initPoiEndFavoriteObserver(){
        if (getFavoriteType() == FavoriteModel.FavoriteListType.POI && getMainActivity() != null) {
            ViewModelProvider viewModelProvider = new ViewModelProvider(getMainActivity(), new ViewModelProvider.NewInstanceFactory());
            LiveEventViewModel model = viewModelProvider.get(LiveEventViewModel.class);
            model.getEvents().observe(getViewLifecycleOwner(), liveEvent -> {
                if (liveEvent != null && liveEvent.isPoiEnd()) {
                    refreshFavorites();
                }
            });
        }
    }
    
    /**
     * Returns true only when the parent is a FavoriteFragment, that parent is the activity's
     * current top fragment, and its current pager child is this instance.
     */
    private boolean isFocused(){
        final Fragment parentFragment = getParentFragment();
        if (parentFragment == null){
            return false;
        }
        if (!(parentFragment instanceof FavoriteFragment)){
            return false;
        }
        MainActivity activity = getMainActivity();
        if (activity == null){
            return false;
        }
        return activity.sameAsLastFragmentOnTopView((FavoriteFragment) parentFragment) && ((FavoriteFragment)parentFragment).getCurrentChildViewPagerFragment() == this;
    }

    @Override
    public void onDestroy() {
        // Replaces the subject's latest value for this type with a new, empty entity, which every
        // current subscriber of that subject receives.
        FavoriteModel.getInstance().getSubject(getFavoriteType()).onNext(new FavoriteGetEntity());
        super.onDestroy();
    }

    private void initializeViews() {
        // Padding is cleared so rows span the full height of the list.
        binding.recyclerView.setPadding(0, 0, 0, 0);

        // Initializing the recyclerview
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        TransitionManager.beginDelayedTransition(binding.recyclerView, new Slide());
        favoriteListAdapter = new FavoriteArticleAdapter(getContext(), favoriteSectionEntities, getFavoriteType());
        binding.recyclerView.setAdapter(favoriteListAdapter);

        binding.recyclerView.addItemDecoration(new DividerItemDecoration(getContext()));

        // Every branch calls guard.unlock() before leaving. For places the unlock comes before
        // opening the detail screen, and for events it comes after. The edit icon is checked
        // before the deleted flag, so deleted items can still open their menu, which then offers
        // delete only.
        ClickListenerUtils.setGuardedItemClickListener(favoriteListAdapter, (viewHolder, view, position, entity, guard) -> {
            FavoriteItemContainerEntity favoriteSection = favoriteSectionEntities.get(position);
            if (favoriteSection == null || getMainActivity() == null) {
                guard.unlock();
                return;
            }

            if (view.getId() == R.id.edit_image) {
                guard.unlock();
                showPopupEditor(view, favoriteSection);
                return;
            }
            if (favoriteSection.isDeleted()) {
                guard.unlock();
                return;
            }

            switch (favoriteSection.getType()) {
            case 2:
                PoiResultEntity poiResultEntity = favoriteSection.getPoiResultEntity();
                guard.unlock();
                // Position items open the detail screen from the ItemEntity, and all other places
                // open it from the PoiResultEntity.
                if (ItemEntityUtilsKt.isPosItem(favoriteSection.getItemEntity())) {
                    PlaceDetailFragment.open(getMainActivity(), favoriteSection.getItemEntity(), FromType.FROM_FAVORITE);
                } else {
                    PlaceDetailFragment.open(getMainActivity(), poiResultEntity, FromType.FROM_FAVORITE);
                }
                break;
            case 4:
                EventDetailFragment.open(getMainActivity(), favoriteSection.getEventEntity().getId(), FromType.FROM_FAVORITE);
                guard.unlock();
                break;
            }
        });

        binding.swipeRefreshLayout.setRefreshing(false);
        // A pull-to-refresh always does a full first-page fetch through refreshFavorites.
        binding.swipeRefreshLayout.setOnRefreshListener(this::refreshFavorites);

        isFavoritesInitialized = false;
        // A one-element array so the lambdas inside the anonymous listener can change it. It is
        // true from subscribe until the fetch terminates and blocks overlapping page loads.
        final boolean[] isPaginationWorking = { false };

        binding.recyclerView.addOnScrollListener(new LoadScrollListener((LinearLayoutManager) binding.recyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore() {
                // Skips while a full refresh is running, a page load is in flight, or an empty
                // page has already been seen.
                if (binding.swipeRefreshLayout.isRefreshing() || isPaginationWorking[0] || hasAllFavorites) {
                    return;
                }
                FavoriteModel.getInstance().fetchAll(getActivity(), getFavoriteType())
                        .doOnSubscribe(() -> { // On Start
                            isPaginationWorking[0] = true;
                            // Appends a type-1 loading row at the end of the list. The
                            // after-terminate step scans backward and removes only the last type-1
                            // row it finds. If showFavorites rebuilt the list in the meantime,
                            // there is no such row and nothing is removed.
                            favoriteSectionEntities.add(new FavoriteItemContainerEntity(1));
                            favoriteListAdapter.notifyDataSetChanged();
                        })
                        .doAfterTerminate(() -> { // On End
                            isPaginationWorking[0] = false;
                            for (int i = favoriteSectionEntities.size() - 1; i >= 0; i--) {
                                FavoriteItemContainerEntity entity = favoriteSectionEntities.get(i);
                                if (entity.getType() == 1) {
                                    favoriteSectionEntities.remove(i);
                                    favoriteListAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                        })
                        .subscribe(favoriteGetEntity -> {
                            // 一覧取得結果が0だった場合は、ページネーションしない
                            if (favoriteGetEntity.getItemEntity().size() == 0) {
                                hasAllFavorites = true;
                            }
                        }, AppLogger2::logThrowable);
            }
        });

        // On logout, an empty entity is pushed into the subject. Once the subject subscription
        // exists, showFavorites empties the list, and initializeGuideView shows the login guide
        // when isLoggedIn reports logged out.
        subscriptions.add(YConnectModel.getInstance().getLoginStatusSubject()
                .subscribe(isLogin -> {
                    if (!isLogin) {
                        FavoriteModel.getInstance().getSubject(getFavoriteType()).onNext(new FavoriteGetEntity());
                    }
                }, AppLogger2::logThrowable));
    }

    /**
     * The guide view is made transparent while the fetch runs and made opaque again when it ends,
     * whether it succeeds or fails. The result itself only resets hasAllFavorites; rows are filled
     * only through the subject subscription. Because that is a BehaviorSubject, subscribing right
     * after the first fetch delivers its latest value to showFavorites at once.
     */
    private void refreshFavorites() {
        binding.swipeRefreshLayout.setRefreshing(true);
        binding.favoriteGuideView.setAlpha(0);
        FavoriteModel.getInstance().fetchFirst(getActivity(), getFavoriteType())
                .doAfterTerminate(() -> {
                    binding.favoriteGuideView.setAlpha(1);
                    if (!isFavoritesInitialized) {
                        isFavoritesInitialized = true;
                        subscriptions.add(FavoriteModel.getInstance()
                                .getSubject(getFavoriteType())
                                .subscribe(this::showFavorites, AppLogger2::logThrowable));
                    }
                    binding.swipeRefreshLayout.setRefreshing(false);
                })
                .doOnSuccess(favoriteGetEntity -> errorInjector.removeView())
                .doOnError(e -> errorInjector.show())
                .subscribe(favoriteGetEntity -> hasAllFavorites = false, AppLogger2::logThrowable);
    }

    /**
     * Offline shows the error view, and logged-out or a missing subject does nothing. Without
     * forceRefresh, it also returns when the cached entity has result info and the model is not
     * loading. A refresh already in progress is never started a second time.
     */
    private void refreshFavoritesOnViewPagerFocus(boolean forceRefresh) {
        if (!NetworkUtils.isConnected()) {
            errorInjector.show();
            return;
        }
        if (!YConnectModel.getInstance().isLoggedIn(getContext())) {
            return;
        }
        BehaviorSubject<FavoriteGetEntity> favoriteGetEntityObservable = FavoriteModel.getInstance().getSubject(getFavoriteType());
        if (favoriteGetEntityObservable == null) {
            return;
        }
        FavoriteGetEntity getEntity = favoriteGetEntityObservable.getValue();
        if (!forceRefresh && getEntity != null && getEntity.getResultInfo() != null && !FavoriteModel.getInstance().isLoading(getFavoriteType())) {
            return;
        }
        if (!binding.swipeRefreshLayout.isRefreshing()) {
            refreshFavorites();
        }
    }

    /**
     * Rebuilds the whole list from the entity, which also drops any loading row. For example,
     * items created on dates A, A, B give header A, item, item, header B, item. Place items become
     * type 2 rows and event items become type 4 rows.
     */
    private void showFavorites(FavoriteGetEntity favoriteGetEntity) {
        favoriteSectionEntities.clear();

        switch (getFavoriteType()) {
        case POI:
            for (ItemEntity itemEntity : favoriteGetEntity.getItemEntity()) {
                addFavoriteSubHeader(itemEntity);
                favoriteSectionEntities.add(new FavoriteItemContainerEntity(2, itemEntity));
            }
            break;
        case EVENT:
            for (ItemEntity itemEntity : favoriteGetEntity.getItemEntity()) {
                addFavoriteSubHeader(itemEntity);
                favoriteSectionEntities.add(new FavoriteItemContainerEntity(4, itemEntity));
            }
            break;
        }

        favoriteListAdapter.notifyDataSetChanged();

        initializeGuideView();
    }

    /**
     * Logged in with no rows shows the empty guide for this type, and logged in with rows hides
     * the guide. Logged out always shows the login guide, whose button starts login.
     */
    private void initializeGuideView() {
        if (YConnectModel.getInstance().isLoggedIn(getContext())) {
            if (favoriteSectionEntities.isEmpty()) {
                binding.favoriteGuideView.setVisibility(View.VISIBLE);
                final FavoriteGuideView.GuideType type;
                switch (getFavoriteType()) {
                case POI:
                    type = FavoriteGuideView.GuideType.EMPTY_POI;
                    break;
                case EVENT:
                    type = FavoriteGuideView.GuideType.EMPTY_EVENT;
                    break;
                default:
                    throw new IllegalStateException("Undefined type");
                }
                binding.favoriteGuideView.setGuildType(type);
            } else {
                binding.favoriteGuideView.setVisibility(View.GONE);
            }
        } else {
            binding.favoriteGuideView.setVisibility(View.VISIBLE);
            binding.favoriteGuideView.setGuildType(FavoriteGuideView.GuideType.LOGIN);
            binding.favoriteGuideView.setOnLoginClickListener(__ -> YConnectModel.getInstance().startLoginActivity(getActivity()));
        }
    }

    /**
     * Deleted entities get a delete-only menu, and the rest get edit and delete. A successful
     * delete only logs here and does not touch the list, while a failure logs and shows the server
     * error dialog.
     */
    private void showPopupEditor(View view, final FavoriteItemContainerEntity entity) {
        PopupMenu menu = new PopupMenu(new ContextThemeWrapper(getContext(), R.style.PopupMenu), view);
        menu.getMenuInflater().inflate(entity.isDeleted() ? R.menu.menu_favorite_delete : R.menu.menu_favorite_edit_and_delete, menu.getMenu());
        menu.show();

        menu.setOnMenuItemClickListener(menuItem -> {
            switch (menuItem.getItemId()) {
            case R.id.favorite_delete_item:
                subscriptions.add(FavoriteModel.getInstance().deleteFromContainer(getActivity(), entity)
                        .subscribe(favoritePostOrDeleteOrPutEntity -> AppLogger2.logDebug("success"), e -> {
                            AppLogger2.logThrowable(e);
                            ToastMessages.showServerErrorDialog(getActivity());
                        }));
                break;
            case R.id.favorite_edit_item:
                FavoriteItemEditorFragment.open(getMainActivity(), entity);
                break;
            }
            return true;
        });
    }

    /**
     * Reads the fragment's shared list by reference, so its item count and positions follow that
     * list directly.
     */
    public class FavoriteArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Context context;
        private final List<FavoriteItemContainerEntity> favoriteSectionEntities;
        private List<Boolean> favoriteSectionCheckedList = new ArrayList<>();
        private final FavoriteModel.FavoriteListType type;

        private ItemClickListener listener;

        FavoriteArticleAdapter(Context context, List<FavoriteItemContainerEntity> favoriteSectionEntities, FavoriteModel.FavoriteListType type) {
            this.context = context;
            this.favoriteSectionEntities = favoriteSectionEntities;
            this.type = type;
            // Fills the checked list with one false per row present at construction;
            // initializeViews passes an empty list, so it stays empty.
            for (int i = 0; i < favoriteSectionEntities.size(); i++) {
                this.favoriteSectionCheckedList.add(false);
            }
        }

        @Override
        public int getItemCount() {
            return favoriteSectionEntities.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the container's type code: 0, 1, 2 or 4.
            return favoriteSectionEntities.get(position).getType();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            FavoriteItemContainerEntity item = favoriteSectionEntities.get(position);
            switch (getItemViewType(position)) {
                case 4:
                    bindItemViewHolder((FavoriteItemViewHolder) holder, item.getItemEntity(), new ContentArticleAdapter(context, position));
                    break;
                case 2:
                    bindItemViewHolder((FavoriteItemViewHolder) holder, item.getItemEntity(), new SearchResultAdapter(context, position));
                    break;
                case 0:
                    SubHeaderViewHolder subHeaderViewHolder = (SubHeaderViewHolder) holder;
                    subHeaderViewHolder.itemView.setEnabled(false);
                    String headerTitle = item.getSubHeader();
                    subHeaderViewHolder.getSubHeaderTextView().setText(headerTitle);
                    break;
                case 1:
                    LoadingViewHolder progressViewHolder = (LoadingViewHolder) holder;
                    progressViewHolder.itemView.setEnabled(false);
                    break;
                default:
                    break;
            }

            // Only place and event rows forward clicks, to the listener set through
            // setOnItemClickListener. The position and item captured here are those of this bind.
            if (getItemViewType(position) == 2 || getItemViewType(position) == 4) {
                holder.itemView.setOnClickListener(v -> FavoriteArticleAdapter.this.listener.onItemClick(holder, v, position, item));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any view type other than 0, 1, 2 or 4 throws.
            switch (viewType) {
            case 4:
                return new ContentArticleViewHolder((PlaceInfoBinding) DataBindingUtil.inflate(
                        LayoutInflater.from(context), R.layout.item_article_list, parent, false));
            case 2:
                return new SearchResultViewHolder((ContentListBinding) DataBindingUtil.inflate(
                        LayoutInflater.from(context), R.layout.item_search_result, parent, false));
            case 0:
                return new SubHeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_favorite_article_subheader, parent, false));
            case 1:
                return new LoadingViewHolder(LayoutInflater.from(context).inflate(R.layout.item_common_loading, parent, false));
            default:
                throw new IllegalStateException("未定義のViewType");
            }
        }

        /**
         * A null item leaves the holder unchanged. Otherwise the helper adapter gets the click
         * listener, edit mode and memo display, then binds. Afterwards the row is disabled when
         * the nested event, article or POI is marked deleted. A missing nested object, or a type
         * string other than these three, leaves the enabled state as it was.
         */
        private <T extends FavoriteItemViewHolder> void bindItemViewHolder(T holder, ItemEntity itemEntity, FavoriteItemAdapter adapter) {
            if (itemEntity == null) {
                return;
            }
            adapter.setItemClickListener(listener);
            adapter.setEditable(true);
            adapter.setMemoVisible(true);
            adapter.bind(holder, itemEntity);

            // 削除された項目はタップさせない
            switch (itemEntity.getType()) {
            case "event":
                if (itemEntity.getEvent() == null) {
                    return;
                }
                ((RecyclerView.ViewHolder) holder).itemView.setEnabled(!itemEntity.getEvent().isDeleted());
                break;
            case "article":
                if (itemEntity.getArticle() == null) {
                    return;
                }
                ((RecyclerView.ViewHolder) holder).itemView.setEnabled(!itemEntity.getArticle().isDeleted());
                break;
            case "gid":
                if (itemEntity.getPoi() == null) {
                    return;
                }
                ((RecyclerView.ViewHolder) holder).itemView.setEnabled(!itemEntity.getPoi().isDeleted());
                break;
            }
        }

        public void setOnItemClickListener(ItemClickListener listener) {
            this.listener = listener;
        }

    }

    class SubHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView subHeaderTextView;

        SubHeaderViewHolder(View itemView) {
            super(itemView);
            // Looks up the header text view once, when the holder is created.
            subHeaderTextView = itemView.findViewById(R.id.favorite_poi_sub_header);
        }

        public TextView getSubHeaderTextView() {
            return subHeaderTextView;
        }
    }

    /**
     * Formats an 8-character create date and appends a type-0 header row only when it differs from
     * the last header already in the list.
     */
    private void addFavoriteSubHeader(ItemEntity entity){
        String date = entity.getCreateDate();
        if(date != null && date.length() == DATE_LENGTH) {
            String subHeader = DateTimeUtil.formatUtcCompactDate(date);
            if (shouldAddSubHeader(subHeader)){
                favoriteSectionEntities.add(new FavoriteItemContainerEntity(0, subHeader));
            }
        }
    }

    /**
     * Scans backward to the most recent header row. It returns true when there is none or its text
     * differs; for example, with last header A, a new A gives false and B gives true.
     */
    private boolean shouldAddSubHeader(String subHeader){
        for (int i = favoriteSectionEntities.size() - 1; i >= 0; i--) {
            FavoriteItemContainerEntity entity = favoriteSectionEntities.get(i);
            if (entity.getType() == 0) {
                return !entity.getSubHeader().equals(subHeader);
            }
         }
        return true;
    }

    /**
     * Key names for the fragment's argument bundle.
     */
    private enum ArgumentsKey {
        TYPE
    }

}
