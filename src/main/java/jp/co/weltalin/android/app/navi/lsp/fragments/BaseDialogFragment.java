/*
 * Base class for the app's dialog fragments. It holds three optional listener callbacks for
 * subclasses to fill, plus a subscription set that is released in onDestroy. It offers two ways to
 * show a dialog, and each records a breadcrumb message first. The listener interfaces extend
 * Serializable so they can be stored in argument Bundles.
 */
package jp.co.weltalin.android.app.navi.lsp.fragments;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import rx.subscriptions.CompositeSubscription;

import java.io.Serializable;

import jp.co.weltalin.android.app.navi.lsp.utils.AppLogger;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

/**
 * すべてのダイアログフラグメントの基底クラス
 */
public abstract class BaseDialogFragment extends DialogFragment {

    public interface PositiveButtonListener extends Serializable {
        void onDialogPositiveButtonClicked();
    }

    public interface NegativeButtonListener extends Serializable {
        void onDialogNegativeButtonClicked();
    }

    public interface CancelListener extends Serializable {
        void onDialogCanceled();
    }

    /**
     * Subclasses add their subscriptions here so that onDestroy releases them all together.
     */
    protected CompositeSubscription subscriptions = new CompositeSubscription();
    protected BaseDialogFragment.PositiveButtonListener positiveButtonListener;
    protected BaseDialogFragment.NegativeButtonListener negativeButtonListener;
    protected BaseDialogFragment.CancelListener cancelListener;

    private String breadCrumbName = null;

    /**
     * Computed once and cached. Every "Fragment" in the simple class name becomes "F", so
     * CommonDialogFragment is recorded as "CommonDialogF".
     */
    private String getBreadcrumbName() {
        if (breadCrumbName == null) {
            breadCrumbName = this.getClass().getSimpleName();
            breadCrumbName = breadCrumbName.replaceAll("Fragment", "F");
        }
        return breadCrumbName;
    }

    /**
     * MainActivity を取得する
     * @return MainActivity 現在フラグメントに接続しているアクティビティ、またはアクティビティが MainActivity ではない場合は null
     */
    public MainActivity getMainActivity() {
        return getActivity() instanceof MainActivity ? (MainActivity) getActivity() : null;
    }

    @Override
    public void onDestroy() {
        // Subscriptions are unsubscribed before super.onDestroy.
        subscriptions.unsubscribe();
        super.onDestroy();
    }

    @Deprecated
    public void show(FragmentManager fragmentManager) {
        AppLogger.recordMessage(getBreadcrumbName(),"show");
        // Uses the full class name as the tag, the same tag that showAllowingStateLoss uses.
        this.show(fragmentManager, this.getClass().getName());
    }

    /**
     * アクティビティの状態が保存された後でも表示できるようにする
     */
    public void showAllowingStateLoss(FragmentManager fragmentManager) {
        // isAdded guards against adding the same instance to a FragmentManager twice.
        if (this.isAdded()) {
            // すでに添付されている場合は 二重にshowしない
            return;
        }
        AppLogger.recordMessage(getBreadcrumbName(),"showAllowStateLose");
        // The commit is allowed after the activity state was saved, at the cost that the add may
        // be lost if that state is restored. It goes straight to a transaction, so subclass
        // overrides of show(FragmentManager, String) are bypassed.
        fragmentManager.beginTransaction().add(this, this.getClass().getName()).commitAllowingStateLoss();
    }
}
