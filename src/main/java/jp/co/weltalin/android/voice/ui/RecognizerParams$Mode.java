package jp.co.weltalin.android.voice.ui;

import jp.co.weltalin.android.yjvoice.YJVO_MODE;

public enum RecognizerParams$Mode {
    PHRASE, CONTINUOUS;

    /**
     * Each constant maps to the same-named YJVO_MODE value. Any constant without a case falls back
     * to PHRASE.
     */
    YJVO_MODE toYjvoValue() {
        switch (this) {
        case PHRASE:
            return YJVO_MODE.PHRASE;
        case CONTINUOUS:
            return YJVO_MODE.CONTINUOUS;
        default:
            return YJVO_MODE.PHRASE;
        }
    }
}
