package jp.co.weltalin.android.voice.ui;

import jp.co.weltalin.android.yjvoice.YJVO_VOICE_ROUTE;

/**
 * Where the recognizer takes its audio from: the microphone, or data that the app hands in.
 */
enum VoiceRoute {
    MICROPHONE, DATA;

    /**
     * Each constant maps to the YJVO_VOICE_ROUTE value of the same route.
     */
    YJVO_VOICE_ROUTE toYjvoValue() {
        switch (this) {
        case DATA:
            return YJVO_VOICE_ROUTE.ROUTE_DATA;
        case MICROPHONE:
        default:
            return YJVO_VOICE_ROUTE.ROUTE_MICROPHONE;
        }
    }
}
