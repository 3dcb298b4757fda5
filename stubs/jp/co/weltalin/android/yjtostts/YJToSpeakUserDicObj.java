package jp.co.weltalin.android.yjtostts;

import android.content.Context;

/**
 * Stand-in for a native dictionary of the speech synthesis library (see YJToSpeakDataObj).
 */
class YJToSpeakUserDicObj extends YJToSpeakDataObj {
    YJToSpeakUserDicObj(byte[] data) throws YJToSpeakException {
        super(data);
    }

    YJToSpeakUserDicObj(Context context, String path, boolean useModCMVN) throws YJToSpeakException {
        super(context, path, useModCMVN);
    }
}
