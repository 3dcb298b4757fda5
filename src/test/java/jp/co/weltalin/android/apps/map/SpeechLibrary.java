package jp.co.weltalin.android.apps.map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.weltalin.android.yjtostts.Tospeak;

/**
 * The speech synthesis library as the device loads it, for the host: the native methods of the project's JNI
 * wrapper (YJTosTtsJNIWrapper, which AppRunner has Robolectric instrument, so that its System.loadLibrary("tospeak")
 * loads nothing) reach the library's stand-in in stubs/ (Tospeak), as on a device they reach libtospeak. AppRunner
 * registers the shadow.
 */
@Implements(className = "jp.co.weltalin.android.yjtostts.YJTosTtsJNIWrapper", isInAndroidSdk = false)
public class SpeechLibrary {

    @Implementation
    protected int native_getLibKey() {
        return Tospeak.getLibKey();
    }

    @Implementation
    protected int native_getProsKey() {
        return Tospeak.getProsKey();
    }

    @Implementation
    protected int native_getVoiceKey() {
        return Tospeak.getVoiceKey();
    }

    @Implementation
    protected long native_createTtsObj(long lang, long[] userDic, int userDicNum, long pros, long voice, byte[] uselimit, byte[] ccede) {
        return Tospeak.createTtsObj(lang, userDic, userDicNum, pros, voice, uselimit, ccede);
    }

    @Implementation
    protected void native_ttsObjShutdown(long nativeHandle) {
        Tospeak.shutdown(nativeHandle);
    }

    @Implementation
    protected int native_getLibLimit(byte[] uselimit) {
        return Tospeak.getLibLimit(uselimit);
    }

    @Implementation
    protected int native_setText(long nativeHandle, String text, int len, int ccode, int textmode, int keySum) {
        return Tospeak.setText(nativeHandle, text, len, ccode, textmode, keySum);
    }

    @Implementation
    protected int native_generateSpeechWave(long nativeHandle, byte[] wave, int[] wavelen) {
        return Tospeak.generateSpeechWave(nativeHandle, wave, wavelen);
    }

    @Implementation
    protected int native_setReadingMode(long nativeHandle, boolean flag1, boolean flag2, boolean flag3) {
        return Tospeak.setReadingMode(nativeHandle, flag1, flag2, flag3);
    }

    @Implementation
    protected int native_setVolume(long nativeHandle, int val) {
        return Tospeak.set(nativeHandle, "volume", val);
    }

    @Implementation
    protected int native_setSpeed(long nativeHandle, int val) {
        return Tospeak.set(nativeHandle, "speed", val);
    }

    @Implementation
    protected int native_setPitch(long nativeHandle, int val) {
        return Tospeak.set(nativeHandle, "pitch", val);
    }

    @Implementation
    protected int native_setDepth(long nativeHandle, int val) {
        return Tospeak.set(nativeHandle, "depth", val);
    }
}
