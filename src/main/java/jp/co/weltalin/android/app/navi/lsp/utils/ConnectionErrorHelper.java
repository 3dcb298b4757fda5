/*
 * Builds a connection-error screen inside a caller-supplied container and handles its reload
 * button. show() inflates the layout, sets up the optional toolbar, the title and the button, and
 * adds the view to the container; if the view is still attached, a later call only hides the
 * progress banner. A reload click shows the banner and then does one of three things: it calls the
 * caller's listener at once, it loads app info first and calls the listener on success, or it
 * hides the banner after a short delay when offline. The banner is created in show(), so reload
 * handling depends on show() having run first.
 */
package jp.co.weltalin.android.app.navi.lsp.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;

import jp.co.weltalin.android.app.navi.lsp.models.AppInfoModel;
import jp.co.weltalin.android.app.navi.lsp.models.entities.appInfo.AppInfoEntity;
import jp.co.weltalin.android.app.navi.lsp.views.StatusBarSpaceView;
import jp.co.weltalin.android.apps.map.R;

public class ConnectionErrorHelper {
    private final AppCompatActivity activity;
    private final ViewGroup container;
    private final String title;
    private final View.OnClickListener reloadListener;
    private final boolean showToolbar;
    private final String errorTitle;
    /**
     * Set through setMessage before show(). show() writes it onto the reload button, not the
     * message text, and leaves the layout's default text when it is null.
     */
    private String message;
    private boolean showUpButton = true;
    private View errorView;
    /**
     * Non-blocking progress indicator placed in the reload button container. It is rebuilt each
     * time show() inflates a new view.
     */
    private ProgressInjector errorBanner;

    private final boolean hideMessage;
    private final boolean hideButton;


    /**
     * Delegates with no custom error title and with both the message and the button visible, so
     * show() picks the title from the network state.
     */
    public ConnectionErrorHelper(final AppCompatActivity activity, final FrameLayout container, final String title, final boolean showToolbar, final View.OnClickListener reloadListener) {
        this(activity, container, title, showToolbar, reloadListener, null, false, false);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void show() {
        // When the view is already attached, this skips a second inflation and only clears
        // progress left from an earlier reload.
        if(errorView != null && errorView.getParent() !=null) {
            if (errorBanner != null) {
                errorBanner.hide();
            }
            return;
        }

        // Falls back to the container's context when no activity is given. With neither, nothing
        // is shown.
        Context context = activity;
        if(context==null) {
            if(container!=null) {
                context = container.getContext();
            }else {
                return;
            }
        }
        errorView = View.inflate(context, R.layout.connection_error_layout, null);
        final ViewGroup reloadButtonContainer = errorView.findViewById(R.id.reload_button_container);
        final TextView reloadButton = errorView.findViewById(R.id.reload_button);
        final TextView errorTitle = errorView.findViewById(R.id.error_title_text);
        final ViewGroup errorToolbarParentLayout = errorView.findViewById(R.id.error_toolbar_parent_layout);
        final Toolbar errorToolbarLayout = errorView.findViewById(R.id.error_toolbar_layout);
        final StatusBarSpaceView statusBarSpace = errorView.findViewById(R.id.status_bar_space);

        if (hideButton) {
            reloadButtonContainer.setVisibility(View.GONE);
        }
        if (hideMessage) {
            errorView.findViewById(R.id.error_message_text).setVisibility(View.GONE);
        }

        errorBanner = new ProgressInjector.Builder().setBlocking(false).build(reloadButtonContainer.getContext(), reloadButtonContainer);
        if (showToolbar) {
            errorToolbarLayout.setTitle(title);
            // The error toolbar replaces the activity's action bar, so the Up button setting is
            // applied to it.
            activity.setSupportActionBar(errorToolbarLayout);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(showUpButton);
        } else {
            statusBarSpace.setVisibility(View.GONE);
            errorToolbarParentLayout.setVisibility(View.GONE);
        }

        if (message != null) {
            reloadButton.setText(message);
        }

        reloadButton.setOnClickListener(this::onReloadClicked);

        // A non-empty custom title wins. Otherwise NetworkUtils.isConnected() picks the
        // server-error text when connected and the no-connection text when not.
        if (!TextUtils.isEmpty(this.errorTitle)) {
            errorTitle.setText(
                    this.errorTitle
            );
        } else {
            if (NetworkUtils.isConnected()) {
                errorTitle.setText(R.string.common_server_error_title);
            } else {
                errorTitle.setText(R.string.common_internet_connection_error);
            }
        }

        container.addView(errorView);
    }

    private void onInfoLoaded(View view, AppInfoEntity appInfoEntity) {
        reloadListener.onClick(view);
    }

    private void onInfoError(Throwable throwable) {
        errorBanner.hide();
    }

    private void retry() {
        errorBanner.hide();
    }

    /**
     * The banner shown here is hidden by the error callback or by the offline delay. When app info
     * is already cached, the listener is called directly.
     */
    private void onReloadClicked(View view) {
        errorBanner.show();
        if (NetworkUtils.isConnected()) {
            //Start refetching
            if (AppInfoModel.getAppInfo() != null) {
                if (reloadListener != null) reloadListener.onClick(view);
            } else {
                // With no cached app info, it is fetched first and onInfoLoaded forwards the
                // click. A null listener passes a null observer, and a failure only hides the
                // banner.
                AppInfoModel.update(
                        activity,
                        reloadListener == null ? null : ((Observer<AppInfoEntity>) appInfoEntity -> onInfoLoaded(view, appInfoEntity)),
                        throwable -> onInfoError(throwable));
            }
        } else {
            //Dismiss the indicator after 0.3 seconds
            new Handler().postDelayed(this::retry, 300);
        }

    }

    private ConnectionErrorHelper(final AppCompatActivity activity, final ViewGroup container, final String title, final boolean showToolbar, final View.OnClickListener reloadListener, final String errorTitle, final boolean hideMessage, final boolean hideButton) {
        this.activity = activity;
        this.container = container;
        this.title = title;
        this.reloadListener = reloadListener;
        this.showToolbar = showToolbar;
        this.errorTitle = errorTitle;
        this.hideMessage = hideMessage;
        this.hideButton = hideButton;
    }

    /**
     * Removes the view added by show(). A later show() then inflates a fresh view, because the old
     * one no longer has a parent.
     */
    public void removeView() {
        container.removeView(errorView);
    }
}
