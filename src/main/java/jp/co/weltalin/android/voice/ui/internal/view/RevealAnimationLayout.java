package jp.co.weltalin.android.voice.ui.internal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import animation.AnimationListener;

/**
 * The panel of the voice screen. It opens by growing out of a point (showFrom, the place the user
 * tapped) or out of its centre (show), and closes by fading out (hide); the listener (when not
 * null) hears the end of each.
 */
public class RevealAnimationLayout extends FrameLayout {
    private static final long DURATION = 300;

    public RevealAnimationLayout(Context context) {
        this(context, null);
    }

    public RevealAnimationLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** Grows out of (x, y), in the coordinates of this layout's window. */
    public void showFrom(float x, float y, @Nullable AnimationListener listener) {
        int[] location = new int[2];
        getLocationInWindow(location);
        reveal(x - location[0], y - location[1], listener);
    }

    /** Grows out of the centre. */
    public void show(@Nullable AnimationListener listener) {
        reveal(getWidth() / 2f, getHeight() / 2f, listener);
    }

    /** Fades out and leaves the layout invisible. */
    public void hide(@Nullable AnimationListener listener) {
        animate().cancel();
        animate()
                .alpha(0f)
                .setDuration(DURATION)
                .withEndAction(() -> {
                    setVisibility(INVISIBLE);
                    notifyEnd(listener);
                })
                .start();
    }

    private void reveal(float pivotX, float pivotY, @Nullable AnimationListener listener) {
        animate().cancel();
        setVisibility(VISIBLE);
        setPivotX(pivotX);
        setPivotY(pivotY);
        setScaleX(0f);
        setScaleY(0f);
        setAlpha(0f);
        animate()
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .setDuration(DURATION)
                .withEndAction(() -> notifyEnd(listener))
                .start();
    }

    private static void notifyEnd(@Nullable AnimationListener listener) {
        if (listener != null) {
            listener.onAnimationEnd();
        }
    }
}
