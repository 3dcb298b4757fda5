/*
 * A notice ListView that fills itself with sample data only inside a layout editor preview. Each
 * constructor calls setupEditModeAdapter. At runtime it sets no adapter, so the caller must supply
 * one.
 */
package jp.co.weltalin.android.apps.mic.maps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import jp.co.weltalin.android.apps.mic.maps.R;
import jp.co.weltalin.android.apps.mic.maps.data.OshiraseDataArrayList;
import jp.co.weltalin.android.apps.mic.maps.data.OshiraseListAdapter;

/**
 *
 * お知らせのリスト
 */
public class OshiraseListView extends ListView {

    public OshiraseListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupEditModeAdapter();
    }

    public OshiraseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupEditModeAdapter();
    }

    public OshiraseListView(Context context) {
        super(context);
        setupEditModeAdapter();
    }

    /** 編集時の表示調整のためのAdapterセットアップ */
    private void setupEditModeAdapter() {
        // isInEditMode is true only in the design tool, where four sample notices are rendered
        // with the oshirase_item row layout.
        if (isInEditMode()) {
            Context context = getContext();
            OshiraseDataArrayList dataList = OshiraseDataArrayList.createSample(context, 4);
            setAdapter(new OshiraseListAdapter(context, R.layout.oshirase_item, dataList));
        }
    }

}
