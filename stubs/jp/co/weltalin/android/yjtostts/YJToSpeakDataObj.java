package jp.co.weltalin.android.yjtostts;

import android.content.Context;

/**
 * Stand-in for the native side of the speech synthesis library (libtospeak, which is not part of
 * this project): the dictionaries (language, prosody, voice, user dictionaries) that it loads into
 * native memory and hands back as handles. Without the native library no dictionary can be
 * loaded, so making one fails with YJToSpeakException(-1) and TtsEngine's initialisation reports
 * that error, as on a device without the library.
 */
abstract class YJToSpeakDataObj {
    /** Handle of the loaded dictionary in native memory; 0 while none is loaded. */
    long handle;

    YJToSpeakDataObj(byte[] data) throws YJToSpeakException {
        throw new YJToSpeakException(-1);
    }

    YJToSpeakDataObj(Context context, String path, boolean useModCMVN) throws YJToSpeakException {
        throw new YJToSpeakException(-1);
    }

    void release() {
        handle = 0;
    }
}
