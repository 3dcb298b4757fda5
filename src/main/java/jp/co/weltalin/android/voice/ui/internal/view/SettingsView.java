package jp.co.weltalin.android.voice.ui.internal.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.weltalin.android.voice.ui.R;
import jp.co.weltalin.android.voice.ui.VoiceConfig;
import jp.co.weltalin.android.voice.ui.internal.VoicePreferences;

/**
 * The settings panel of the voice screen (opened with the mic button): one switch, whether the
 * recognizer may store the voice log, and a back button. The switch starts at the config's value
 * and each change is remembered in VoicePreferences.
 */
public class SettingsView extends LinearLayout {

    /** Hears the back button. */
    public interface OnBackButtonClickListener {
        void onBackButtonClick(@NonNull SettingsView view);
    }

    private final Switch logStoreSwitch;
    @Nullable
    private OnBackButtonClickListener backListener;

    public SettingsView(@NonNull Context context, @NonNull VoiceConfig config) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(config.getTextColorOn());
        setClickable(true);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        VoicePreferences preferences = new VoicePreferences(context);
        logStoreSwitch = new Switch(context);
        logStoreSwitch.setText(R.string.voice_ui_settings_log_store);
        logStoreSwitch.setTextColor(config.getVolumeColor());
        logStoreSwitch.setChecked(config.isRecognizerLogEnabled());
        logStoreSwitch.setOnCheckedChangeListener((button, checked) -> preferences.setLogStoreEnabled(checked));
        addView(logStoreSwitch, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        Button back = new Button(context);
        back.setText(R.string.voice_ui_settings_back);
        back.setOnClickListener(v -> {
            if (backListener != null) {
                backListener.onBackButtonClick(this);
            }
        });
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnBackButtonClickListener(@Nullable OnBackButtonClickListener listener) {
        backListener = listener;
    }

    public boolean isSwitchOn() {
        return logStoreSwitch.isChecked();
    }
}
