/*
 * Opens the search screen through SearchFragment, either typed with a given word or by voice, and
 * also offers helpers to pop all outer fragments and to post a SearchQueryEvent on the default
 * EventBus. If a bottom sheet behavior was passed in, openSearch first saves the sheet's current
 * state into the activity-scoped CountViewModel and expands the sheet. 200 ms later it opens the
 * search and puts the sheet back to the saved state. Without a sheet, the search opens at once.
 */
package jp.co.weltalin.android.app.navi.lsp.search;

import android.os.Handler;

import androidx.lifecycle.ViewModelProviders;

import jp.co.weltalin.android.app.navi.lsp.events.SearchQueryEvent;
import jp.co.weltalin.android.app.navi.lsp.fragments.SearchFragment;
import jp.co.weltalin.android.app.navi.lsp.viewmodels.searchresult.CountViewModel;
import jp.co.weltalin.android.app.navi.lsp.views.bottomsheetbehavior.CommonBottomSheetBehavior;
import jp.co.weltalin.android.app.navi.lsp.views.searchresults.ResultListView;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;

public class SearchLauncher {
    private MainActivity activity;
    private CommonBottomSheetBehavior<ResultListView> bottomSheetBehavior;

    public SearchLauncher(MainActivity activity) {
        this.activity = activity;
    }

    public SearchLauncher(MainActivity activity, CommonBottomSheetBehavior<ResultListView> bottomSheetBehavior) {
        this.activity = activity;
        this.bottomSheetBehavior = bottomSheetBehavior;
    }

    private void openSearchThenSetState(boolean voice, String word, int preStatus) {
        if (voice) {
            SearchFragment.openVoiceSearch(activity);
        } else {
            SearchFragment.open(activity, word);
        }
        // Reached only from the delayed branch of openSearch, where bottomSheetBehavior is known
        // to be non-null.
        bottomSheetBehavior.setState(preStatus);
    }

    private void openSearch(String word, boolean voice) {
        if (bottomSheetBehavior != null) {
            int preStatus = bottomSheetBehavior.getState();
            ViewModelProviders.of(activity).get(CountViewModel.class).getCount().setValue(preStatus);
            // expand the sheet, then open the search and restore the previous state
            bottomSheetBehavior.setState(CommonBottomSheetBehavior.STATE_EXPANDED);
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one; the lambda captures preStatus, so the delayed call restores the state
            // read before expanding.
            new Handler().postDelayed(() -> openSearchThenSetState(voice, word, preStatus), 200);
        } else {
            if (voice) {
                SearchFragment.openVoiceSearch(activity);
            } else {
                SearchFragment.open(activity, word);
            }
        }
    }

    public void popAllFragments() {
        activity.backOuterFragmentAll();
    }

    public void searchKeyword(String word) {
        openSearch(word, false);
    }

    public void openVoiceSearch() {
        openSearch(null, true);
    }

    public void postSearchQueryEvent(String word) {
        org.greenrobot.eventbus.EventBus.getDefault().post(SearchQueryEvent.create(word));
    }
}
