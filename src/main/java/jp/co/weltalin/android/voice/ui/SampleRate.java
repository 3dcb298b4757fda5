/*
 * Pairs each supported sample rate in hertz with its YJVO_SAMPLERATE constant. of finds the
 * constant by rate.
 */
package jp.co.weltalin.android.voice.ui;

import jp.co.weltalin.android.yjvoice.YJVO_SAMPLERATE;

public enum SampleRate {

        SAMPLERATE_8000(8000, YJVO_SAMPLERATE.SAMPLERATE_8000),
        SAMPLERATE_16000(16000, YJVO_SAMPLERATE.SAMPLERATE_16000);

        public final int nativeValue;

        public final YJVO_SAMPLERATE yjvoValue;

        private SampleRate(int nativeValue, YJVO_SAMPLERATE yjvoValue) {
            this.nativeValue = nativeValue;
            this.yjvoValue = yjvoValue;
        }

        public static SampleRate of(int value) {
            for (final SampleRate sRate : SampleRate.values()) {
                if (value == sRate.nativeValue) {
                    return sRate;
                }
            }
            // Any rate not listed falls back to 16000, so of(44100) returns SAMPLERATE_16000.
            return SAMPLERATE_16000;
        }
    }
