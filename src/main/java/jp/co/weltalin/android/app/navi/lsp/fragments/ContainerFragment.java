/*
 * Hosts the map top tab: it inflates the tab layout, reports MapTop as its hierarchy and logger,
 * and signals through a shared settings subject whether it is alive, emitting true from attach
 * until destroy. Its view models come from the activity scope in onActivityCreated and are reused
 * by onForeground and onUltPageCount, so those two assume that step has already run. When it comes
 * back to the foreground as the top view's last fragment, it resets the map UI, refreshes top-card
 * content unless three-row mode is on, and clears search results and markers.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import jp.co.weltalin.android.app.navi.lsp.map.MapUiType;
import jp.co.weltalin.android.app.navi.lsp.massthememap.MassThemeMapListViewModel;
import jp.co.weltalin.android.app.navi.lsp.models.SettingsEntry;
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager;
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.NoticeViewModel;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiListViewModel;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.PoiSearcherViewModel;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.topcard.TopCardViewModel;
import jp.co.weltalin.android.apps.map.R;
import jalronex.MarkerViewModel;

/**
 * タブのコンテナとなるフラグメントです。
 */
public class ContainerFragment extends BaseMapFragment {

    /**
     * Activity-scoped and assigned in onActivityCreated, so it is shared with other fragments of
     * the same activity; here it only triggers notice loading on foreground.
     */
    private NoticeViewModel noticeViewModel;
    /**
     * Activity-scoped and assigned in onActivityCreated; its isModeThree flag gates both the
     * foreground refresh and page counting.
     */
    private TopCardViewModel topCardViewModel;

    @NonNull
    @Override
    public CustomLoggerManager getCustomLoggerManager() {
        return CustomLoggerManager.getMapTopCustomLogger(getMainActivity());
    }

    @Override
    public SpaceId getHierarchyId() {
        return SpaceId.MapTop;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 通知バナー用のViewModel取得
        noticeViewModel = ViewModelProviders.of(getMainActivity()).get(NoticeViewModel.class);
        // topcard用のviewmodelをここで取得しておく
        topCardViewModel = ViewModelProviders.of(getMainActivity()).get(TopCardViewModel.class);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with the false emitted in onDestroy, so subscribers see true only while this
        // fragment is between attach and destroy.
        SettingsEntry.getInstance().getFirstSubject().onNext(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map_view_tab, container, false);
    }

    @Override
    public void onDestroy() {
        // Emitted before super.onDestroy, so the subject flips back while the fragment still
        // exists.
        SettingsEntry.getInstance().getFirstSubject().onNext(false);
        super.onDestroy();
    }

    @Override
    public void onForeground() {
        super.onForeground();

        // All foreground work depends on this fragment being the top view's last fragment;
        // otherwise foregrounding changes nothing here.
        if (getMainActivity().sameAsLastFragmentOnTopView(this)) {
            ViewModelProviders.of(getActivity())
                    .get(MapUiViewModel.class)
                    .getUiType()
                    .setValue(MapUiType.DEFAULT);
            // 3段表示でない場合のみ更新する
            if (!topCardViewModel.isModeThree()) {
                // The list and top-card refresh need at least RESUMED, but loadNotices below still
                // runs when this check fails.
                if (isAtLeastResumed()) {
                    ViewModelProviders.of(getActivity(),
                            new MassThemeMapListViewModel.MassThemeMapListViewModelFactory(12,
                                                                 1,
                                                                 12,
                                                                 null))
                            .get(MassThemeMapListViewModel.class)
                            .refresh();

                    topCardViewModel.refresh(getActivity());
                }
                noticeViewModel.loadNotices();
            }
            // These clears run whether or not three-row mode is on, so returning here always drops
            // the previous POI list, markers and searcher state.
            ViewModelProviders.of(getActivity())
                    .get(PoiListViewModel.class)
                    .getPoiList()
                    .setValue(null);
            ViewModelProviders.of(getActivity())
                    .get(MarkerViewModel.class)
                    .clear();
            ViewModelProviders.of(getActivity())
                    .get(PoiSearcherViewModel.class)
                    .clear();
        }
    }

    @Override
    public void onUltPageCount() {
        // With no map view fragment, no page count is sent at all, in any mode.
        if (getMapViewFragment() == null) {
            return;
        }

        // 3段表示の場合送信しない
        if (!topCardViewModel.isModeThree()) {
            // The base page count goes out only outside three-row mode.
            super.onUltPageCount();
        }
    }
}
