/*
 * Shows one level of a hierarchical address directory, with a breadcrumb of the names chosen so
 * far and a list of sub-areas fetched for the current area code. The caller passes the area
 * entity, the breadcrumb set and the selected name through open(); onActivityCreated then runs
 * initializeView, which appends the name to the breadcrumb, draws it and starts
 * requestAddressList. The response is merged by wrapInRowEntity into sorted rows with section
 * headers and handed to AddressRowAdapter and the index bar. Tapping a row opens either a deeper
 * AddressDirectoryFragment or the map card, and taps and page views are reported through the
 * beacon and logger helpers.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.databinding.SearchFilterBinding2;

import app.address.AddressDecentIndexModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.app.navi.lsp.models.AddressModel;
import jp.co.weltalin.android.app.navi.lsp.models.entities.address.AddressApiEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.address.AddressDescentRowEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.address.AddressDirectoryEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.address.AddressInitialEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.address.FeatureEntity;
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData;
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam;
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam;
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId;
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink;
import jp.co.weltalin.android.app.navi.lsp.ult.parameter.OptionLinkData;
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2;
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.ConnectionErrorHelper;
import jp.co.weltalin.android.app.navi.lsp.utils.NetworkUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.ResourceUtils;
import jp.co.weltalin.android.app.navi.lsp.views.adapters.AddressIndexBarAdapter;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

public class AddressDirectoryFragment extends BaseFragment {

    /**
     * Bundle keys written by open() and read back by initializeView; both sides must use the same
     * constants.
     */
    private static final String KEY_ADDRESS_ENTITY = "address";
    private static final String KEY_ADDRESS_BREADCRUMB = "breadcrumb";
    private static final String KEY_ADDRESS_SELECTED = "selected";

    /**
     * Bound to the inflated layout in onActivityCreated, so it is null until then and every view
     * access must come after that call.
     */
    private SearchFilterBinding2 binding;
    private List<AddressDirectoryEntity> addressDirectoryEntityList;
    private List<AddressInitialEntity> addressInitialEntityList;

    /**
     * Breadcrumb names in the order they were chosen, ending with the current area's name once
     * initializeView has run; the field stays null until then, which doAddressDirectoryEventBeacon
     * checks for.
     */
    private LinkedHashSet<String> addressHistorySet;

    private AddressRowAdapter addressListAdapter;
    /**
     * Created in onActivityCreated; shows a connection-error overlay whose retry callback re-runs
     * initializeView, and the request callbacks remove or show it.
     */
    private ConnectionErrorHelper errorInjector;

    /**
     * Event names for doEventBeacon: ADDRESS_DTL appends the tapped entity's name to the reported
     * hierarchy, while MAP_DTL reports only the current breadcrumb.
     */
    private enum UltEventParams {
        ADDRESS_DTL("addrdtl"),
        MAP_DTL("mapdtl");

        private final String key;

        UltEventParams(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * Rebuilds the breadcrumb strip from scratch, one inflated unit per name, and ties each unit
     * to the back-stack entry of the fragment that was current when that name was the last one.
     */
    private void attachAddressBreadcrumbView(LinkedHashSet<String> addressSet) {
        binding.flexboxLayout.removeAllViews();
        int addressCount = 0;
        if (addressHistorySet != null) {
            addressCount = addressSet.size();
        }

        String[] addressArray = addressSet.toArray(new String[0]);
        FragmentManager fragmentManager = getFragmentManager();


        // Assumes the last addressCount back-stack entries belong to the breadcrumb levels; e.g. 5
        // entries and 3 names give 2, so names 0, 1 and 2 map to entries 2, 3 and 4.
        int addressStartNumber = fragmentManager.getBackStackEntryCount() - addressCount;

        for (int i = 0; i < addressCount; i++) {
            String address = addressArray[i];
            LinearLayout addressUnitView = (LinearLayout) LayoutInflater
                    .from(getContext())
                    .inflate(R.layout.address_directory_breadcrumb_unit, null, false);
            TextView addressNameView = addressUnitView
                    .findViewById(R.id.address_name);
            LinearLayout icon = addressUnitView
                    .findViewById(R.id.right_arrow);
            addressNameView.setText(address);

            // Captured per unit because the lambda runs later; the index is rechecked against the
            // live back-stack size when tapped, so a stale or negative index pops nothing.
            final int backStackPopIndex = addressStartNumber + i;
            final int loggingNum = i;
            addressNameView.setOnClickListener((view) -> {
                int backStackCount = fragmentManager.getBackStackEntryCount();
                if (backStackPopIndex >= 0 && backStackPopIndex < backStackCount) {
                    FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(backStackPopIndex);
                    // Flag 0 keeps the target entry and pops only the entries above it, so that
                    // level's fragment becomes visible again.
                    fragmentManager.popBackStack(entry.getId(), 0);
                }
                // Beacon positions are 1-based, matching the addrelm links 1 to 3 declared in
                // getPageViewParam.
                final int arrayNum = loggingNum + 1;
                doClickBeacon("nowaddr", "addrelm", arrayNum);
            });

            // 現在表示している地名（その市区町村へ戻るときに使用）はサイズを変える、矢印を消す
            if (i == (addressCount - 1)) {
                icon.setVisibility(View.GONE);
                addressNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.medium_text_size));
                addressNameView.setTypeface(addressNameView.getTypeface(), Typeface.BOLD);
            }
            binding.flexboxLayout.addView(addressUnitView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Reports the address hierarchy as keyed values, one key per level from prefecture downward;
     * it does nothing until the breadcrumb set exists.
     */
    private void doAddressDirectoryEventBeacon(AddressDirectoryEntity entity, UltEventParams event) {

        if (addressHistorySet == null)  {
            return ;
        }

        // Copied so that appending the tapped name never changes the breadcrumb set itself.
        List<String> addressList = new ArrayList<>(addressHistorySet);
        if (event == UltEventParams.ADDRESS_DTL && entity != null) {
            addressList.add(entity.getName());
        }


        int size = addressList.size();

        // The first entry is read without a size check; the name added in initializeView gives the
        // set at least one element once it is non-null.
        String pref = addressList.get(0);
        String city = null;
        String aza = null;
        String other = null;
        String ext1 = null;
        String ext2 = null;
        String ext3 = null;

        // Levels map by position: index 0 pref, 1 city, 2 aza, 3 other, 4 to 6 ext1 to ext3; names
        // past the seventh are not reported. E.g. [Tokyo, Minato] plus a tapped Akasaka fills
        // pref, city and aza only.
        if (size >= 2) {
            city = addressList.get(1);
        }
        if (size >= 3) {
            aza = addressList.get(2);
        }
        if (size >= 4) {
            other = addressList.get(3);
        }
        if (size >= 5) {
            ext1 = addressList.get(4);
        }
        if (size >= 6) {
            ext2 = addressList.get(5);
        }
        if (size >= 7) {
            ext3 = addressList.get(6);
        }


        // Only levels that exist are put, so a two-level list sends just pref and city rather than
        // null values.
        HashMap<String, String> beacon = new HashMap<>();

        beacon.put("pref", pref);
        if (city != null) {
            beacon.put("city", city);
        }
        if (aza != null) {
            beacon.put("aza", aza);
        }
        if (other != null) {
            beacon.put("other", other);
        }
        if (ext1 != null) {
            beacon.put("ext1", ext1);
        }
        if (ext2 != null) {
            beacon.put("ext2", ext2);
        }
        if (ext3 != null) {
            beacon.put("ext3", ext3);
        }

        doEventBeacon(event.getKey(), beacon);
    }


    /**
     * List adapter that keeps its own row list instead of the ArrayAdapter storage, so getItem,
     * getCount and getView all read the rows field.
     */
    private class AddressRowAdapter extends ArrayAdapter<AddressDescentRowEntity> {

        private ArrayList<AddressDescentRowEntity> rows = new ArrayList<>();
        private final LayoutInflater inflater;

        AddressRowAdapter(Context context) {
            super(context, 0);
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Appends to the existing rows instead of replacing them, and only rows whose
         * isSelectable() returns false are kept.
         */
        private void addRows(List<AddressDescentRowEntity> rows) {
            int i = 0;
            final int rowSize = rows.size();
            while (i < rowSize) {
                AddressDescentRowEntity row = rows.get(i);
                if (!row.isSelectable()) {
                    this.rows.add(row);
                }
                i++;
            }
        }

        private void openNextDirectory(final AddressDescentRowEntity row, String pageName,
                                    AddressDirectoryEntity directory, View v) {

            // The next fragment gets its own copy because its initializeView adds its name to the
            // set it receives; sharing this set would also lengthen this level's breadcrumb.
            LinkedHashSet<String> newAddressList = new LinkedHashSet<>(addressHistorySet);
            // row.getDirectory() is passed to the new fragment, and pageName becomes the name it
            // appends to the breadcrumb.
            open(getMainActivity(), row.getDirectory(), newAddressList, pageName);
            doAddressDirectoryEventBeacon(directory, UltEventParams.ADDRESS_DTL);
            // The position was fixed in wrapInRowEntity as the 1-based index in the API's
            // directory list, not the row's place after sorting.
            doClickBeacon("address", "list", row.getPosition());
        }

        /**
         * Used for leaf areas that have no deeper level: opens the map card for the area and logs
         * the same hierarchy event as a drill-down, plus a showmap click.
         */
        private void openMap(AddressDirectoryEntity directory, View view) {
            PoiCardFragment.open(getMainActivity(), directory, "addr");
            doAddressDirectoryEventBeacon(directory, UltEventParams.ADDRESS_DTL);
            doClickBeacon("mapbtn", "showmap", 0);
        }

        @Nullable
        @Override
        public AddressDescentRowEntity getItem(int position) {
            if (rows != null) {
                return rows.get(position);
            }
            return null;
        }

        /**
         * Every row reports id 0.
         */
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        /**
         * Inflates a new view on each call and does not reuse convertView for content or header
         * rows; the row type decides the layout, click behaviour and the text set on R.id.name at
         * the end.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final AddressDescentRowEntity item = getItem(position);
            if (item == null) {
                return convertView;
            }
            View newView;
            String pageName = "";

            // CONTENT rows carry a directory entity and are tappable; SECTION_HEADER rows carry
            // only a label.
            switch (item.getType()) {
                case CONTENT: {
                    final AddressDirectoryEntity directoryEntity = item.getDirectory();
                    if (directoryEntity != null) {
                        pageName = directoryEntity.getName();
                    }
                    newView = inflater.inflate(R.layout.address_search_list_row, parent, false);
                    if (directoryEntity != null) {
                        // isNext() decides whether a tap drills down to another
                        // AddressDirectoryFragment or, in the else branch, opens the map.
                        if (directoryEntity.isNext()) {
                            final String finalName = pageName;
                            newView.setOnClickListener((view) -> {
                                openNextDirectory(item, finalName, directoryEntity, view);
                            });
                        } else {
                            // 次のディレクトリがない場合地図アイコンを表示
                            ImageView address_indicator = newView.findViewById(R.id.pin_address_indicator_bottom_layer);
                            ImageView next_indicator = newView.findViewById(R.id.arrow_address_indicator_under_layer);
                            address_indicator.setVisibility(View.VISIBLE);
                            next_indicator.setVisibility(View.GONE);
                            newView.setOnClickListener((view) -> {
                                openMap(directoryEntity, view);
                            });
                        }
                    }
                    // 読み仮名があれば表示
                    String kana = null;
                    if (directoryEntity != null) {
                        kana = directoryEntity.getKana();
                    }
                    TextView kanaTv = newView.findViewById(R.id.kana);
                    if (kana != null && kana.length() > 0) {
                        kanaTv.setVisibility(View.VISIBLE);
                        kanaTv.setText(kana);
                    }
                    break;
                }
                case SECTION_HEADER: {
                    newView = inflater.inflate(R.layout.address_search_list_row_section, parent, false);
                    // The others label is shown as is, while any other initial is formatted
                    // through the address_directory_final_name resource.
                    if (item.getText().equals(getAddressLabelOthers())) {
                        pageName = item.getText();
                    } else {
                        pageName = ResourceUtils.getFormattedString(R.string.address_directory_final_name, item.getText());
                    }
                    break;
                }
                default: {
                    // For any other row type the recycled view is returned as is, and its name
                    // text is still overwritten below.
                    newView = convertView;
                    break;
                }
            }

            TextView nameView = newView.findViewById(R.id.name);
            nameView.setText(pageName);
            return newView;
        }
    }


    private static String getExceptAddressLabelAll() {
        return ResourceUtils.getString(R.string.address_directory_label_all);
    }

    private static String getAddressLabelOthers() {
        return ResourceUtils.getString(R.string.address_directory_label_others);
    }


    /**
     * Builds index-bar items from the merged rows and shows the bar only when it would have
     * something useful; the two icons change images as the bar scrolls.
     */
    private void initAddressIndexBar(List<AddressDescentRowEntity> rows, ImageView iconFirst, ImageView iconSecond) {
        final AddressIndexBarAdapter adapter = new AddressIndexBarAdapter(getContext(), binding.listView, getHierarchyId(), getCustomLoggerManager());
        final List<AddressDecentIndexModel> indexItems = adapter.buildIndexItems(rows);

        // Set when any item is neither the others label nor empty; a list with only others or
        // empty initials leaves the bar hidden.
        boolean hasIndexItem = false;

        for (AddressDecentIndexModel indexItem : indexItems) {
            // 「その他」か空の項目しかない場合はINDEXバーを表示しない
            if (!indexItem.getLabel().equals(getAddressLabelOthers()) && !indexItem.isEmpty()) {
                hasIndexItem = true;
                break;
            }
        }

        // INDEXバーを表示しないものがあればここで終了
        if (!hasIndexItem) {
            return;
        }

        binding.searchHeader.container.setVisibility(View.VISIBLE);

        // Items are added only after the check, so a hidden bar is never given an adapter or
        // scroll listener.
        adapter.addAll(indexItems);

        binding.searchHeader.listView.setAdapter(adapter);
        binding.searchHeader.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The first icon parameter gets the up images, disabled when the first item is
                // visible at the top.
                if (firstVisibleItem == 0) {
                    iconFirst.setImageResource(R.drawable.map_comn_btn_indoor_up_disable);
                } else {
                    iconFirst.setImageResource(R.drawable.map_comn_btn_indoor_up);
                }

                // The second icon parameter gets the down images, disabled when the last item is
                // visible; e.g. 10 items with first 6 and 4 visible reaches the end.
                if (totalItemCount == firstVisibleItem + visibleItemCount) {
                    iconSecond.setImageResource(R.drawable.map_comn_btn_indoor_down_disable);
                } else {
                    iconSecond.setImageResource(R.drawable.map_comn_btn_indoor_down);
                }
            }
        });

    }

    /**
     * Reads the arguments given to open(), finishes the breadcrumb, attaches a fresh adapter and
     * starts the request; it also runs again from the error helper's retry callback.
     */
    private void initializeView() {
        final Bundle args = getArguments();
        addressHistorySet = (LinkedHashSet<String>) args.getSerializable(KEY_ADDRESS_BREADCRUMB);
        String nowAddressName = args.getString(KEY_ADDRESS_SELECTED);
        // Adding to a LinkedHashSet is ignored when the name is already present, so a retry does
        // not duplicate the last breadcrumb entry.
        addressHistorySet.add(nowAddressName);

        attachAddressBreadcrumbView(addressHistorySet);

        final AddressDirectoryEntity directoryEntity = (AddressDirectoryEntity) args.getSerializable(KEY_ADDRESS_ENTITY);
        addressListAdapter = new AddressRowAdapter(getContext());
        binding.listView.setAdapter(addressListAdapter);

        if (directoryEntity != null) {
            requestAddressList(directoryEntity);

            // Tapping the title opens the map for the current area; with a null entity and MAP_DTL
            // the beacon reports only the breadcrumb.
            ClickListenerUtils.setThrottledClickListener(binding.titleView, (v) -> {
                PoiCardFragment.open(getMainActivity(), directoryEntity, "addr");
                doAddressDirectoryEventBeacon(null, UltEventParams.MAP_DTL);
                doClickBeacon("mapbtn", "showmap", 0);
            });
        }
    }

    /**
     * Fetches the sub-areas of the given area and, on success, fills the list, builds the index
     * bar and logs which list and index positions were shown.
     */
    private void requestAddressList(final AddressDirectoryEntity addressDirectoryEntity) {
        AddressModel.AddressParamsBuilder builder = new AddressModel.AddressParamsBuilder()
                .ac(addressDirectoryEntity.getAreaCode())
                .detail("true");
        Map<String, String> params = builder.build();
        // Added to the map after build(), so these values are sent alongside those the builder
        // produced.
        params.put("scope", "full");
        params.put("level", "1");

        if (addressDirectoryEntity.getAzaCode() != null) {
            builder.az(addressDirectoryEntity.getAzaCode());
        }

        // Success removes any error overlay and failure shows it; a thrown error then reaches
        // AppLogger2 through the subscribe error handler.
        subscriptions.add(new AddressModel().getAddress(params)
                .doOnSuccess((entity) -> errorInjector.removeView())
                .doOnError((e) -> errorInjector.show())
                .subscribe((addressApiEntity) -> {
                    // Only the first feature of the response is read, for both the directory
                    // entries and the initial labels.
                    addressDirectoryEntityList = addressApiEntity.getFeature().get(0).getProperty().getAddressDirectory();
                    addressInitialEntityList = addressApiEntity.getFeature().get(0).getProperty().getAddressInitial();
                    // Either list missing is treated as an error, and nothing is added to the
                    // adapter.
                    if (addressInitialEntityList == null || addressDirectoryEntityList == null) {
                        errorInjector.show();
                    } else {
                        List<AddressDescentRowEntity> nextPageEntity = wrapInRowEntity(addressInitialEntityList, addressDirectoryEntityList);

                        addressListAdapter.addRows(nextPageEntity);
                        addressListAdapter.notifyDataSetChanged();
                        initAddressIndexBar(nextPageEntity, binding.searchHeader.iconSecond, binding.searchHeader.iconFirst);
                        // One PosData per shown item, indexed from 0, for the address list and the
                        // index bar, so the logger knows how many positions each link group has.
                        ArrayList<OptionLinkData> listLinkData = new ArrayList<>();

                        List<OptionLinkData.PosData> addressPosList = new ArrayList<>();
                        for (int i = 0; i < addressDirectoryEntityList.size(); i++) {
                            addressPosList.add(new OptionLinkData.PosData(i, new HashMap<>()));
                        }

                        listLinkData.add(new OptionLinkData("address","list", addressPosList));

                        List<OptionLinkData.PosData> srchbarPosList = new ArrayList<>();
                        for (int i = 0; i < addressInitialEntityList.size(); i++) {
                            srchbarPosList.add(new OptionLinkData.PosData(i, new HashMap<>()));
                        }

                        listLinkData.add(new OptionLinkData("srchbar", "barlist", srchbarPosList));

                        getCustomLoggerManager().logViewWithLinkData(listLinkData);
                    }

                }, AppLogger2::logThrowable));
    }



    /**
     * Merges initial labels, used as section headers, and directory entries into one list sorted
     * by text, with everything labelled others appended at the end in arrival order.
     */
    private List<AddressDescentRowEntity> wrapInRowEntity(List<AddressInitialEntity> addressInitialEntityList, List<AddressDirectoryEntity> addressDirectoryEntityList) {
        List<AddressDescentRowEntity> rowEntityList = new ArrayList<>();
        List<AddressDescentRowEntity> rowEntityListOthers = new ArrayList<>();

        // 「全て」のラベルは除外する
        for (AddressInitialEntity entity : addressInitialEntityList) {
            // The all label is dropped entirely and produces no header row.
            if (entity.getLabel().equals(getExceptAddressLabelAll())) {
                continue;
            }
            if (entity.getLabel().equals(getAddressLabelOthers())) {
                // その他の位置はソートしないで最後に追加
                rowEntityListOthers.add(new AddressDescentRowEntity(getString(R.string.address_directory_label_others), entity.isEmpty()));
            } else {
                rowEntityList.add(new AddressDescentRowEntity(entity.getLabel(), entity.isEmpty()));
            }
        }

        // APIから取得した結果について処理
        AddressDirectoryEntity nowEntity;

        for (int i = 0; i < addressDirectoryEntityList.size(); i++) {
            nowEntity = addressDirectoryEntityList.get(i);
            if (nowEntity.getLabel().equals(getAddressLabelOthers())) {
                // i + 1 stores the entry's 1-based position in the API list, which
                // openNextDirectory later reports as the click position.
                rowEntityListOthers.add(new AddressDescentRowEntity(nowEntity, i+1));
            } else {
                rowEntityList.add(new AddressDescentRowEntity(nowEntity, i+1));
            }
        }

        // Sorting uses String.compareTo on the row text and List sorting is stable, so rows with
        // equal text keep their insertion order, with headers ahead of entries.
        Collections.sort(rowEntityList, (x, y) -> x.getText().compareTo(y.getText()));
        rowEntityList.addAll(rowEntityListOthers);
        return rowEntityList;
    }


    /**
     * Packs the area entity, the caller's breadcrumb set and the name to append into the
     * arguments, then shows the fragment through the activity.
     */
    public static void open(MainActivity activity, AddressDirectoryEntity entity, LinkedHashSet<String> addressSet, String addressName) {
        Fragment fragment = new AddressDirectoryFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_ADDRESS_ENTITY, entity);
        bundle.putSerializable(KEY_ADDRESS_BREADCRUMB, addressSet);
        bundle.putString(KEY_ADDRESS_SELECTED, addressName);
        fragment.setArguments(bundle);
        activity.openOuterFragment(fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_address_directory, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binds the view returned by onCreateView, so the binding exists only after the view has
        // been created.
        binding = DataBindingUtil.bind(getView());

        setToolbarToActionBar(R.id.toolbar_layout, R.string.fragment_address_select_title, getView());

        // The retry callback re-runs initializeView, which attaches a new adapter and issues a new
        // request.
        errorInjector = new ConnectionErrorHelper(getAppCompatActivity(), binding.contentFrame,
                getString(R.string.fragment_address_select_title), false,
                (v) -> initializeView());
        // With no network the request is not attempted and the error overlay is shown straight
        // away.
        if (NetworkUtils.isConnected()) {
            initializeView();
        } else {
            errorInjector.show();
        }
    }

    @Override
    public SpaceId getHierarchyId() {
        return SpaceId.AddressList;
    }

    @Override
    public PageViewParam getPageViewParam() {
        // Page-view parameters mark this screen as a list page of address content.
        HashMap<String, PageParam> pageParam = new HashMap<>();
        pageParam.put("pagetype", new PageParam("list", true));
        pageParam.put("conttype", new PageParam("addr", true));

        // Declares the link slots that can be clicked: the back button, breadcrumb elements 1 to
        // 3, the map button and the two index-bar arrows.
        List<LinkData> linkDataList = Arrays.asList(
                new LinkData("hed",
                        false,
                        Arrays.asList(new UltLink("bckbtn", "0"))),
                new LinkData("nowaddr",
                        false,
                        Arrays.asList(
                                new UltLink("addrelm", "1"),
                                new UltLink("addrelm", "2"),
                                new UltLink("addrelm", "3"))),
                new LinkData("mapbtn",
                        false,
                        Arrays.asList(
                                new UltLink("showmap", "0"))),
                new LinkData("srchbar",
                        false,
                        Arrays.asList(
                                new UltLink("arrowbtn", "1"),
                                new UltLink("arrowbtn", "2")))
        );

        return new PageViewParam(
                "住所選択画面（リスト）",
                "AddressList",
                true,
                pageParam,
                linkDataList);
    }
}
