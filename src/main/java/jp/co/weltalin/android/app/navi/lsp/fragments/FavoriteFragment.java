/*
 * Hosts the facility, event and group favorite tabs in a ViewPager joined to a TabLayout, and
 * disables the tabs while the user is logged out. The pager adapter creates the child fragments
 * and records each one, by position, in onViewPagerFocusListeners; page selection uses that record
 * to tell the chosen child it has focus. Focus events that reach this fragment (view-pager focus,
 * coming to the foreground, logging in) are passed on to the current child as parent focus. The
 * hierarchy id is taken from the current child.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.databinding.FavoriteListBinding;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.weltalin.android.app.navi.lsp.models.FavoriteModel;
import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel;
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId;
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2;
import jp.co.weltalin.android.app.navi.lsp.views.listeners.ParentViewPagerFocusListener;
import jp.co.weltalin.android.app.navi.lsp.views.listeners.ViewPagerFocusListener;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

public class FavoriteFragment extends BaseFragment {

    private FavoriteListBinding binding;
    /**
     * The length of this array sets both the page count and the offscreen page limit.
     */
    private final String[] pageTitles = {"facilities", "event", "group"};

    /**
     * Filled by getItem at the position of each page, then read by the page-change listener.
     */
    private List<ViewPagerFocusListener> onViewPagerFocusListeners = new CopyOnWriteArrayList<>();

    @Override
    public SpaceId getHierarchyId() {
        // The current child must be a BaseFragment for this cast; with no child the id is None.
        BaseFragment topChildFragment = (BaseFragment) getCurrentChildViewPagerFragment();
        return (topChildFragment == null) ? SpaceId.None : topChildFragment.getHierarchyId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorite, container, false);
    }

    public Fragment getCurrentChildViewPagerFragment() {
        int viewPagerIndex = binding.viewPager.getCurrentItem();
        // instantiateItem on a FragmentPagerAdapter returns the page fragment already added for
        // that index, or creates it, so this reaches the live child.
        return (Fragment) binding.viewPager.getAdapter().instantiateItem(binding.viewPager, viewPagerIndex);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding = DataBindingUtil.bind(getView());
        initializeViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewPagerFocus() {
        super.onViewPagerFocus();
        sendChildViewPagerFocusEvent();
    }

    @Override
    public void onForeground() {
        super.onForeground();
        if (getMainActivity().sameAsLastFragmentOnTopView(this)) {
            sendChildViewPagerFocusEvent();
        }
    }

    private void initializeViews() {
        //initialize tab
        initializeNormalViews();
        binding.tabLayout.setupWithViewPager(binding.viewPager);
        // A limit of length minus 1 (2 for three pages) keeps every page alive, so no child is
        // destroyed when the user switches tabs.
        binding.viewPager.setOffscreenPageLimit(pageTitles.length - 1);

        binding.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A position already recorded uses the stored listener; otherwise the adapter is
                // asked for the page, and the page is notified only if it is a
                // ViewPagerFocusListener.
                if (position < onViewPagerFocusListeners.size()) {
                    ViewPagerFocusListener listener = onViewPagerFocusListeners.get(position);
                    if (listener != null) {
                        listener.onViewPagerFocus();
                    }
                } else {
                    Object item = binding.viewPager.getAdapter().instantiateItem(binding.viewPager, position);
                    if (item instanceof ViewPagerFocusListener) {
                        ((ViewPagerFocusListener) item).onViewPagerFocus();
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setTabView(0, R.layout.tab_item_favorite_poi);
        setTabView(1, R.layout.tab_item_favorite_event);
        setTabView(2, R.layout.tab_item_favorite_group);
        // Each login-status emission re-applies the tab state, and a login also forwards focus to
        // the current child.
        subscriptions.add(YConnectModel.getInstance().getLoginStatusSubject().subscribe(isLoggedIn -> {
            initializeLoginViews();
            if (isLoggedIn) {
                sendChildViewPagerFocusEvent();
            }
        }, AppLogger2::logThrowable));

        // Applies the login state right away as well, alongside the status subscription.
        initializeLoginViews();
    }

    private void initializeLoginViews() {
        if (YConnectModel.getInstance().isLoggedIn(getActivity())) {
            binding.guideView.setVisibility(View.GONE);
            setTabEnabled(true);
        } else {
            binding.guideView.setVisibility(View.VISIBLE);
            setTabEnabled(false);
            binding.guideView.setOnLoginClickListener(view -> YConnectModel.getInstance().startLoginActivity(getActivity()));
        }
    }

    private void initializeNormalViews() {
        setToolbarToActionBar(R.id.toolbar_layout, R.string.fragment_favorite, getView(), true);
        binding.viewPager.setAdapter(new FavoritePagerAdapter(getChildFragmentManager(), pageTitles));
        binding.favoriteFilterText.setVisibility(View.GONE);
        // 押下の未実装対応
        binding.favoriteSubmitText.setOnClickListener(view ->
                AppLogger2.logError("sort")
        );
        // 押下の未実装対応
        binding.favoriteSortText.setOnClickListener(view ->
                AppLogger2.logError("filter")
        );
    }

    /**
     * Walks the view tree depth-first and sets every descendant view, not the root, to the same
     * enabled state.
     */
    private static void setEnabledRecursively(ViewGroup v, boolean enabled) {
        for (int i = 0; i < v.getChildCount(); i++) {
            View child = v.getChildAt(i);
            child.setEnabled(enabled);
            if (child instanceof ViewGroup) {
                setEnabledRecursively((ViewGroup) child, enabled);
            }
        }
    }

    // ログインしていない場合にタブを無効にする
    private void setTabEnabled(boolean isLoggedIn) {
        // Assumes the TabLayout's first child is the ViewGroup that holds one view per tab.
        ViewGroup tabStrip = (ViewGroup)binding.tabLayout.getChildAt(0);
        int tabCount = tabStrip.getChildCount();

        for (int i = 0; i < tabCount; i++) {
            View tabChild = tabStrip.getChildAt(i);
            // The touch listener returns true while logged out, which consumes the touch so the
            // tab cannot be selected.
            tabChild.setOnTouchListener((view, motionEvent) ->
                !isLoggedIn
            );
            setEnabledRecursively(tabStrip, isLoggedIn);
        }
        // Logged out, the selection indicator uses the transparent color, so no tab appears
        // selected.
        int tabTextColor = isLoggedIn ? R.color.primary_blue : R.color.common_bg_transparent;
        binding.tabLayout.setSelectedTabIndicatorColor(
                ContextCompat.getColor(getContext(), tabTextColor));
    }

    private void setTabView(int position, int resource) {
        TabLayout.Tab tab = binding.tabLayout.getTabAt(position);

        // getTabAt gives null for a position with no tab, and that tab is then left unchanged.
        if (tab == null) {
            return;
        }

        tab.setCustomView(resource);
    }

    /**
     * Only a child that implements ParentViewPagerFocusListener is notified; any other child is
     * ignored.
     */
    private void sendChildViewPagerFocusEvent() {
        Fragment fragment = getCurrentChildViewPagerFragment();
        if (fragment instanceof ParentViewPagerFocusListener) {
            ((ParentViewPagerFocusListener) fragment).onParentViewPagerFocus();
        }
    }

    @Override
    public void onUltPageCount() {
        // NOP
    }

    public class FavoritePagerAdapter extends FragmentPagerAdapter {

        private final String[] titles;

        public FavoritePagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        /**
         * Position 0 is the POI list, 1 the event list and 2 the group list; any other position
         * returns null and records nothing.
         */
        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            switch (position) {
                case 0://施設
                    fragment = FavoriteListFragment.newInstance(FavoriteModel.FavoriteListType.POI);
                    break;
                case 1://イベント
                    fragment = FavoriteListFragment.newInstance(FavoriteModel.FavoriteListType.EVENT);
                    break;
                case 2://グループ
                    fragment = FavoriteGroupListFragment.newInstance();
                    break;
            }

            if (fragment != null) {
                // The fragment is inserted at its page index so that onPageSelected can find it by
                // position.
                onViewPagerFocusListeners.add(position, fragment);
            }
            return fragment;
        }
    }

    public static void open(MainActivity activity) {
        activity.openOuterFragment(new FavoriteFragment());
    }
}
