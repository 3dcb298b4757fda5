/*
 * Turns recognizer events into VoiceUiListener calls. onRecognizeState brackets a session:
 * RECOGNIZE_START clears the stored texts and sets the recognizing flag, and each terminal state
 * calls onStop and, once per session, dispatchFinalState. Between those, onRecognizeResult reads
 * N-best results through NbestText. NbestText picks, by masking mode, a text to show live, a text
 * to deliver at the end and a full text, and the live text goes out as a partial result. Every raw
 * result is also passed to the ErrorReporter first.
 */
package jp.co.weltalin.android.voice.ui;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.weltalin.android.yjvoice.YJVONbestResult;
import jp.co.weltalin.android.yjvoice.YJVORecognizeListener;
import jp.co.weltalin.android.yjvoice.YJVORecognizeResult;
import jp.co.weltalin.android.yjvoice.YJVO_STATE;
import jp.co.weltalin.android.yjvoice.YJVO_TYPE;

/**
 * 音声認識の動作を監視して適切な処理を行う実装。
 * {@link YJVORecognizeListener} を参照してください。
 */
class RecognizeListenerImpl implements YJVORecognizeListener {
    private final VoiceUiListener listener;
    private final ErrorReporter errorReporter;
    private final RecognizerConfig config;

    /**
     * 認識開始から終了時の通知までの間trueになるフラグ。
     */
    private boolean recognizing;
    /**
     * Holds the secondary text of the last valid N-best result. onFinalResult delivers it when a
     * session ends with RECOGNIZE_FINISH or RECOGNIZE_TIMEOUT.
     */
    @Nullable
    String displayText;
    /**
     * Holds the tertiary text of the last valid result and is cleared together with displayText.
     */
    @Nullable
    String fullText;

    RecognizeListenerImpl(
            @NonNull VoiceUiListener listener, @NonNull ErrorReporter errorReporter,
            @NonNull RecognizerConfig config
    ) {
        this.listener = listener;
        this.errorReporter = errorReporter;
        this.config = config;
    }

    /**
     * Clears both texts but leaves the recognizing flag alone. A running session still dispatches
     * its end state, but finish or timeout then reports onTimeout because no text is left.
     */
    void resetResult() {
        displayText = null;
        fullText = null;
    }

    @Override
    public void onRecognizeResult(int status, @Nullable YJVORecognizeResult results) {
        // Called before any filtering, so the ErrorReporter also sees null and non-N-best results.
        errorReporter.onRecognizeResult(status, results);
        if (results == null || results.type != YJVO_TYPE.NBEST) {
            return;
        }
        if (results.getNbestResult() == null) {
            return;
        }
        // The cast relies on the NBEST type check above.
        YJVONbestResult result = (YJVONbestResult) results;
        NbestText textHolder = new NbestText(result, config.getNgMaskedMode());
        // Empty or dots-only text is dropped, and displayText from the previous valid result stays
        // in place.
        if (!textHolder.isValid()) {
            return;
        }
        listener.onPartialResult(textHolder.primary);
        displayText = textHolder.secondary;
        fullText = textHolder.tertiary;
    }

    @Override
    public void onRecognizeState(@NonNull YJVO_STATE state) {
        switch (state) {
            case RECOGNIZE_START:
                listener.onStart();
                recognizing = true;
                // Stale text from an earlier session must not reach onFinalResult.
                displayText = null;
                fullText = null;
                break;
            case PHRASE_START:
                listener.onError();
                break;
            case RECOGNIZE_CANCEL:
            case RECOGNIZE_ERROR:
            case RECOGNIZE_TIMEOUT:
            case RECOGNIZE_FINISH:
            case VOICE_TOO_LONG:
                listener.onStop();
                // Only the first terminal state after RECOGNIZE_START is dispatched, because
                // dispatchFinalState clears the flag. For example, TIMEOUT followed by CANCEL
                // calls onStop twice but dispatches only TIMEOUT.
                if (recognizing) {
                    dispatchFinalState(state);
                }
                break;
            default:
        }
    }

    private void dispatchFinalState(@NonNull YJVO_STATE state) {
        if (state == YJVO_STATE.RECOGNIZE_CANCEL) {
            listener.onSuccess();
        } else if (state == YJVO_STATE.RECOGNIZE_ERROR || state == YJVO_STATE.VOICE_TOO_LONG) {
            listener.onCancel();
        } else {
            // RECOGNIZE_FINISH and RECOGNIZE_TIMEOUT reach here. A non-empty displayText such as
            // "hello" goes to onFinalResult, while null or "" becomes onTimeout.
            if (!TextUtils.isEmpty(displayText)) {
                listener.onFinalResult(displayText);
            } else {
                listener.onTimeout();
            }
        }
        // Clearing the texts and the flag ends the session, so later terminal states are not
        // dispatched again.
        displayText = null;
        fullText = null;
        recognizing = false;
    }

    @Override
    public void onRecordingStart() {
        // NO OP.
    }

    @Override
    public void onVolumeChanged(short vol) {
        listener.onVolumeChanged(vol);
    }

    /**
     * Three texts taken from the top N-best hypothesis: primary is shown live, secondary becomes
     * the final text and tertiary the full text. Which source fills each one depends on the
     * masking mode.
     */
    static class NbestText {
        @NonNull
        final String primary;
        @NonNull
        final String secondary;
        @NonNull
        final String tertiary;

        NbestText(@NonNull YJVONbestResult result, @NonNull RecognizerParams.NgMaskedMode mode) {
            result.delimiter = "";
            // Matters only in the default branch, where partial results show the pronunciation and
            // other results show the transcription.
            boolean intermediate = result.status == YJVONbestResult.YJVO_STATE_RESULT.RESULT_STATE_PARTIAL;
            String pronounce = result.getPronounce(0);
            String transcribe = result.getTranscribe(0);
            String ngMasked = result.getNgMaskedTranscribe();
            switch (mode) {
                // Any mode other than SCREEN and SCREEN_AND_RESULT lands here, even though this
                // label comes first.
                default:
                    primary = intermediate ? pronounce : transcribe;
                    secondary = intermediate ? pronounce : transcribe;
                    tertiary = transcribe;
                    break;
                // Masked text is shown live, while the unmasked transcription is kept as the final
                // and full text.
                case SCREEN:
                    primary = ngMasked;
                    secondary = transcribe;
                    tertiary = transcribe;
                    break;
                // Masked text is used for all three.
                case SCREEN_AND_RESULT:
                    primary = ngMasked;
                    secondary = ngMasked;
                    tertiary = ngMasked;
                    break;
            }
        }

        /**
         * True when every character is '.', for example "..." but not "a.". An empty string also
         * gives true, but isValid rules that case out first.
         */
        private boolean isDots(@NonNull String value) {
            char[] chars = value.toCharArray();
            for (char ch : chars) {
                if (ch != '.') {
                    return false;
                }
            }
            return true;
        }

        /**
         * Valid when primary has at least one character other than '.'.
         */
        boolean isValid() {
            return !TextUtils.isEmpty(primary) && !isDots(primary);
        }
    }
}
