/*
 * Base class for the app's activities. On create it turns on window content transitions and uses
 * one AutoTransition for both shared-element enter and exit. Between onStart and onStop it is
 * registered on the default EventBus. Lifecycle steps are logged as breadcrumbs, and the shared
 * CompositeSubscription is released on destroy. Subclasses add their Rx subscriptions to that set
 * and override onUltPageCount, run after every resume, and onEvent.
 */
package jp.co.weltalin.android.app.navi.lsp.activities;

import android.os.Bundle;
import android.transition.AutoTransition;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import rx.subscriptions.CompositeSubscription;

import eventbus.AppEvent;

import jp.co.weltalin.android.app.navi.lsp.models.YConnectModel;
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger;
import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action1;

public abstract class BaseActivity extends AppCompatActivity {
    protected CompositeSubscription subscriptions = new CompositeSubscription();
    private String breadCrumbName = null;

    public BaseActivity() {
    }

    private String getBreadcrumbName() {
        if (this.breadCrumbName == null) {
            // The name is computed once and cached. replaceAll treats "Activity" as a regex and
            // replaces every match, so MapActivity becomes MapA.
            this.breadCrumbName = this.getClass().getSimpleName().replaceAll("Activity", "A");
        }

        return this.breadCrumbName;
    }

    private void setTransition() {
        // requestFeature has to run before any content view is set, which is why onCreate calls
        // this straight after super.onCreate, before a subclass sets its layout.
        this.getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        this.getWindow().setAllowEnterTransitionOverlap(true);
        AutoTransition at = new AutoTransition();
        this.getWindow().setSharedElementEnterTransition(at);
        this.getWindow().setSharedElementExitTransition(at);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTransition();
    }

    public void onDestroy() {
        AppLogger.recordMessage(this.getBreadcrumbName(), "onDestroy");
        // Once a CompositeSubscription is unsubscribed, anything added to it later is unsubscribed
        // at once, so subscriptions made after this point never stay active.
        this.subscriptions.unsubscribe();
        super.onDestroy();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home/up button is handled the same way as the back button.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    protected void onResume() {
        AppLogger.recordMessage(this.getBreadcrumbName(), "onResume");
        super.onResume();
        this.onUltPageCount();
    }

    public void onUltPageCount() {
    }

    @Deprecated
    protected void subscribeLogin(Action1<Boolean> subscriber) {
        this.subscriptions.add(YConnectModel.getInstance().getLoginStatusSubject().subscribe(subscriber, AppLogger2::logThrowable));
    }

    protected void onStart() {
        AppLogger.recordMessage(this.getBreadcrumbName(), "onStart");
        super.onStart();
        // EventBus requires a @Subscribe method, which the empty onEvent provides. Unregistering
        // in onStop keeps events limited to the started state.
        EventBus.getDefault().register(this);
    }

    public void onStop() {
        AppLogger.recordMessage(this.getBreadcrumbName(), "onStop");
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onEvent(AppEvent ev) {
    }
}
