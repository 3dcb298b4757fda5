/*
 * Shows an address area picker: it loads area data from a raw JSON resource, flattens it into
 * section header and content rows, and displays them in a list with a side index bar whose arrow
 * icons follow its scroll position. Tapping a content row opens AddressDirectoryFragment for that
 * entry and sends click and event beacons. onCreateView inflates the view, onViewCreated sets up
 * the toolbar and status bar margin, and onActivityCreated does data binding, list and index bar
 * setup. getPageViewParam and getHierarchyId describe the screen for logging.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments;

import androidx.databinding.DataBindingUtil;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.address.AddressDecentIndexModel;
import app.databinding.ListBinding;
import app.databinding.ListPageBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import jp.co.weltalin.android.app.navi.lsp.models.entities.address.AddressAreaEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.address.AddressDescentRowEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.address.AddressDirectoryEntity;
import jp.co.weltalin.android.app.navi.lsp.models.entities.address.AddressInitialEntity;
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager;
import jp.co.weltalin.android.app.navi.lsp.ult.LinkData;
import jp.co.weltalin.android.app.navi.lsp.ult.PageParam;
import jp.co.weltalin.android.app.navi.lsp.ult.PageViewParam;
import jp.co.weltalin.android.app.navi.lsp.ult.RangeUtils;
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId;
import jp.co.weltalin.android.app.navi.lsp.ult.UltLink;
import jp.co.weltalin.android.app.navi.lsp.utils.AssetJsonLoader;
import jp.co.weltalin.android.app.navi.lsp.utils.ClickListenerUtils;
import jp.co.weltalin.android.app.navi.lsp.utils.ScreenUtils;
import jp.co.weltalin.android.app.navi.lsp.views.adapters.AddressIndexBarAdapter;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

public class AddressAreaSearchFragment extends BaseFragment {

    private ListPageBinding binding;
    private AddressSearchListAdapter addressSearchListAdapter;

    public static AddressAreaSearchFragment newInstance() {
        return new AddressAreaSearchFragment();
    }

    /**
     * Builds a new instance and passes it to the activity's openOuterFragment; newInstance only
     * builds one.
     */
    public static void open(MainActivity activity) {
        activity.openOuterFragment(new AddressAreaSearchFragment());
    }

    /**
     * 住所データをセクション見出しとともにRowEntityのリストに整形する
     * @return 整形された住所データのリスト
     */
    private List<AddressDescentRowEntity> wrapAddressDirectoryDataInRowEntity() {
        // Initial entities and directory lists are parallel by index: directoryEntitiesList needs
        // an entry for every initial, or get(i) throws IndexOutOfBoundsException.
        AddressAreaEntity entity = AssetJsonLoader.loadAddressArea(getContext(), R.raw.address_directory_area);

        List<AddressInitialEntity> initialEntityList = entity.getInitialEntityList();
        List<List<AddressDirectoryEntity>> directoryEntitiesList = entity.getDirectoryEntitiesList();

        List<AddressDescentRowEntity> listData = new ArrayList<>();
        for (int i = 0; i < initialEntityList.size(); i++) {
            AddressInitialEntity initial = initialEntityList.get(i);
            // A header row labelled with the initial comes before that initial's entries.
            listData.add(new AddressDescentRowEntity(initial.getLabel(), false));

            List<AddressDirectoryEntity> ds = directoryEntitiesList.get(i);
            // The counter restarts for each section, so entries are numbered from 1 within their
            // section; e.g. initials A (2 entries) and B (1 entry) give header A, A-entry 1,
            // A-entry 2, header B, B-entry 1.
            int j = 0;
            for (AddressDirectoryEntity d : ds) {
                listData.add(new AddressDescentRowEntity(d, ++j));
            }
        }

        return listData;
    }

    /**
     * 検索画面のリスト本体のAdapter
     */
    private class AddressSearchListAdapter extends ArrayAdapter<AddressDescentRowEntity> {

        private final LayoutInflater inflater;
        /**
         * Rows live in this list rather than in ArrayAdapter's own storage, which is why getItem
         * and getCount are overridden to read it.
         */
        private List<AddressDescentRowEntity> items = new ArrayList<>();

        AddressSearchListAdapter(Context context) {
            super(context, 0);
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Sends no change notification; it is called before the adapter is attached to the list
         * view.
         */
        private void addItems(List<AddressDescentRowEntity> items) {
            this.items.addAll(items);
        }

        private void onItemClick(AddressDescentRowEntity item, String param, View view) {
            // An empty path set is passed to the directory screen together with the row's
            // directory and its display name.
            LinkedHashSet<String> path = new LinkedHashSet<>();
            AddressDirectoryFragment.open(getMainActivity(), item.getDirectory(), path, param);

            // Click beacon for the "address" list with the row's position, then an "addrdtl" event
            // beacon with the directory name under "pref".
            doClickBeacon("address", "list", item.getPosition());

            HashMap<String, String> map = new HashMap<>();
            map.put("pref", item.getDirectory().getName());
            doEventBeacon("addrdtl", map);
        }

        @Override
        public AddressDescentRowEntity getItem(int position) {
            return items != null ? items.get(position) : null;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call, so convertView is not reused; header rows
            // show their text and get no click listener.
            final AddressDescentRowEntity item = getItem(position);

            String param = "";
            switch (item.getType()) {
                case SECTION_HEADER:
                    convertView = inflater.inflate(R.layout.address_search_list_row_section, parent, false);
                    param = item.getText();
                    break;
                case CONTENT:
                    // For content rows the label is the directory name, left empty when the row
                    // has no directory.
                    AddressDirectoryEntity directory = item.getDirectory();
                    if (directory != null) {
                        param = directory.getName();
                    }

                    convertView = inflater.inflate(R.layout.address_search_list_row, parent, false);

                    final String p = param;
                    // The label is copied into a final local because the lambda can only capture
                    // effectively final variables.
                    ClickListenerUtils.setThrottledClickListener(convertView, v -> onItemClick(item, p, v));

                    break;
                default:
                    break;
            }

            ((TextView) (convertView.findViewById(R.id.name))).setText(param);

            return convertView;
        }
    }

    /**
     * 索引バーの初期化
     *
     * @param originalIndex 索引バーの文字列の元となるList
     * @param up            上方向の矢印のImageView
     * @param down          下方向の矢印のImageView
     */
    private void initAddressIndexBar(List<AddressDescentRowEntity> originalIndex, ImageView up, ImageView down) {
        // The index bar list is always shown, but its container becomes visible only when
        // buildIndexItems returns at least one entry.
        binding.includedStatusBar.listView.setVisibility(View.VISIBLE);
        //索引バーの初期化とlistViewとのバインド
        AddressIndexBarAdapter addressIndexBarAdapter = new AddressIndexBarAdapter(requireContext(), binding.listView, getHierarchyId(), getCustomLoggerManager());
        List<AddressDecentIndexModel> address = addressIndexBarAdapter.buildIndexItems(originalIndex);

        if (address.size() > 0) {
            binding.includedStatusBar.container.setVisibility(View.VISIBLE);

            addressIndexBarAdapter.addAll(address);
            binding.includedStatusBar.listView.setAdapter(addressIndexBarAdapter);
        }
        binding.includedStatusBar.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The up arrow is disabled only while the first index item is at the top.
                if (firstVisibleItem == 0) {
                    up.setImageResource(R.drawable.map_comn_btn_indoor_up_disable);
                } else {
                    up.setImageResource(R.drawable.map_comn_btn_indoor_up);
                }
                // The down arrow is disabled when the last visible item is the last one; e.g.
                // total 11, first 3, visible 8 gives 3 + 8 = 11.
                if (totalItemCount == firstVisibleItem + visibleItemCount) {
                    down.setImageResource(R.drawable.map_comn_btn_indoor_down_disable);
                } else {
                    down.setImageResource(R.drawable.map_comn_btn_indoor_down);
                }
            }
        });
    }

    @Override
    public SpaceId getHierarchyId() {
        // Names this screen SearchAddress for logging; it is also passed to the index bar adapter.
        return SpaceId.SearchAddress;
    }

    @Override
    public PageViewParam getPageViewParam() {
        HashMap<String, PageParam> pvParam = new HashMap<>();
        pvParam.put("pagetype", new PageParam("search", true));
        pvParam.put("conttype", new PageParam("addr", true));
        // Link groups match the clickable parts: the header back button, list positions from
        // RangeUtils.range(1, 47), the two search bar arrow buttons labelled 1 and 2, and bar list
        // positions from RangeUtils.range(1, 11).
        return new PageViewParam(
                "検索トップ画面（住所検索）",
                "SearchAddress",
                true,
                pvParam,
                Arrays.asList(
                        new LinkData("hed", false, Arrays.asList(
                                new UltLink("bckbtn", "0")
                        )),
                        new LinkData("address", false, CustomLoggerManager.createLinkListFromPos(
                                "list", RangeUtils.range(1, 47)
                        )),
                        new LinkData("srchbar", false, Arrays.asList(
                                new UltLink("arrowbtn", "1"),
                                new UltLink("arrowbtn", "2")
                        )),
                        new LinkData("srchbar", false, CustomLoggerManager.createLinkListFromPos(
                                "barlist", RangeUtils.range(1, 11)
                        ))
                )
        );
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view was inflated in onCreateView without data binding, so it is bound here; binding
        // must exist before the list and index bar setup below.
        binding = (ListPageBinding) DataBindingUtil.bind(getView());

        List<AddressDescentRowEntity> listData = wrapAddressDirectoryDataInRowEntity();

        addressSearchListAdapter = new AddressSearchListAdapter(getContext());
        // Rows are added before setAdapter, so no change notification is needed.
        addressSearchListAdapter.addItems(listData);
        binding.listView.setAdapter(addressSearchListAdapter);

        ListBinding indexBar = binding.includedStatusBar;
        // iconSecond is passed as the up arrow and iconFirst as the down arrow.
        initAddressIndexBar(listData, indexBar.iconSecond, indexBar.iconFirst);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Plain inflation; data binding is attached later in onActivityCreated.
        return inflater.inflate(R.layout.fragment_address_search, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        setToolbarToActionBar(R.id.toolbar_layout,
                R.string.fragment_address_select_title,
                view,
                true);

        // The status bar margin is applied only while the fragment is attached to an activity;
        // super.onViewCreated runs after both setup steps.
        if (getActivity() != null) {
            ScreenUtils.setStatusBarMargin(getActivity(), view, R.id.toolbar_layout);
        }

        super.onViewCreated(view, savedInstanceState);
    }
}
