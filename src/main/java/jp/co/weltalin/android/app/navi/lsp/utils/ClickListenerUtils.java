/*
 * Wraps click callbacks so that a burst of taps reaches the app's handler only once. Each set*
 * method creates its own ClickGuard, or a one-slot timestamp array, and captures it in a lambda
 * installed on a view, menu item or adapter. That lambda goes through a dispatch method, which
 * drops the click when the guard is locked and otherwise locks it before calling the listener.
 * Nothing here unlocks a guard again: the listener receives the guard and must call unlock() when
 * it is ready for the next click. setThrottledClickListener uses a time window instead and needs
 * no unlocking.
 */
package jp.co.weltalin.android.app.navi.lsp.utils;

import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;

import jp.co.weltalin.android.app.navi.lsp.fragments.FavoriteListFragment;
import jp.co.weltalin.android.app.navi.lsp.models.entities.placeDetail.CommentEntity;
import jp.co.weltalin.android.app.navi.lsp.views.adapters.PlaceDetailReviewListAdapter;

/**
 * クリック処理関連のユーティリティクラスです。
 */
public class ClickListenerUtils {

    /**
     * クリック処理連打防止の状態及び操作をするクラスです。
     *
     * @see #lock()
     * @see #unlock()
     */
    public static class ClickGuard {
        /**
         * False on creation, so the first click after a listener is installed always gets through.
         * It becomes true in the dispatch methods and goes back to false only through unlock().
         */
        private boolean locked;

        /** クリック処理連打を許可します。 */
        public void unlock() {
            locked = false;
        }

        /** クリック処理がロックされているかを返します。 */
        public boolean isLocked() {
            return locked;
        }

        /** クリック処理連打防止します。 */
        public void lock() {
            locked = true;
        }
    }

    /**
     * アイテムのクリック処理のリスナーです。
     */
    public interface ItemClickListener {
        /**
         * アイテムがクリックされた時の処理です。
         *
         * @param item アイテム
         * @param position 位置
         * @param v アイテムビュー
         * @param clickGuard クリック防止の状態・操作
         */
        void onItemClick(RecyclerView.ViewHolder item, View v, int position, Object obj, ClickListenerUtils.ClickGuard clickGuard);
    }

    /**
     * レビュー一覧アイテムのクリック処理のリスナーです。
     *
     * @see PlaceDetailReviewListAdapter
     */
    public interface ReviewItemClickListener {
        /**
         * アイテムがクリックされた時の処理です。
         *
         * @param view アイテムビュー
         * @param position 位置
         * @param object アイテムオブジェクト
         * @param clickGuard クリック防止の状態・操作
         */
        void onReviewItemClick(View view, int position, Object object, ClickGuard clickGuard);
    }

    /**
     * Menu counterpart of ItemClickListener. Its return value is ignored by dispatchMenuClick,
     * which decides the menu result from the guard alone.
     */
    public interface MenuItemClickListener {
        boolean onMenuItemClick(MenuItem menuItem, ClickGuard clickGuard);
    }

    /**
     * Plain-view counterpart that also hands over the guard, so the handler can unlock it when its
     * work ends.
     */
    public interface ViewClickListener {
        void onClick(View view, ClickGuard clickGuard);
    }

    /**
     * アイテムビューの任意の位置に設定しアイテムビュー処理のクリック防止処理を適用します。
     *
     * @param holder アイテムビューホルダー
     * @param view アイテムビュー
     * @param position 位置
     * @param obj アイテムオブジェクト
     * @param clickGuard クリック防止の状態・操作
     * @see ClickListenerUtils.ClickGuard
     */
    private static void invokeGuardedHolderClick(final ClickListenerUtils.ItemClickListener listener, final RecyclerView.ViewHolder holder,
                                                 final View view, final int position, final Object obj,
                                                 final ClickListenerUtils.ClickGuard clickGuard) {
        // A click that arrives while an earlier one is still locked is dropped silently.
        if (clickGuard.isLocked()) {
            return;
        }
        // Locking before the call means that a second tap, whether it comes while the listener
        // runs or before it unlocks, is stopped by the check above.
        clickGuard.lock();
        listener.onItemClick(holder, view, position, obj, clickGuard);
    }

    /**
     * レビュー一覧アイテムビューの任意の位置に設定しアイテムビュー処理のクリック防止処理を適用します。
     *
     * @param view     アイテムビュー
     * @param position 位置
     * @param object   アイテムオブジェクト
     * @param clickGuard クリック防止の状態・操作
     * @see ClickListenerUtils.ClickGuard
     */
    private static void invokeGuardedItemClick(final ClickListenerUtils.ReviewItemClickListener listener, final View view, final int position, final Object object,
                                               final ClickListenerUtils.ClickGuard clickGuard) {
        if (clickGuard.isLocked()) {
            return;
        }
        clickGuard.lock();
        listener.onReviewItemClick(view, position, object, clickGuard);
    }

    /**
     * Returns true, which consumes the menu event, only when the click is dropped because the
     * guard is locked. After a dispatched click it returns false, whatever the listener returned.
     */
    private static boolean dispatchMenuClick(ClickListenerUtils.ClickGuard guard, ClickListenerUtils.MenuItemClickListener listener, MenuItem item) {
        if (guard.isLocked()) {
            return true;
        }
        guard.lock();
        listener.onMenuItemClick(item, guard);
        return false;
    }

    private static void dispatchViewClick(ClickListenerUtils.ClickGuard guard, ViewClickListener listener, View v) {
        if (guard.isLocked()) {
            return;
        }
        guard.lock();
        listener.onClick(v, guard);
    }

    /**
     * Time-window variant: a click within 300 ms of the last accepted one is ignored, and dropped
     * clicks do not move the window. For example, after a click accepted at 1000 ms, a tap at 1200
     * is dropped (200 < 300) and a tap at 1350 is accepted (350 since 1000). The stored time
     * starts at 0 and epoch milliseconds are far larger, so the first click always passes.
     */
    private static void dispatchThrottledClick(long[] lastClickTimes, View.OnClickListener listener, View v) {
        long time = new Date().getTime();
        if (time - lastClickTimes[0] < 300) {
            return;
        }
        // The single-element array is shared with the lambda, so the accepted time persists from
        // one click to the next.
        lastClickTimes[0] = time;
        listener.onClick(v);
    }

    /**
     * お気に入り記事一覧アイテムビューの任意の位置に設定しアイテムビュー処理のクリック防止処理を適用します。
     *
     * @param holder アイテムビューホルダー
     * @param view アイテムビュー
     * @param position 位置
     * @param obj アイテムオブジェクト
     */
    private static void dispatchGuardedItemClick(final ItemClickListener listener, final ClickGuard guard, final RecyclerView.ViewHolder holder,
                                                 final View view, final int position, final Object obj) {
        invokeGuardedHolderClick(listener, holder, view, position, obj, guard);
    }

    /**
     * レビュー一覧アイテムビューの任意の位置に設定しアイテムビュー処理のクリック防止処理を実行します。
     *
     * @param listener レビュー詳細画面アイテムクリック処理リスナー
     * @param guard クリック防止の状態・操作
     * @param view アイテムビュー
     * @param position 位置
     * @param entity アイテムオブジェクト
     */
    private static void dispatchCommentClick(final ReviewItemClickListener listener, final ClickGuard guard,
                                             final View view, final int position, final CommentEntity entity) {
        invokeGuardedItemClick(listener, view, position, entity, guard);
    }

    /**
     * ハンドラにガード付きonItemClickListenerを設定します。
     *
     * @param listener {@link ItemClickListener#onItemClick}に渡すリスナ
     * @param handler event handler
     * @see ItemClickListener
     */
    public static void setGuardedItemClickListener(final RecyclerView.Adapter<RecyclerView.ViewHolder> handler,
                                                   final ItemClickListener listener) {
        if (handler == null) {
            AppLogger2.logInfo("The adapter is null.");
            return;
        }


        // One guard serves every row of the adapter, so while one row's click is locked, taps on
        // all other rows are dropped too.
        final ClickGuard guard = new ClickGuard();
        // Only a FavoriteArticleAdapter receives the listener. Any other adapter type is left
        // untouched, and nothing is logged.
        if (handler instanceof FavoriteListFragment.FavoriteArticleAdapter) {
            ((FavoriteListFragment.FavoriteArticleAdapter) handler).setOnItemClickListener(
                    (holder, v, position, obj) -> dispatchGuardedItemClick(listener, guard, holder, v, position, obj));
        }
    }

    /**
     * レビュー詳細画面にガード付きonItemClickListenerを設定します。
     *
     * @param listener {@link ReviewItemClickListener#onReviewItemClick}に渡すリスナ
     * @param handler event handler
     * @see ReviewItemClickListener
     */
    public static void setReviewItemClickListener(final RecyclerView.Adapter<RecyclerView.ViewHolder> handler,
                                                   final ReviewItemClickListener listener) {
        if (handler == null) {
            AppLogger2.logInfo("The adapter is null.");
            return;
        }


        // As above, one guard is shared by all review rows, and adapters other than
        // PlaceDetailReviewListAdapter get no listener.
        final ClickGuard guard = new ClickGuard();
        if (handler instanceof PlaceDetailReviewListAdapter) {
            ((PlaceDetailReviewListAdapter) handler).setOnItemClickListener(
                    (view, position, object) -> dispatchCommentClick(listener, guard, view, position, object));
        }
    }

    /**
     * {@link MenuItem}にガード付きのクリックリスナーを設定します。
     *
     * @param menuItem 対象のMenuItem
     * @param menuItemClickListener {@link MenuItemClickListener#onMenuItemClick}に渡すリスナ
     * @see ClickListenerUtils.MenuItemClickListener
     */
    public static void setGuardedMenuClickListener(final MenuItem menuItem,
                                                   final ClickListenerUtils.MenuItemClickListener menuItemClickListener) {
        if (menuItem == null) {
            AppLogger2.logInfo("The menuItem is null.");
            return;
        }

        final ClickListenerUtils.ClickGuard guard = new ClickListenerUtils.ClickGuard();
        // The guard lives as long as the menu item keeps this listener. Calling this method again
        // installs a fresh, unlocked guard.
        menuItem.setOnMenuItemClickListener(item -> dispatchMenuClick(guard, menuItemClickListener, item));
    }

    /**
     * Unlike the other setters there is no null check here, so a null view throws on
     * setOnClickListener.
     */
    public static void setGuardedClickListener(final View view,
                                               final ClickListenerUtils.ViewClickListener viewClickListener) {
        final ClickListenerUtils.ClickGuard guard = new ClickListenerUtils.ClickGuard();
        view.setOnClickListener(v -> dispatchViewClick(guard, viewClickListener, v));
    }

    /**
     * ビューに連打を間引く{@link View.OnClickListener}を設定します。
     *
     * @param view ガードを追加したいビュー
     * @param viewClickListener クリック処理のリスナ
     * @see View.OnClickListener#onClick(View)
     */
    public static void setThrottledClickListener(final View view,
                                                 final View.OnClickListener viewClickListener) {
        // Each call gets its own timestamp, so separate views are throttled independently.
        final long[] lastClickTime = {0};
        view.setOnClickListener(v -> dispatchThrottledClick(lastClickTime, viewClickListener, v));
    }
}
