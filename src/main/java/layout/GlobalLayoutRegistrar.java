package layout;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Runs an action once, after the next layout pass of a view (when its size and line count are known), then
 * stops listening.
 */
public class GlobalLayoutRegistrar implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View view;
    private final Runnable action;

    public GlobalLayoutRegistrar(View view, Runnable action) {
        this.view = view;
        this.action = action;
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        action.run();
    }
}
