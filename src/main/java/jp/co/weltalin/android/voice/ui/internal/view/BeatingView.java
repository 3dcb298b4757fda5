package jp.co.weltalin.android.voice.ui.internal.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import animation.AnimationListener;
import jp.co.weltalin.android.voice.ui.VoiceConfig;

/**
 * The listening button of the voice screen: a filled circle with a ring around it. While the
 * rings run, the ring pulses and grows with the voice volume (raiseRingOffset); a tap on it
 * cancels the recognition.
 */
public class BeatingView extends View {
    private static final long PULSE_DURATION = 800;
    private static final long SEQUENCE_DURATION = 300;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Ring growth from the volume, 0 to 1. */
    private float ringOffset;
    /** Ring growth from the pulse, 0 to 1. */
    private float pulse;
    /** Scale of the whole button, 1 at rest. */
    private float beatScale = 1f;
    @Nullable
    private ValueAnimator pulseAnimator;
    @Nullable
    private ValueAnimator beatAnimator;

    public BeatingView(Context context) {
        this(context, null);
    }

    public BeatingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(0xFF1E88E5);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(0xFF9E9E9E);
    }

    public void setConfig(@NonNull VoiceConfig config) {
        circlePaint.setColor(config.getPrimaryColor());
        ringPaint.setColor(config.getStrokeColor());
        invalidate();
    }

    /** Grows the ring to the voice level (0 to 1). */
    public void raiseRingOffset(float offset) {
        ringOffset = offset;
        invalidate();
    }

    /** Starts the ring pulse. */
    public void startRings() {
        if (pulseAnimator != null) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(PULSE_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(a -> {
            pulse = (float) a.getAnimatedValue();
            invalidate();
        });
        pulseAnimator = animator;
        animator.start();
    }

    /** Stops the ring pulse; the ring shrinks back. */
    public void cancelRings() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
        pulse = 0f;
        ringOffset = 0f;
        invalidate();
    }

    /** Stops every animation and puts the button back at rest. */
    public void stop() {
        cancelRings();
        cancelBeat();
        animate().cancel();
        beatScale = 1f;
        invalidate();
    }

    /**
     * One beat: the button shrinks and grows back; then the listener (when not null) hears the
     * end.
     */
    public void playSequence(@Nullable AnimationListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0.8f, 1f);
        animator.setDuration(SEQUENCE_DURATION);
        animator.addUpdateListener(a -> {
            beatScale = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (beatAnimator == animation) {
                    beatAnimator = null;
                }
                beatScale = 1f;
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        beatAnimator = animator;
        animator.start();
    }

    private void cancelBeat() {
        if (beatAnimator != null) {
            ValueAnimator animator = beatAnimator;
            beatAnimator = null;
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
            beatScale = 1f;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelRings();
        cancelBeat();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float max = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        if (max <= 0) {
            return;
        }
        float radius = max * 0.6f * beatScale;
        float growth = Math.max(ringOffset, pulse * 0.5f);
        canvas.drawCircle(cx, cy, radius + (max - radius) * growth, ringPaint);
        canvas.drawCircle(cx, cy, radius, circlePaint);
    }
}
