package jp.co.weltalin.android.yjtostts;

import android.content.Context;

/**
 * Stand-in for a native dictionary of the speech synthesis library (see YJToSpeakDataObj).
 */
class YJToSpeakProsObj extends YJToSpeakDataObj {
    YJToSpeakProsObj(byte[] data) throws YJToSpeakException {
        super(data);
    }

    YJToSpeakProsObj(Context context, String path, boolean useModCMVN) throws YJToSpeakException {
        super(context, path, useModCMVN);
    }
}
