/*
 * Builds and displays an index bar for an address list. buildIndexItems turns the section-header
 * rows of a row list into index entries, getView renders each entry, and tapping an enabled entry
 * scrolls the supplied ListView to that entry's index and logs the tap. Entries flagged empty are
 * drawn greyed, bordered and disabled. buildIndexItems only returns its list, so the entries
 * appear only once they are added to this adapter.
 */
package jp.co.weltalin.android.app.navi.lsp.views.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.address.AddressDecentIndexModel;
import jp.co.weltalin.android.app.navi.lsp.models.entities.address.AddressDescentRowEntity;
import jp.co.weltalin.android.app.navi.lsp.ult.CustomLoggerManager;
import jp.co.weltalin.android.app.navi.lsp.ult.SpaceId;
import jp.co.weltalin.android.apps.map.R;

public class AddressIndexBarAdapter extends ArrayAdapter<AddressDecentIndexModel> {
    private Context context;

    private LayoutInflater inflater;
    private ListView listView;
    private SpaceId spaceId;
    private CustomLoggerManager loggerManager;

    public AddressIndexBarAdapter(Context context, ListView listView, SpaceId spaceId, CustomLoggerManager loggerManager) {
        // Resource id 0 is passed because getView inflates its own row layout instead of relying
        // on ArrayAdapter's default text view.
        super(context, 0);
        this.inflater = LayoutInflater.from(context);
        this.listView = listView;
        this.context = context;
        this.spaceId = spaceId;
        this.loggerManager = loggerManager;
    }

    /**
     * Each position is the header's index in rows minus the number of empty headers seen so far,
     * counting the current one: for [header A, item, empty header B, header C], A maps to 0, B to
     * 2−1=1 and C to 3−1=2.
     */
    public List<AddressDecentIndexModel> buildIndexItems(List<AddressDescentRowEntity> rows) {
        List<AddressDecentIndexModel> indexItems = new ArrayList<>();

        int emptyCount = 0;
        for (AddressDescentRowEntity row: rows) {
            if (row.getType() == AddressDescentRowEntity.Type.SECTION_HEADER) {
                String label = row.getText();
                // A header is treated as empty when isSelectable returns true.
                boolean isEmpty = row.isSelectable();
                if (isEmpty) emptyCount++;
                int position = rows.indexOf(row) - emptyCount;
                AddressDecentIndexModel indexItem = new AddressDecentIndexModel(label, position, isEmpty);
                indexItems.add(indexItem);
            }
        }
        return indexItems;
    }

    public class IndexBarViewHolder {
        TextView labelView;

        public IndexBarViewHolder(View view) {
            labelView = (TextView) view.findViewById(R.id.address_label_text);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so both branches below must set background, text colour, click
        // listener and enabled state; skipping one would carry a previous row's look or disabled
        // state over.
        IndexBarViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_address_directory_index_bar_list, parent, false);
            holder = new IndexBarViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (IndexBarViewHolder)convertView.getTag();
        }

        final AddressDecentIndexModel item = getItem(position);
        if (null != item) {
            holder.labelView.setText(item.getLabel());

            if (item.isEmpty()) {
                convertView.setBackground(ContextCompat.getDrawable(context, R.drawable.address_index_bar_empty_row_side_border));
                holder.labelView.setTextColor(ContextCompat.getColor(context, R.color.common_thirdly_parts));
                convertView.setOnClickListener(null);
                convertView.setEnabled(false);
            } else {
                convertView.setBackgroundColor(Color.TRANSPARENT);
                holder.labelView.setTextColor(context.getResources().getColor(R.color.primary_blue));
                convertView.setOnClickListener(v -> onIndexItemClick(item, position, v));
                convertView.setEnabled(true);
            }
        }

        return convertView;
    }

    private void onIndexItemClick(final AddressDecentIndexModel item, final int position, View v) {
        // Scrolls so that the row at the entry's stored index sits at the very top of the list.
        listView.setSelectionFromTop(item.getIndex(), 0);

        // The region event with the entry label is logged only in the address-search space, while
        // the click below is logged in every space with a 1-based position, so the first entry
        // logs 1.
        if (spaceId == SpaceId.SearchAddress) {
            HashMap<String, String> properties = new HashMap<>();
            final String PROP_NAME_INDEX = "region";
            properties.put(PROP_NAME_INDEX, item.getLabel());

            final boolean shouldParseRelatedKeys = false;
            loggerManager.logEvent("select", properties, shouldParseRelatedKeys);
        }

        loggerManager.logClick("srchbar", "barlist", position + 1);
    }

}
