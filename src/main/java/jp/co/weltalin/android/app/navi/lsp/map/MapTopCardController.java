/*
 * Keeps the bottom-sheet top card in step with TopCardViewModel, whose mode LiveData holds
 * CommonBottomSheetBehavior states. The constructor registers observers: a mode change calls
 * animateToState, which sets the behavior state and moves the top and bottom views, and a count
 * change applies one visibility to all three views. setupTopCard adds the fragment and the scroll
 * listeners. attachBottomSheetCallback installs a callback that writes settled states back into
 * the mode, logs card moves, and during slides pushes layer-button visibility, card height and
 * padding into MapUiViewModel. While the owner is active, mode writes from the callback also reach
 * animateToState through the observer.
 */
package jp.co.weltalin.android.app.navi.lsp.map;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import java.util.HashMap;

import app.mapui.LayerButtonVisibility;
import jp.co.weltalin.android.app.navi.lsp.foryou.listcard.TopCardPeekController;
import jp.co.weltalin.android.app.navi.lsp.fragments.MapViewFragment;
import jp.co.weltalin.android.app.navi.lsp.fragments.TopCardFragment;
import jp.co.weltalin.android.app.navi.lsp.massthememap.MassThemeMapListViewModel;
import jp.co.weltalin.android.app.navi.lsp.pickuptheme.ThemeConfigFileViewModel;
import jp.co.weltalin.android.app.navi.lsp.topcard.MassThemeMapUltLogger;
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager;
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.MapUiViewModel;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.topcard.TopCardViewModel;
import jp.co.weltalin.android.app.navi.lsp.views.bottomsheetbehavior.CommonBottomSheetBehavior;
import jp.co.weltalin.android.app.navi.lsp.views.bottomsheetbehavior.TopCardBottomSheetBehavior;
import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import app.mapui.MapUiEvent;

/**
 * MapViewFragment に表示する TopCardFragment に関する処理を担当するクラス
 */
public class MapTopCardController {
    private final MainActivity activity;
    private final TopCardViewModel topCardViewModel;
    private final MapUiViewModel mapUiViewModel;
    private final MassThemeMapListViewModel massThemeMapListViewModel;
    private final ThemeConfigFileViewModel themeConfigFileViewModel;
    private final TopCardBottomSheetBehavior bottomSheetBehavior;
    private final NestedScrollView scrollView;
    private final View topView;
    private final LinearLayout sheetLayout;
    private final View bottomView;
    private final Resources resources;
    private final MapUiType mapUiType;
    private final CustomLoggerManager loggerManager;
    private final MassThemeMapUltLogger spaceTracker;
    /**
     * Handles peek heights and card fading, and is built on the same behavior, scroll view and
     * bottom view.
     */
    private final TopCardPeekController nearMeController;

    /**
     * Holds the last clamped offset seen by onSlide. A clamped offset is never above 0, so this
     * starting value ensures the first slide updates the layout.
     */
    private float lastSlideOffset = Float.MAX_VALUE;

    public MapTopCardController(final MainActivity activity,
                                final LifecycleOwner lifecycleOwner,
                                final LinearLayout sheetLayout,
                                final View topView,
                                final NestedScrollView scrollView,
                                final View bottomView,
                                final Resources resources,
                                final CustomLoggerManager loggerManager,
                                final MapUiType mapUiType) {
        this.activity = activity;
        this.scrollView = scrollView;
        this.sheetLayout = sheetLayout;
        this.topView = topView;
        this.bottomView = bottomView;
        this.topCardViewModel = ViewModelProviders.of(activity)
                .get(TopCardViewModel.class);
        this.mapUiViewModel = ViewModelProviders.of(activity)
                .get(MapUiViewModel.class);
        // The factory is used only if the activity's store has no MassThemeMapListViewModel yet.
        // Otherwise the existing instance is returned unchanged.
        this.massThemeMapListViewModel = ViewModelProviders.of(
                activity,
                new MassThemeMapListViewModel.MassThemeMapListViewModelFactory(
                        12,
                        1,
                        12,
                        null)
        ).get(MassThemeMapListViewModel.class);
        themeConfigFileViewModel = new ViewModelProvider(
                activity,
                new ViewModelProvider.NewInstanceFactory()
        ).get(ThemeConfigFileViewModel.class);
        // The sheet's behavior must be a TopCardBottomSheetBehavior, or this cast throws
        // ClassCastException.
        bottomSheetBehavior = (TopCardBottomSheetBehavior) CommonBottomSheetBehavior.from(sheetLayout);
        this.resources = resources;
        this.mapUiType = mapUiType;
        this.loggerManager = loggerManager;
        this.spaceTracker = new MassThemeMapUltLogger(SpaceId.MapTop);

        // Both observers are bound to lifecycleOwner. They get the latest value when it becomes
        // active and stop when it is destroyed.
        topCardViewModel.getMode().observe(lifecycleOwner, mode -> animateToState(topView, bottomView, sheetLayout, mode));
        topCardViewModel.getCount().observe(lifecycleOwner, count -> applyVisibility(bottomView, sheetLayout, topView, count));

        nearMeController = new TopCardPeekController(bottomSheetBehavior, resources, scrollView, bottomView);
    }

    /**
     * タッチ処理の前に Listener で呼ばれる
     *
     * @param v 呼ばれたViewのインスタンス
     * @param event 発生イベントのインスタンス
     * @return タッチイベントを消費する場合 : true 消費しない場合 : false
     */
    private boolean isTouchEnabled(View v, MotionEvent event) {
        // Returning true consumes the touch, so the scroll view does not scroll it. Touch
        // scrolling therefore passes through only in mode three.
        return !topCardViewModel.isModeThree();
    }

    private void onScrollChanged(final NestedScrollView v, final int scrollX,
                                 final int scrollY, final int oldScrollX, final int oldScrollY) {
        if (activity.isDestroyed()) {
            return;
        }
        // isModeThree 以外ではスクロール位置を 0,0 に戻す
        if (!topCardViewModel.isModeThree()) {
            scrollView.smoothScrollTo(0, 0);
        }
    }

    private void animateToState(final View topView,
                                final View bottomView,
                                final LinearLayout sheetLayout,
                                final Integer mode) {
        // Does nothing while the mode has no value. Otherwise the mode is handed straight to the
        // behavior as a state constant.
        if (mode == null) {
            return;
        }
        bottomSheetBehavior.setState(mode);
        if (mode == CommonBottomSheetBehavior.STATE_HIDDEN) {
            // The hidden state pushes the top view down by its own height and the bottom view by
            // its height plus the sheet's. For example, a 100px bottom view and a 400px sheet give
            // a 500px shift.
            topView.animate()
                    .translationY(topView.getHeight());
            int nearMeBottom = bottomView.getHeight();
            bottomView.animate()
                    .translationY(nearMeBottom + sheetLayout.getHeight());
        } else {
            // Any other state returns both views to their resting positions.
            topView.animate()
                    .translationY(0);
            bottomView.animate()
                    .translationY(0);
        }
    }

    /**
     * count carries a View visibility constant, which is applied unchanged to all three views. A
     * null count is ignored.
     */
    private static void applyVisibility(final View bottomView,
                                        final LinearLayout sheetLayout,
                                        final View topView,
                                        final Integer visibility) {
        if (visibility == null) {
            return;
        }
        bottomView.setVisibility(visibility);
        sheetLayout.setVisibility(visibility);
        topView.setVisibility(visibility);
    }

    /**
     * The pickup theme container must exist inside the scroll view, because its getTop() is used
     * as the scroll target.
     */
    public void scrollToPickupTheme() {
        final View pickupTheme = scrollView.findViewById(R.id.pickup_theme_container);
        scrollView.smoothScrollTo(0, pickupTheme.getTop());
    }

    private MapViewFragment getMapViewFragment() {
        return (MapViewFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_map);
    }

    /**
     * Looks the fragment up through the map fragment's child manager. Returns null if either
     * fragment is absent, and every caller checks for that.
     */
    private TopCardFragment getTopCardFragment() {
        final MapViewFragment mapViewFragment = getMapViewFragment();
        if (mapViewFragment == null) {
            return null;
        }
        final FragmentManager childFragmentManager = mapViewFragment.getChildFragmentManager();
        return (TopCardFragment) childFragmentManager.findFragmentById(R.id.top_card_layout);
    }

    /**
     * Jumps to the top at once, then scrolls smoothly to the pickup theme 500 ms later. new
     * Handler() uses the calling thread's Looper, so this must run on a thread that has one.
     */
    public void resetScrollPosition() {
        scrollView.stopNestedScroll();
        scrollView.scrollTo(0, 0);
        new Handler().postDelayed(this::scrollToPickupTheme, 500);
    }

    /**
     * Mode five hides all three views. Every other mode, mode three included, shows them.
     */
    public void updateViewVisibility() {
        if (topCardViewModel.isModeFive()) {
            bottomView.setVisibility(View.GONE);
            sheetLayout.setVisibility(View.GONE);
            topView.setVisibility(View.GONE);
        } else if (topCardViewModel.isModeThree()) {
            bottomView.setVisibility(View.VISIBLE);
            sheetLayout.setVisibility(View.VISIBLE);
            topView.setVisibility(View.VISIBLE);
        } else {
            bottomView.setVisibility(View.VISIBLE);
            sheetLayout.setVisibility(View.VISIBLE);
            topView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing in mode four. Otherwise it resets the scroll before writing the mode, and the
     * mode observer then moves the behavior to collapsed.
     */
    public void collapseTopCard() {
        if (topCardViewModel.isModeFour()) {
            return;
        }
        scrollView.stopNestedScroll();
        scrollView.scrollTo(0, 0);
        topCardViewModel.getMode().setValue(CommonBottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * Sets the sheet's peek heights again, for when the cards above it have changed size.
     */
    public void setInitialHeight() {
        nearMeController.applyPeekHeights();
    }

    public void syncBottomSheetState() {
        if (topCardViewModel.getMode().getValue() == null) {
            return;
        }
        // Unboxing here cannot throw because of the null check above.
        final int state = topCardViewModel.getMode().getValue();
        if (state != bottomSheetBehavior.getState()) {
            bottomSheetBehavior.setState(state);
        }
    }

    /**
     * With a null manager the fragment is not added, but the scroll listeners are still installed.
     * Each call replaces the container's fragment with a new TopCardFragment.
     */
    public void setupTopCard(final FragmentManager fragmentManager) {
        if (fragmentManager != null) {
            fragmentManager
                    .beginTransaction()
                    .replace(R.id.top_card_layout, new TopCardFragment())
                    .commit();
        }

        // TopCard中のScrollView処理
        scrollView.setOnTouchListener(this::isTouchEnabled);
        // The cast selects NestedScrollView's listener type, whose callback passes the
        // NestedScrollView that onScrollChanged expects.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) this::onScrollChanged);
    }

    /**
     * Refreshes the peek heights before installing the callback. Each call creates a new callback
     * whose previousState starts at collapsed.
     */
    public void attachBottomSheetCallback() {
        nearMeController.updatePeek();

        bottomSheetBehavior.setBottomSheetCallback(new CommonBottomSheetBehavior.BottomSheetCallback() {
            // Holds the last settled state seen, which decides the "dir" log value. Dragging and
            // unlisted states never change it.
            private int previousState = CommonBottomSheetBehavior.STATE_COLLAPSED;

            @SuppressLint("SwitchIntDef")
            @Override
            public void onStateChanged(final View v, final int newState) {
                if (activity.isDestroyed()) {
                    return;
                }
                TopCardFragment topCardFragment = getTopCardFragment();
                final HashMap<String, String> valueMap = new HashMap<>();
                // Set when collapsing outside mode three, where it suppresses the page-view log.
                boolean onlyMapTheme = false;
                switch (newState) {
                    case CommonBottomSheetBehavior.STATE_COLLAPSED:
                        if (topCardViewModel.isModeThree()) {
                            scrollView.smoothScrollTo(0, 0);
                        } else {
                            onlyMapTheme = true;
                        }
                        if (topCardFragment != null) {
                            topCardFragment.setNearMeContainerLayoutInvisibleRate(0d);
                        }
                        topCardViewModel.getMode().setValue(newState);
                        if (!onlyMapTheme) {
                            if (topCardFragment != null) {
                                spaceTracker.sendPageView(topCardFragment.getContainerFragment());
                            }
                        }
                        topCardViewModel.getMode().setValue(newState);
                        // Position 2 is logged with dir 1 when coming from STATE_COLLAPSED_SUB and
                        // dir 2 when coming from expanded. The mode is already written above this
                        // point, so the early return skips only the log and the previousState
                        // update.
                        valueMap.put("position", "2");
                        if (previousState == CommonBottomSheetBehavior.STATE_COLLAPSED_SUB) {
                            valueMap.put("dir", "1");
                            loggerManager.logEvent("card", valueMap, false);
                        } else if (previousState == CommonBottomSheetBehavior.STATE_EXPANDED) {
                            valueMap.put("dir", "2");
                            loggerManager.logEvent("card", valueMap, false);
                        } else {
                            // 直前の状態が 3, 6 以外ならログも状態更新も行わない
                            return;
                        }
                        previousState = newState; // previousState 更新
                        break;
                    // Hidden only records the mode and previousState. Nothing is logged.
                    case CommonBottomSheetBehavior.STATE_HIDDEN:
                        topCardViewModel.getMode().setValue(newState);
                        previousState = newState; // previousState 更新
                        break;
                    // Even though it sits mid-switch, default still catches only states not listed
                    // here.
                    default:
                        break;
                    // dir is 2 when coming from collapsed or expanded, and 1 otherwise. For
                    // example, hidden to sub-collapsed logs position 3 with dir 1.
                    case CommonBottomSheetBehavior.STATE_COLLAPSED_SUB:
                        topCardViewModel.getMode().setValue(newState);
                        valueMap.put("position", "3");
                        valueMap.put("dir", previousState == CommonBottomSheetBehavior.STATE_COLLAPSED ||
                                previousState == CommonBottomSheetBehavior.STATE_EXPANDED ? "2" : "1");
                        loggerManager.logEvent("card", valueMap, false);
                        previousState = newState; // previousState 更新
                        break;
                    // Expanded logs the theme list items, then position 1 with dir 1, whatever the
                    // previous state was.
                    case CommonBottomSheetBehavior.STATE_EXPANDED:
                        if (topCardFragment != null) {
                            topCardFragment.setNearMeContainerLayoutInvisibleRate(1d);
                        }
                        spaceTracker.logThemeMapList(massThemeMapListViewModel.getItems());
                        topCardViewModel.getMode().setValue(CommonBottomSheetBehavior.STATE_EXPANDED);
                        valueMap.put("position", "1");
                        valueMap.put("dir", "1");
                        loggerManager.logEvent("card", valueMap, false);
                        previousState = newState; // previousState 更新
                        break;
                    // Each dragging transition notifies the theme list and sets the drag flag. It
                    // is not logged and leaves previousState alone.
                    case CommonBottomSheetBehavior.STATE_DRAGGING:
                        massThemeMapListViewModel.onBottomSheetDragging();
                        themeConfigFileViewModel.getBottomSheetDragged().setValue(Boolean.TRUE);
                        break;
                }
            }

            @Override
            public void onSlide(final View v, final float slideOffset) {
                if (activity.isDestroyed()) {
                    return;
                }
                TopCardFragment topCardFragment = getTopCardFragment();
                if (topCardFragment == null) {
                    return;
                }
                // Both layer-button flags are false while count is unset or GONE. Below a
                // slideOffset of exactly 1 both are true, and at 1 only the second one is true.
                if (topCardViewModel == null || topCardViewModel.getCount().getValue() == null || topCardViewModel.getCount().getValue() == View.GONE) {
                    mapUiViewModel.getMode().setValue(new LayerButtonVisibility(false, false));
                } else if (slideOffset != 1) {
                    mapUiViewModel.getMode().setValue(new LayerButtonVisibility(true, true));
                } else {
                    mapUiViewModel.getMode().setValue(new LayerButtonVisibility(false, true));
                }

                // TopCardFragmentに座標を渡す
                if (slideOffset > 0) {
                    topCardFragment.setNearMeContainerLayoutInvisibleRate(slideOffset);
                }
                // slideOffsetが0より大きい間は値が変わらないため、レイアウト更新を飛ばす
                float offset = Math.min(slideOffset, 0);
                if (lastSlideOffset != offset) {
                    lastSlideOffset = offset;
                    // lastSlideOffset stores the clamped value, but settled states then override
                    // it: collapsed forces 0 and sub-collapsed forces -1.
                    if (bottomSheetBehavior.getState() == CommonBottomSheetBehavior.STATE_COLLAPSED) {
                        offset = 0;
                    } else if (bottomSheetBehavior.getState() == CommonBottomSheetBehavior.STATE_COLLAPSED_SUB) {
                        offset = -1;
                    }
                    // The offset scales the default card height minus the near-me bottom margin
                    // and the near-me height. For example, 300, 16 and 84 px give a 200 px span,
                    // so an offset of -0.5 makes additionalMargin -100 and topCardHeight 200,
                    // while an offset of 0 keeps 300.
                    int additionalMargin = (int) ((resources.getDimensionPixelSize(R.dimen.top_card_height_when_default) - resources.getDimensionPixelOffset(R.dimen.near_me_bottom_margin) - resources.getDimensionPixelOffset(R.dimen.top_card_nearme_height)) * offset);
                    // 実際に配置する座標に変換して渡す
                    int topCardHeight = resources.getDimensionPixelSize(R.dimen.top_card_height_when_default) + additionalMargin;

                    // Passes 1 at offset 0 and 0 at offset -1. For example, -0.5 passes 0.5.
                    nearMeController.fadeCards(1 - Math.abs(offset));

                    // Mapタイプに適した場所に配置するため
                    mapUiViewModel.updateOffset(mapUiType, Integer.MIN_VALUE, topCardHeight, false);
                    mapUiViewModel.getPadding().setValue(
                            new MapUiEvent(mapUiType, offset == -1)
                    );
                }
            }
        });

    }
}
