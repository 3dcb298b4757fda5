/*
 * Renders search suggestions as rows with a title, an optional address, an add button and a bottom
 * border. getCount and getItem treat a null list as empty. Tapping the add button is forwarded to
 * the hosting ListView as an ordinary item click, so the list's own item-click handling serves
 * both the row and the button.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import jp.co.weltalin.android.app.navi.lsp.models.entities.suggest.ResultEntity;
import jp.co.weltalin.android.apps.map.R;

public class SuggestAdapter extends BaseAdapter {

    private final Context context;

    private final List<ResultEntity> items;

    public SuggestAdapter(Context context, List<ResultEntity> resultEntities) {
        this.context = context;
        this.items = resultEntities;
    }

    @Override
    public ResultEntity getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SuggestViewHolder holder;

        if (convertView == null) {
            // The row is inflated without a parent; the parent passed to getView must be a
            // ListView, as the cast below requires.
            convertView = View.inflate(context, R.layout.item_start_goal_suggest, null);
            holder = new SuggestViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SuggestViewHolder) convertView.getTag();
        }

        final ListView lv = (ListView) parent;
        final ResultEntity item = getItem(position);
        if (item != null) {
            holder.nameView.setText(item.getTitle());
            String address = item.getAddress();
            // An empty or null address hides the address line entirely rather than leaving a blank
            // gap.
            holder.addressView.setVisibility(TextUtils.isEmpty(address) ? View.GONE : View.VISIBLE);
            holder.addressView.setText(address);
        }

        // The listener is replaced on every bind because recycled views would otherwise keep a
        // handler for an earlier position.
        holder.addButton.setOnClickListener(v -> onSuggestClick(lv, position, v));

        // The last row hides its border, so with 3 items only position 2 does; both branches set
        // visibility because views are recycled.
        if (position == items.size() - 1) {
            holder.borderView.setVisibility(View.GONE);
        } else {
            holder.borderView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private void onSuggestClick(ListView lv, int position, View v) {
        // Header views come before adapter rows in ListView positions, so with one header,
        // suggestion 0 is reported at list position 1.
        lv.performItemClick(v, lv.getHeaderViewsCount() + position, getItemId(position));
    }

    class SuggestViewHolder {

        TextView nameView;
        TextView addressView;
        ImageButton addButton;
        View borderView;

        SuggestViewHolder(View view) {
            nameView = view.findViewById(R.id.suggest_name);
            addressView = view.findViewById(R.id.suggest_address);
            borderView = view.findViewById(R.id.bottom_border);
            addButton = view.findViewById(R.id.suggest_adding_input);
        }
    }
}
