package jp.co.weltalin.android.yjtostts;

import android.content.Context;

/**
 * Stand-in for a native dictionary of the speech synthesis library (see YJToSpeakDataObj).
 */
class YJToSpeakLangObj extends YJToSpeakDataObj {
    YJToSpeakLangObj(byte[] data) throws YJToSpeakException {
        super(data);
    }

    YJToSpeakLangObj(Context context, String path, boolean useModCMVN) throws YJToSpeakException {
        super(context, path, useModCMVN);
    }
}
