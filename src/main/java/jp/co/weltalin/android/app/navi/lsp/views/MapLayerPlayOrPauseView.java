/*
 * TextView whose label follows its activated state: activated shows the pausing text, and not
 * activated shows the playing text. The constructor applies the initial state once, and the
 * setActivated override reapplies it after each change.
 */
package jp.co.weltalin.android.app.navi.lsp.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import jp.co.weltalin.android.apps.map.R;

public class MapLayerPlayOrPauseView extends AppCompatTextView {

    @NonNull
    private final Context context;

    public MapLayerPlayOrPauseView(@NonNull Context context) {
        this(context, null);
    }

    public MapLayerPlayOrPauseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapLayerPlayOrPauseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // context is assigned first because setStateText reads it to look up the strings.
        setStateText(isActivated());
    }

    private void setStateText(boolean paused) {
        setText(paused ? context.getString(R.string.map_layer_pausing_text) : context.getString(R.string.map_layer_playing_text));
    }

    @Override
    public void setActivated(boolean activated) {
        super.setActivated(activated);
        setStateText(activated);
    }
}
