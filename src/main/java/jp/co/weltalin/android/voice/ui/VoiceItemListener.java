/*
 * Callbacks a VoiceScreen invokes on item selection, text submission, text entry and dismissal,
 * each returning a boolean.
 */
package jp.co.weltalin.android.voice.ui;

/**
 * {@link VoiceScreen} からのコールバックを受け取るインターフェースです。
 */
public interface VoiceItemListener {

    boolean onItemSelected(VoiceScreen screen);

    boolean onTextSubmitted(VoiceScreen screen, String text);

    boolean onTextEntered(VoiceScreen screen, String text);

    boolean onItemDismissed(VoiceScreen screen);

}
