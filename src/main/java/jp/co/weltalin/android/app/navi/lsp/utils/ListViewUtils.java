/*
 * Sets a ListView's layout height to the summed measured height of every adapter row plus the
 * dividers between them.
 */
package jp.co.weltalin.android.app.navi.lsp.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;

public class ListViewUtils {

    public static void setListViewHeightToContent(final ListView listView) {
        final Adapter adapter = listView.getAdapter();
        // With no adapter, the height is left unchanged.
        if (adapter == null) return;

        int totalHeight = 0;
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            final View listItem = adapter.getView(i, null, listView);
            try {
                // Gives the newly built row non-null layout params before measuring it. A row that
                // throws a NullPointerException is logged and adds 0 to the total.
                listItem.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
                listItem.measure(widthMeasureSpec, View.MeasureSpec.UNSPECIFIED);
                totalHeight += listItem.getMeasuredHeight();
            } catch (NullPointerException e) {
                AppLogger2.logThrowable(e);
            }

        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: 3 rows of 100 px with a 2 px divider give 300 + 2·2 =
        // 304.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
