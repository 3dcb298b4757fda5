/*
 * Shows a list of notices in a RecyclerView, fed by an activity-scoped NoticeViewModel whose
 * LiveData is observed once the view is bound. Each delivered list flows through
 * finishNoticeRequest, then updateNoticeList, which refills the shared list with an emergency row
 * at position 0, then saveNoticeId, which stores the shown notice IDs and zeroes the notice count.
 * The inner adapter maps each item type to a holder: subheader, official notice, closed place or
 * emergency message. Tapping an official notice opens a browser screen whose content comes from
 * fetchNoticeEntity through a PublishSubject. Tapping a closed place opens its detail screen,
 * drops it from stored closed places and reloads the list.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.EmgMessageBinding;
import app.databinding.ImageTextBinding;
import app.databinding.SwipeRefreshBinding;
import app.databinding.TextItemBinding;

import components.ComponentInitializer;

import rx.subjects.PublishSubject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.closedplace.ClosedPlaceData;
import jp.co.weltalin.android.app.navi.lsp.consts.StorageKeys;
import jp.co.weltalin.android.app.navi.lsp.consts.storagekey.ClosedPlaceStorage;
import jp.co.weltalin.android.app.navi.lsp.detailcommon.DetailCommonBundle;
import jp.co.weltalin.android.app.navi.lsp.events.NoticeEvent;
import jp.co.weltalin.android.app.navi.lsp.extension.ClosedPlaceKt;
import jp.co.weltalin.android.app.navi.lsp.models.NoticeModel;
import jp.co.weltalin.android.app.navi.lsp.models.entities.Notice.ResultEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.NoticeItemContainerEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.PageInfoEntity;
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager;
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData;
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam;
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam;
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId;
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink;
import jp.co.weltalin.android.app.navi.lsp.utils.DividerItemDecoration;
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.ImageLoader;
import jp.co.weltalin.android.app.navi.lsp.utils.ProgressInjector;
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2;
import jp.co.weltalin.android.app.navi.lsp.utils.ViewUtils;
import app.security.ListUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.StorageManager;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.NoticeViewModel;
import jp.co.weltalin.android.app.navi.lsp.views.listeners.EmgCloseListener;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

import org.greenrobot.eventbus.Subscribe;

import org.apache.commons.lang.StringUtils;

import rx.Subscription;

/**
 * お知らせフラグメント
 */
public class NoticeFragment extends BaseFragment {

    /** 通知項目リストのアダプター */
    private NoticeListAdapter mNoticeListAdapter;
    /**
     * Set in onViewCreated; initializeViews, finishNoticeRequest and updateNoticeList all read it,
     * so none of them may run before the view is bound.
     */
    private SwipeRefreshBinding mBinding;
    /**
     * Created at most once because of the null check in initializeViews, so a re-created view
     * keeps the same non-blocking injector.
     */
    private ProgressInjector mProgressInjector;
    /**
     * Obtained with MainActivity as owner in onCreateView, so the notice list and notice count are
     * shared with anything else using that activity's NoticeViewModel.
     */
    private NoticeViewModel mNoticeViewModel;

    /**
     * The adapter holds this same instance, so updateNoticeList changes it in place and never
     * reassigns it; replacing it would leave the adapter showing a stale list.
     */
    private List<NoticeItemContainerEntity> mNoticeItemContainerEntityList = new ArrayList<>();

    /**
     * お知らせ詳細画面のIDから各種情報を取得する
     *
     * @param params
     *            APIを叩く為のパラメタ
     * @param extensionPageInfoMediator
     *            取得結果を渡す先
     */
    private static Subscription fetchNoticeEntity(final Map<String, String> params,
            final PublishSubject extensionPageInfoMediator) {
        // Only the first element of the results is used, and its title and detail are passed on
        // with a null URL; any error pushes null into the subject so the receiving side learns
        // that no page info is coming.
        return new NoticeModel() //
                .getNotice(params)
                .subscribe(entity -> {
                    final ResultEntity result = entity.getResults().get(0);
                    final String url = null;
                    extensionPageInfoMediator.onNext(new PageInfoEntity(result.getTitle(), url, result.getDetail()));
                }, e -> {
                    extensionPageInfoMediator.onNext(null);
                });
    }

    /** お知らせ一覧取得完了 */
    private void finishNoticeRequest(final List<NoticeItemContainerEntity> result) {
        AppLogger2.logDebug("success");
        // The check runs on the fetched list before updateNoticeList prepends the emergency row,
        // so an empty response still shows the empty text even though the adapter then holds one
        // row.
        final int visibility = result.isEmpty() ? View.VISIBLE : View.GONE;
        mBinding.statusBar.emptyText.setVisibility(visibility);
        // お知らせリストを更新
        updateNoticeList(result);
        // Must follow updateNoticeList because saveNoticeId reads mNoticeItemContainerEntityList,
        // which has just been refilled.
        saveNoticeId();
    }

    private void initializeViews() {
        final Activity activity = getActivity();
        ScreenUtils.setStatusBarMargin(activity, getView(), R.id.toolbar_layout);
        setToolbarToActionBar(R.id.toolbar_layout, getView(), true);
        mBinding.titleText.setText(R.string.fragment_mypage);

        // Guarded so that the injector survives view re-creation instead of being built again on
        // each onViewCreated.
        if (mProgressInjector == null) {
            mProgressInjector = new ProgressInjector.Builder() //
                    .setBlocking(false) //
                    .build(getContext(), mBinding.container);
        }
        mBinding.swipeRefresh.setRefreshing(false);
        mBinding.swipeRefresh.setOnRefreshListener(() -> {
            // The pull spinner is hidden at once; the list appears when the LiveData observer
            // below receives the reloaded notices.
            mBinding.swipeRefresh.setRefreshing(false);
            mNoticeViewModel.loadNotices();
        });

        // Tied to the view lifecycle, so the observer detaches when the view is destroyed and a
        // re-created view registers a fresh one; null values are skipped.
        mNoticeViewModel.getNotices().observe(getViewLifecycleOwner(), list -> {
            if (list != null) {
                finishNoticeRequest(list);
            }
        });

        // Runs on every view creation, so returning to this screen always fetches the notice list
        // again.
        mNoticeViewModel.loadNotices();

    }

    public static void open(final MainActivity activity) {
        // A new instance is created on each call and shown through MainActivity's outer fragment
        // container.
        activity.openOuterFragment(new NoticeFragment());
    }

    /** お知らせ詳細表示にリクエストを出す */
    private void requestAndOpenNoticeDetail(final int noticeId, final ClickListenerUtils.ClickGuard clickGuard) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("ntcid", String.valueOf(noticeId));
        // Logs the "ntc" event with the notice ID under "ntcid" before the detail screen opens, so
        // the tap is counted even if loading fails.
        getCustomLoggerManager().logEvent("ntc", map, false);

        // お知らせ詳細表示
        BrowserFragment.openWithNoticeInjector(getMainActivity(), (subject, builder) -> {
            // The request is built from the notice ID alone; its result arrives through the
            // subject that the browser screen supplies.
            final Subscription request =
                    fetchNoticeEntity(
                            new NoticeModel.NoticeModelBuilder() //
                                    .id(noticeId) //
                                    .build(),
                            subject);
            // The Subscription is handed to the builder passed in by openWithNoticeInjector
            // instead of being kept by this fragment.
            builder.add(request);
        }, true, true, clickGuard);
    }

    /** 通知項目リストを更新し、リストに表示させる */
    private void updateNoticeList(final List<NoticeItemContainerEntity> list) {
        // Adapter, divider and nested-scrolling setup happen only once per view. Adding the item
        // decoration on every refresh would stack one more divider each time.
        if (mNoticeListAdapter == null) {
            // Built only once, wrapping the shared list, so later refreshes only change the list's
            // contents.
            mNoticeListAdapter = new NoticeListAdapter(getContext(), mNoticeItemContainerEntityList);
        }
        if (mBinding.statusBar.recyclerView.getAdapter() != mNoticeListAdapter) {
            mBinding.statusBar.recyclerView.setAdapter(mNoticeListAdapter);
            mBinding.statusBar.recyclerView.addItemDecoration(new DividerItemDecoration(getContext()));
            mBinding.statusBar.recyclerView.setNestedScrollingEnabled(false);
        }
        // A new layout manager replaces the previous one on every refresh.
        final LinearLayoutManager layout = new LinearLayoutManager(getContext());
        mBinding.statusBar.recyclerView.setLayoutManager(layout);
        mNoticeItemContainerEntityList.clear();
        // Clear and addAll keep the same list object that the adapter reads.
        mNoticeItemContainerEntityList.addAll(list);
        // 先頭に緊急情報の項目を追加
        mNoticeItemContainerEntityList.add(0, new NoticeItemContainerEntity(NoticeListAdapter.EMG_MESSAGE, ""));
        // Example: three notices from the view model give an item count of 4, with the emergency
        // row at position 0 and the notices at positions 1 to 3.
        mNoticeListAdapter.notifyDataSetChanged();
    }

    // region ULT
    @Override
    public SpaceId getHierarchyId() {
        // Identifies this screen as the Notice space for the analytics hierarchy.
        return SpaceId.Notice;
    }

    @Override
    public PageViewParam getPageViewParam() {
        // Page type "list" and content type "note" are sent with the page view; the link groups
        // follow in order, and the common global footer links are appended last.
        final Map<String, PageParam> pageParamMap = new HashMap<>();
        pageParamMap.put("pagetype", new PageParam("list", true));
        pageParamMap.put("conttype", new PageParam("note", true));
        final List<LinkData> linkDataList = new ArrayList<>();
        linkDataList.add(new LinkData("hed", false, Collections.singletonList(new UltLink("setbtn", "0"))));
        linkDataList.add(
                new LinkData("notelst", false, Arrays.asList(new UltLink("note", "0"), new UltLink("notefy", "0"))));
        linkDataList.add(
                new LinkData("agree", true, Arrays.asList(new UltLink("agrbtn", "0"), new UltLink("banner", "0"))));
        linkDataList.add(new LinkData(
                "nosens",
                true,
                Arrays.asList(new UltLink("srch", "0"), new UltLink("banner", "0"))));
        linkDataList.add(new LinkData(
                "sens",
                true,
                Arrays.asList(new UltLink("ckinbtn", "0"), new UltLink("cpon", "0"), new UltLink("srch", "0"))));
        linkDataList.add(new LinkData(
                "setting",
                true,
                Arrays.asList(new UltLink("blth", "0"), new UltLink("loc", "0"), new UltLink("srch", "0"), new UltLink("banner", "0"))));
        linkDataList.add(new LinkData("cknfail", true, Arrays.asList(new UltLink("srch", "0"))));
        linkDataList.addAll(CustomLoggerManager.getCommonGlobalFooter());
        return new PageViewParam("お知らせ（id4-0）", "Notice", true, pageParamMap, linkDataList);
    }
    // endregion

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Uses the activity as owner so the same ViewModel instance outlives this fragment.
        mNoticeViewModel = ViewModelProviders.of(getMainActivity()).get(NoticeViewModel.class);
        // Inflated without attaching to the container; the binding is created later in
        // onViewCreated.
        return inflater.inflate(R.layout.fragment_notice, container, false);
    }

    @Override
    public void onForeground() {
        // Adds nothing to the base behaviour.
        super.onForeground();
    }

    @Subscribe
    public void onNoticeEvent(NoticeEvent noticeEvent) {
        switch (noticeEvent.type) {
            case UPDATE_BADGE_COUNTS:
                // Setting the current value again makes the LiveData notify its observers, so
                // finishNoticeRequest runs again with the same list, rebinds the rows and re-saves
                // IDs without a new fetch. Other event types are ignored.
                mNoticeViewModel.getNotices().setValue(mNoticeViewModel.getNotices().getValue());
                break;
        }
    }

    @Override
    public void onUltPageCount() {
        // Adds nothing to the base behaviour.
        super.onUltPageCount();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to happen before initializeViews, which uses mBinding right away.
        mBinding = DataBindingUtil.bind(view);
        initializeViews();

    }

    /**
     * Rows of type 0, the subheaders, are skipped. For other rows, the notice ID is collected when
     * a result entity is present, and the place gid is collected when only closed place data is
     * present.
     */
    public void saveNoticeId() {
        if (!ListUtils.isEmpty(mNoticeItemContainerEntityList)) {
            final List<Integer> noticeIdList = new ArrayList<>();
            final List<String> placeIdList = new ArrayList<>();
            for (final NoticeItemContainerEntity noticeItemContainerEntity : mNoticeItemContainerEntityList) {
                final ResultEntity resultEntity = noticeItemContainerEntity.getResultEntity();
                final ClosedPlaceData closedPlaceData = noticeItemContainerEntity.getClosedPlaceData();
                if (noticeItemContainerEntity.getType() != 0) {
                    if (resultEntity != null) {
                        noticeIdList.add(resultEntity.getId());
                    } else if (closedPlaceData != null) {
                        placeIdList.add(closedPlaceData.getGid());
                    }
                }
            }
            // The stored read list is overwritten with exactly the notice IDs in the current list.
            // Example: rows for notices 5 and 9 store [5, 9] and drop any earlier IDs.
            StorageManager.write(StorageKeys.Notice.READ_ID_LIST, noticeIdList);
        }
        // Runs even when the list is empty and storage is left as it was, so showing this screen
        // always clears the notice count.
        mNoticeViewModel.getNoticeCount().setValue(0);
    }

    /**
     * Appends a single ID to the stored read list and creates the list when storage holds none.
     * There is no duplicate check, so the same ID can be stored twice.
     */
    public static void saveNoticeId(final Integer noticeId) {
        final StorageKeys.Notice storageKey = StorageKeys.Notice.READ_ID_LIST;
        List<Integer> readIdList = (List<Integer>) StorageManager.read(storageKey);
        if (readIdList == null) {
            readIdList = new ArrayList<>();
        }
        readIdList.add(noticeId);
        StorageManager.write(storageKey, readIdList);
    }

    /**
     * Keeps the generic binding so that onBindViewHolder can cast it to the concrete binding for
     * each row type.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private final ViewDataBinding binding;

        public ViewHolder(final ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public ViewDataBinding getBinding() {
            return binding;
        }
    }

    /**
     * Holder for subheader rows, which are bound with a plain text item.
     */
    class SubHeaderViewHolder extends ViewHolder {

        SubHeaderViewHolder(final TextItemBinding binding) {
            super(binding);
        }
    }

    /**
     * Shared by official notice and closed place rows, which use the same item_notice layout.
     */
    class NoticeItemViewHolder extends ViewHolder {
        NoticeItemViewHolder(final ImageTextBinding binding) {
            super(binding);
        }
    }

    /**
     * Holder for the emergency row that updateNoticeList always puts at position 0.
     */
    class EmgItemViewHolder extends ViewHolder {
        EmgItemViewHolder(final EmgMessageBinding binding) {
            super(binding);
            // Observes emergency alerts for the fragment view's lifecycle; the message text is
            // visible only while at least one emergency view is visible.
            ComponentInitializer.instance.emgAlerts().observe(getViewLifecycleOwner(), emgAlertSet -> {
                binding.emgViews.bindEmgs(emgAlertSet);
                binding.messageText.setVisibility((binding.emgViews.isAnyVisible()) ? View.VISIBLE : View.GONE);
            });
            // Created with the binding; no reference to it is kept here.
            new EmgCloseListener(binding);
        }
    }

    /** お知らせアイテムリストのアダプター */
    class NoticeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Context context;
        private final List<NoticeItemContainerEntity> noticeItemContainerEntities;

        /**
         * The values are what NoticeItemContainerEntity.getType returns; 0 is also the type that
         * saveNoticeId skips.
         */
        private static final int SETTINGS_SUBHEADER = 0;
        private static final int OFFICIAL_NOTICE = 1;
        private static final int CLOSED_PLACE = 2;
        private static final int EMG_MESSAGE = 3;

        NoticeListAdapter(final Context context, final List<NoticeItemContainerEntity> noticeItemContainerEntities) {
            this.context = context;
            // This is the fragment's own list, not a copy, so changes made by updateNoticeList
            // show after notifyDataSetChanged.
            this.noticeItemContainerEntities = noticeItemContainerEntities;
        }

        @Override
        public int getItemCount() {
            return noticeItemContainerEntities.size();
        }

        @Override
        public int getItemViewType(final int position) {
            // The view type comes straight from the entity, so an entity type outside the four
            // constants has no layout in onCreateViewHolder.
            return noticeItemContainerEntities.get(position).getType();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            final NoticeItemContainerEntity noticeItemContainerEntity = noticeItemContainerEntities.get(position);
            final int viewType = getItemViewType(position);
            switch (viewType) {
                case SETTINGS_SUBHEADER: {
                    final SubHeaderViewHolder settingsSubHeaderHolder = (SubHeaderViewHolder) holder;
                    // Subheader rows are disabled and have their click listener cleared, so they
                    // cannot be tapped.
                    settingsSubHeaderHolder.itemView.setEnabled(false);
                    settingsSubHeaderHolder.itemView.setOnClickListener(null);

                    final String subHeader = noticeItemContainerEntity.getSubHeader();

                    ((TextItemBinding) settingsSubHeaderHolder.getBinding()).textView.setText(subHeader);
                    break;
                }
                case OFFICIAL_NOTICE: {
                    final NoticeItemViewHolder notice = (NoticeItemViewHolder) holder;

                    final ResultEntity resultEntity = noticeItemContainerEntity.getResultEntity();
                    // Returns before binding anything, so the row keeps whatever its recycled
                    // views last showed.
                    if (resultEntity == null) {
                        return;
                    }

                    // Both a null image and a blank string fall back to the no-image placeholder.
                    if (resultEntity.getImage() != null && StringUtils.isNotBlank(resultEntity.getImage())) {
                        ImageLoader
                                .with(context) //
                                .load(resultEntity.getImage()) //
                                .placeholder(R.drawable.app_comn_img_s_noimage) //
                                .centerCrop() //
                                .into(((ImageTextBinding) notice.getBinding()).firstImage);
                    } else {
                        ((ImageTextBinding) notice.getBinding()).firstImage.setImageResource(R.drawable.app_comn_img_s_noimage);
                    }

                    ViewUtils.setTextOrInvisible(((ImageTextBinding) notice.getBinding()).secondText, resultEntity.getTitle());
                    // The first text line is always the fixed notice subtitle, and the second line
                    // holds the notice title.
                    ViewUtils.setTextOrInvisible(((ImageTextBinding) notice.getBinding()).firstText, getString(R.string.notice_sub_text));

                    // secondImage acts as the unread marker: it is hidden once the entity reports
                    // itself as read.
                    if (noticeItemContainerEntity.isRead()) {
                        ((ImageTextBinding) notice.getBinding()).secondImage.setVisibility(View.GONE);
                    } else {
                        ((ImageTextBinding) notice.getBinding()).secondImage.setVisibility(View.VISIBLE);
                    }

                    // The guard passed in goes on to the browser screen together with the notice
                    // ID.
                    ClickListenerUtils.setGuardedClickListener(holder.itemView, (view, clickGuard) -> {
                        requestAndOpenNoticeDetail(resultEntity.getId(), clickGuard);
                    });

                    break;
                }
                case CLOSED_PLACE: {
                    final NoticeItemViewHolder noticeItemViewHolder = (NoticeItemViewHolder) holder;

                    final ClosedPlaceData closedPlaceData = noticeItemContainerEntity.getClosedPlaceData();
                    // Returns before binding anything, so the row keeps whatever its recycled
                    // views last showed.
                    if (closedPlaceData == null) {
                        return;
                    }

                    ((ImageTextBinding) noticeItemViewHolder.getBinding()).firstImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.add_short_dialog_bg));

                    String addMsg;
                    // ClosedPlaceKt.isClosed chooses between the closing message and the
                    // suspending message.
                    if (ClosedPlaceKt.isClosed(closedPlaceData)) {
                        // 閉業
                        addMsg = context.getString(R.string.notice_closed_place_msg_closing);
                    } else {
                        // 休業
                        addMsg = context.getString(R.string.notice_closed_place_msg_suspending);
                    }
                    ViewUtils.setTextOrInvisible(((ImageTextBinding) noticeItemViewHolder.getBinding()).secondText, addMsg);
                    // Loads from the URL in the notification_info_url string resource into the
                    // same firstImage, with a placeholder.
                    ViewUtils.loadImageWithPlaceholder(context, ((ImageTextBinding) noticeItemViewHolder.getBinding()).firstImage, context.getString(R.string.notification_info_url));

                    // Formats month and day without zero padding, followed by the Japanese
                    // abbreviated weekday in parentheses.
                    DateFormat dateFormat = new SimpleDateFormat("M/d(E)", Locale.JAPAN);

                    Date date = new Date();

                    // Date.setTime takes milliseconds since the epoch, so the status change time
                    // is used as such.
                    date.setTime(closedPlaceData.getPoiStatusChangeTime());

                    // The row text is the formatted date, a space, and the place name.
                    String noticeText = dateFormat.format(date) + " " + closedPlaceData.getName();
                    ViewUtils.setTextOrInvisible(((ImageTextBinding) noticeItemViewHolder.getBinding()).firstText, noticeText);

                    if (noticeItemContainerEntity.isRead()) {
                        ((ImageTextBinding) noticeItemViewHolder.getBinding()).secondImage.setVisibility(View.GONE);
                    } else {
                        ((ImageTextBinding) noticeItemViewHolder.getBinding()).secondImage.setVisibility(View.VISIBLE);
                    }

                    ClickListenerUtils.setGuardedClickListener(holder.itemView, (view, clickGuard) -> {
                        // The click does nothing while the fragment has no MainActivity.
                        if (getMainActivity() != null) {
                            // Stays -1 when the place is not found in storage, and that value is
                            // then logged.
                            int index = -1;
                            // 詳細画面に遷移
                            PlaceDetailFragment.open(getMainActivity(), closedPlaceData.getGid(), DetailCommonBundle.FromType.FROM_INFORM);
                            // ストレージから削除
                            List<ClosedPlaceData> placeList = (List<ClosedPlaceData>) StorageManager.readValue(ClosedPlaceStorage.ClosedStorageList);
                            // The stored closed places are scanned by gid, and only the first
                            // match is removed.
                            for (int i = 0; i < placeList.size(); i++) {
                                ClosedPlaceData placeData = placeList.get(i);
                                if (placeData.getGid().equals(closedPlaceData.getGid())) {
                                    // Gives a 1-based position: a match found at i = 2 logs 3.
                                    index = placeList.indexOf(placeData) + 1;
                                    placeList.remove(placeData);
                                    break;
                                }
                            }
                            // The shortened list is written back, and the reload then rebuilds the
                            // rows without this place.
                            StorageManager.write(ClosedPlaceStorage.ClosedStorageList, placeList);
                            mNoticeViewModel.loadNotices();

                            // Logs the click on the "notefy" link of the "notelst" group, using
                            // the position found above.
                            getCustomLoggerManager().logClick("notelst", "notefy", index);
                        }
                    });

                    break;
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // Official notice and closed place rows share item_notice and NoticeItemViewHolder,
            // and any other type returns null.
            switch (viewType) {
                case SETTINGS_SUBHEADER: {
                    final TextItemBinding recyclerViewHeaderBinding = DataBindingUtil.inflate(LayoutInflater.from(context), //
                            R.layout.item_notice_subheader, parent, false);
                    return new SubHeaderViewHolder(recyclerViewHeaderBinding);
                }
                case OFFICIAL_NOTICE:
                case CLOSED_PLACE: {
                    final ImageTextBinding recyclerViewCellBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_notice, parent, false);
                    return new NoticeItemViewHolder(recyclerViewCellBinding);
                }
                case EMG_MESSAGE:
                    return new EmgItemViewHolder(DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_emg, parent, false));
            }
            return null;
        }
    }

}
