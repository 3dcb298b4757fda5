/*
 * Supplies a VoiceItemListener whose every callback does nothing and returns false, so a subclass
 * can override only the events it needs.
 */
package jp.co.weltalin.android.voice.ui;

public class DefaultVoiceEventListener implements VoiceItemListener {

    @Override
    public boolean onItemSelected(VoiceScreen screen) {
        return false;
    }
    @Override
    public boolean onTextSubmitted(VoiceScreen screen, String text) {
        return false;
    }

    @Override
    public boolean onItemDismissed(VoiceScreen screen) {
        return false;
    }

    @Override
    public boolean onTextEntered(VoiceScreen screen, String text) {
        return false;
    }
}
