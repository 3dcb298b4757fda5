/*
 * Notice-detail layout that adds nothing to RelativeLayout beyond its three standard constructors.
 */
package jp.co.weltalin.android.apps.mic.maps.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * お知らせの詳細情報View
 *
 */
public class OshiraseDetailView extends RelativeLayout {

    public OshiraseDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OshiraseDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OshiraseDetailView(Context context) {
        super(context);
    }
}
