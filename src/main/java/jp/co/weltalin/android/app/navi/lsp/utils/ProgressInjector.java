/*
 * Overlays a progress view on a container while work runs: show() adds the view on top and hides
 * an optional content view, and hide() removes it, fading in and out when animated. The showing
 * flag makes repeated show or hide calls do nothing. Instances come from Builder, which checks its
 * arguments, or from a deprecated constructor.
 */
package jp.co.weltalin.android.app.navi.lsp.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import jp.co.weltalin.android.apps.map.R;

public class ProgressInjector {
    private View progressView;
    private final Context context;
    private final ViewGroup container;
    private boolean blocking;
    private boolean animated;
    private int animationDuration;
    private int layoutRes;
    private View contentView;

    /**
     * Set in show() and cleared in hide() before any fade finishes, so it tracks what was asked
     * for, not whether the view is still attached.
     */
    private boolean showing = false;

    @Deprecated
    public ProgressInjector(Context context, FrameLayout container) {
        // Deprecated defaults: blocking, animated, a 100 ms fade and no content view.
        this(context, container, true, null, true, 100);
    }

    private ProgressInjector(Context context, ViewGroup container, boolean blocking, View contentView, boolean animated, int animationDuration){
        this(context, container, blocking, contentView, animated, animationDuration, R.layout.common_progress_bar);
        inflateProgressView();
    }

    private ProgressInjector(Context context, ViewGroup container, boolean blocking, View contentView, boolean animated, int animationDuration, int layoutRes){
        this.context = context;
        this.container = container;
        this.blocking = blocking;
        this.contentView = contentView;
        this.animated = animated;
        this.animationDuration = animationDuration;
        this.layoutRes = layoutRes;
        inflateProgressView();
    }

    private void inflateProgressView(){
        // With no parent, the root's XML layout params are dropped, so match-parent params are set
        // here instead.
        progressView = View.inflate(context, layoutRes, null);
        progressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if(animated) {
            // Starts transparent so that show() can fade it in from 0.
            progressView.setAlpha(0f);
        }

        if(!blocking) {
            // A non-blocking overlay gets no fade time, leaves touches unconsumed, and needs
            // R.id.progress_bar_container in its layout, or the next line throws
            // NullPointerException.
            animationDuration = 0;
            progressView.setClickable(false);
            ViewGroup progressBarContainer = progressView.findViewById(R.id.progress_bar_container);
            progressBarContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.common_bg_transparent));
        }
    }

    private void removeProgressView(){
        container.removeView(progressView);
    }

    public void hide(){
        if(!showing) {
            return;
        }

        if(animated){
            ProgressInjector injector = this;
            // Removal waits for the fade's end action, so the view stays attached, fading out,
            // after hide() returns.
            progressView.animate().alpha(0f).setDuration(animationDuration).withEndAction(() -> injector.removeProgressView()).start();
        } else {
            container.removeView(progressView);
        }

        if (contentView != null)
            contentView.setVisibility(View.VISIBLE);

        showing = false;
    }
    public void show(){
        if(showing) {
            return;
        }

        showing = true;

        // Removing first means addView never gets a view that still has a parent, for example one
        // mid fade-out, which would throw IllegalStateException.
        container.removeView(progressView);
        container.addView(progressView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if(animated){
            progressView.animate().alpha(1f).setDuration(animationDuration).start();
        }

        if (contentView != null)
            contentView.setVisibility(View.INVISIBLE);
    }

    public static class Builder{
        private boolean blocking = true;
        private boolean animated = true;
        private View contentView;
        /**
         * Only blocking and animated have setters, so builder-made instances keep contentView null
         * and a duration of 100.
         */
        private int duration = 100;

        public Builder(){
        }

        public ProgressInjector build(Context context, ViewGroup container){
            if(context == null){
                throw new NullPointerException("context is null");
            }

            if(container == null){
                throw new NullPointerException("container is null");
            }

            return new ProgressInjector(context, container, blocking, contentView, animated, duration);
        }

        /**
         * layoutRes replaces R.layout.common_progress_bar; every other setting comes from the
         * builder.
         */
        public ProgressInjector build(Context context, ViewGroup container, int layoutRes){
            if(context == null){
                throw new NullPointerException("context is null");
            }

            if(container == null){
                throw new NullPointerException("container is null");
            }

            return new ProgressInjector(context, container, blocking, contentView, animated, duration, layoutRes);
        }

        public Builder setBlocking(boolean blocking){
            this.blocking = blocking;
            return this;
        }

        public Builder setAnimated(boolean animated){
            this.animated = animated;
            return this;
        }
    }
}
