/*
 * Pairs each recording sample width with a numeric code and the matching YJVO_SAMPLEBIT constant.
 * of maps a code back to its constant.
 */
package jp.co.weltalin.android.voice.ui;

import jp.co.weltalin.android.yjvoice.YJVO_SAMPLEBIT;

public enum SampleBit {
        REC_8BIT(1, YJVO_SAMPLEBIT.REC_8BIT),
        REC_16BIT(2, YJVO_SAMPLEBIT.REC_16BIT);

        public final int nativeValue;

        public final YJVO_SAMPLEBIT yjvoValue;

        private SampleBit(int nativeValue, YJVO_SAMPLEBIT yjvoValue) {
            this.nativeValue = nativeValue;
            this.yjvoValue = yjvoValue;
        }

        public static SampleBit of(int value) {
            for (final SampleBit sBit : SampleBit.values()) {
                if (sBit.nativeValue == value) {
                    return sBit;
                }
            }
            // Unknown codes fall back to 16-bit, so of(3) returns REC_16BIT.
            return REC_16BIT;
        }
    }
