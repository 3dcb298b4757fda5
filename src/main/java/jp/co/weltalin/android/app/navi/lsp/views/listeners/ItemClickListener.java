/*
 * Click callback for RecyclerView items that passes the holder, a view, the position and an
 * untyped object.
 */
package jp.co.weltalin.android.app.navi.lsp.views.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemClickListener {
    void onItemClick(RecyclerView.ViewHolder holder, View mapView, int position, Object object);
}
