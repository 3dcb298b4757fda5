/*
 * Base for route search screen parts, holding the parent view's activity, inflater, container and
 * root view, plus a shared progress spinner. The constructor copies these references and looks up
 * the title and subtitle labels in the given view. showProgress and dismissProgress must be
 * paired. Each showProgress first dismisses and nulls the current dialog, so a fresh
 * ProgressDialog is built for every call. dismissProgress leaves the field null until the next
 * showProgress.
 */
package jp.co.weltalin.android.apps.mic.maps.view;

import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.co.weltalin.android.apps.map.R;
import jp.co.weltalin.android.apps.mic.maps.MainActivity;
import jp.co.weltalin.android.apps.mic.maps.common.MapCommonHelper;

    public class RouteSearchTopView$RouteSearchBase {
        protected LayoutInflater inflater = null;
        protected ViewGroup container = null;
        protected MainActivity activity;
        protected MapCommonHelper mapCommonHelper = null;
        protected ProgressDialog progressDialog = null;
         
        protected View view = null;
         
        protected RouteSearchTopView parentView = null;
 
        protected TextView titleText;
        protected TextView subtitleText;
        
        /**
         * activity and view must be non-null because both are dereferenced here. If the view lacks
         * R.id.title or R.id.subtitle, the matching label field stays null.
         */
        public RouteSearchTopView$RouteSearchBase(RouteSearchTopView parent, MainActivity activity, LayoutInflater inflater,
                ViewGroup container, View view) {
            parentView = parent;
            this.activity = activity;
            this.inflater = inflater;
            this.container = container;
            mapCommonHelper = activity.getMapCommonHelper();
            progressDialog = new ProgressDialog(this.activity);
            this.view = view;
 
            titleText = (TextView) view.findViewById(R.id.title);
            subtitleText = (TextView) view.findViewById(R.id.subtitle);
        }
 
        public RouteSearchTopView$RouteSearchBase(RouteSearchTopView parent) {
            // Takes every dependency from the parent's getters, so the parent must already have
            // its activity, inflater, container and view when this runs.
            this(parent, parent.getActivity(), parent.getInflater(), parent.getContainer(), parent.getView());
        }
 
        public void showProgress(final RouteSearchTopView$RouteSearchBase$Dialog which) {
            final String message = activity.getResources().getString(
                    which == RouteSearchTopView$RouteSearchBase$Dialog.GPS ? R.string.searching_gps
                    : R.string.routesearch_searching);
 
            // Clears any dialog still on screen so two spinners never stack. Because this nulls
            // progressDialog, the check below always creates a new dialog.
            dismissProgress();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
            }
            progressDialog.setMessage(message);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the spinner stays up until dismissProgress is called.
            progressDialog.setCancelable(false);
            // Skips showing when the activity is finishing, because a dialog cannot be attached to
            // a window that is going away.
            if (!activity.isFinishing()) {
                progressDialog.show();
            }

        }
 
        public void dismissProgress() {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog.hide();
            }
            // Nulled even when already null, so repeated or unpaired calls are harmless.
            progressDialog = null;
        }
    }
