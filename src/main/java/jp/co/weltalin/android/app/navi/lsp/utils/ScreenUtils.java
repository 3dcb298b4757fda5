/*
 * Converts between dp and px, reads screen, window, status bar and action bar sizes, and applies
 * the status bar size to views. Density and status bar height are cached in static fields for the
 * whole process. The status bar height comes from the top of the window's visible frame. Until it
 * has been measured, setStatusBarHeight and setStatusBarMarginToView hand the work to a
 * GlobalLayoutRegistrar on the parent view; after that they apply the cached value directly.
 */
package jp.co.weltalin.android.app.navi.lsp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import layout.GlobalLayoutRegistrar;
import jp.co.weltalin.android.app.navi.lsp.applications.MainApplication;

/**
 * 画面のユーティリティ
 */
public class ScreenUtils {

    /**
     * DPからPXに変換します。
     *
     * @param dp DP
     * @return PX
     */
    public static int dpToPx(int dp) {

        // Adding 0.5 before truncation rounds to the nearest pixel. At density 2.625, 3 dp gives
        // 7.875 + 0.5, so 8 px, where dpToPxTruncated gives 7.
        return (int) (dp * ScreenUtils.getDensity() + 0.5f);
    }

    /**
     * DPからPXに変換します（小数点以下切捨て）。
     *
     * @param dp DP
     * @return PX
     */
    public static int dpToPxTruncated(int dp) {
        return (int) (dp * ScreenUtils.getDensity());
    }

    /**
     * PXからDPに変換します。
     *
     * @param px PX
     * @return DP
     */
    public static int pxToDp(int px) {
        // Same rounding the other way: 100 px at density 2.625 gives 38.10 + 0.5, so 38 dp.
        return (int) (px / ScreenUtils.getDensity() + 0.5f);
    }

    /**
     * Null until the first getDensity call. A boxed Float is used so that null can mean the value
     * has not been read yet.
     */
    private static Float density;

    /**
     * 画面の密度を取得します。
     *
     * @return 画面の密度
     */
    public static float getDensity() {
        // Reads through MainApplication.getInstance(), so the application must exist. Later calls
        // reuse the cached value until refreshDensity overwrites it.
        if (density == null) {
            MainApplication app = MainApplication.getInstance();

            final DisplayMetrics metrics = app.getApplicationContext().getResources().getDisplayMetrics();
            density = metrics.density;
        }
        return density;
    }

    /**
     * 画面の密度を再取得します。
     *
     * @return 画面の密度
     */
    public static float refreshDensity() {
        MainApplication app = MainApplication.getInstance();

        final DisplayMetrics metrics = app.getApplicationContext().getResources().getDisplayMetrics();
        // Overwrites the cache, so every later conversion uses the newly read density.
        density = metrics.density;

        return density;
    }

    /**
     * 画面の密度の整数値を返します。
     *
     * @return 画面の密度（小数点切捨て）
     */
    public static int getFloorDensity() {
        return (int) Math.floor(ScreenUtils.getDensity());
    }

    /**
     * 画面の高さを取得します。
     *
     * @return 画面の高さ
     */
    public static int getScreenHeight() {
        Point point = new Point();

        MainApplication application = MainApplication.getInstance();
        WindowManager wm = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getSize(point);

        return point.y;
    }

    /**
     * 画面の幅を取得します。
     *
     * @return 画面の幅
     */
    public static int getScreenWidth() {
        Point point = new Point();

        MainApplication application = MainApplication.getInstance();
        WindowManager wm = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getSize(point);

        return point.x;
    }

    /**
     * ステータスバー高さを除いたウィンドウの高さを取得します。
     *
     * @param activity Activity
     * @return ステータスバー高さを除いたウィンドウの高さ
     */
    public static int getWindowHeight(Activity activity) {
        Rect frame = getVisibleFrame(activity);
        return frame.height();
    }

    /**
     * Integer.MAX_VALUE means not yet measured. Once measured, the value stays fixed for the
     * process, because both assignments take it from getStatusBarHeight, which returns the cached
     * value.
     */
    private static int statusBarHeight = Integer.MAX_VALUE;

    public static int getCachedStatusBarHeight() {
        if (statusBarHeight == Integer.MAX_VALUE) {
            // Before any measurement, this reports 0 rather than the sentinel.
            return 0;
        }
        return statusBarHeight;
    }

    /**
     * ステータスバーの高さを取得します。
     *
     * @param activity Activity
     * @return ステータスバーの高さ
     */
    public static int getStatusBarHeight(Activity activity) {
        if (statusBarHeight == Integer.MAX_VALUE) {
            Rect frameRect = getVisibleFrame(activity);
            // The top edge of the visible frame is taken as the status bar height, so the first
            // activity passed in fixes the value.
            statusBarHeight = frameRect.top;
        }
        return statusBarHeight;
    }

    public static int getVisibleFrameTop(FragmentActivity activity) {
        Rect visibleFrame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);

        return visibleFrame.top;
    }

    /**
     * アクションバーの高さを取得します。
     *
     * @param context Context
     * @return アクションバーの高さ
     */
    public static int getActionBarHeight(Context context) {
        int[] actionBarSize = new int[]{android.R.attr.actionBarSize};
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(actionBarSize);
        // Reads android:actionBarSize from the current theme, giving 0 when it is not set. recycle
        // must come after the read, since it returns the array to the pool.
        int actionBarHeight = (int) typedArray.getDimension(0, 0);
        typedArray.recycle();
        return actionBarHeight;
    }

    /**
     * ウィンドウの表示領域の下端位置を取得します。
     *
     * @param activity Activity
     * @return 表示領域の高さと上端位置の合計
     */
    public static int getVisibleContentHeight(Activity activity) {
        // Height plus top is the bottom edge of the visible frame. The frame is read twice here.
        return getVisibleFrame(activity).height() + getVisibleFrame(activity).top;
    }

    private static Rect visibleFrame;

    /**
     * ステータスバー高さを含むウィンドウの描画エリアを取得します。
     *
     * @param activity Activity
     * @return ステータスバー高さを含むウィンドウの描画エリア
     */
    public static Rect getVisibleFrame(Activity activity) {
        // The frame is read anew on each call, so a turned screen or a resized window is measured
        // as it is now.
        visibleFrame = new Rect();
        // The result is also kept in the static visibleFrame field, which is replaced on each
        // call.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        return visibleFrame;
    }

    /**
     * 指定されたViewの高さを設定します。
     *
     * @param height The height
     * @param view View
     */
    public static void setViewHeight(int height, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    private static void applyHeightWithStatusBar(Activity activity, View headerView) {
        // Measures the status bar height, or reuses the cached value, then sets it as the header's
        // height.
        int statusBarHeight = getStatusBarHeight(activity);
        setViewHeight(statusBarHeight, headerView);
    }

    private static void applyMarginWithStatusBar(Activity activity, View headerView) {
        // Assigns the static cache directly, with the same value getStatusBarHeight has just
        // stored.
        statusBarHeight = getStatusBarHeight(activity);
        setViewTopMargin(statusBarHeight, headerView);
    }

    public static void setStatusBarHeight(Activity activity, View parentView, View headerView) {
        if (headerView == null) {
            AppLogger2.logInfo("Setting status bar height to a view: view is not found");
            return;
        }
        // If the height is not yet measured, the work is handed to a GlobalLayoutRegistrar on
        // parentView. If it is measured, the cached value is applied at once.
        if (statusBarHeight == Integer.MAX_VALUE) {
            new GlobalLayoutRegistrar(parentView, () -> applyHeightWithStatusBar(activity, headerView));
        } else {
            setViewHeight(statusBarHeight, headerView);
        }
    }

    public static void setStatusBarMargin(Activity activity, View parentView, int headerViewId) {
        View headerView = parentView.findViewById(headerViewId);
        // A missing id gives a null view, which the next method logs and ignores.
        setStatusBarMarginToView(activity, parentView, headerView);
    }

    public static void setStatusBarMarginToView(Activity activity, View parentView, View view) {
        if (view == null) {
            AppLogger2.logInfo("Setting status bar margin to a view: view is not found");
            return;
        }
        if (statusBarHeight == Integer.MAX_VALUE) {
            new GlobalLayoutRegistrar(parentView, () -> applyMarginWithStatusBar(activity, view));
        } else {
            setViewTopMargin(statusBarHeight, view);
        }
    }

    /**
     * viewに上マージンを設定します。
     */
    public static void setViewTopMargin(int height, View view) {
        // The cast needs layout params of type MarginLayoutParams, which depends on the parent
        // layout. With any other type it throws ClassCastException.
        final ViewGroup.MarginLayoutParams vg = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        vg.topMargin = height;
        view.setLayoutParams(vg);
    }

}
