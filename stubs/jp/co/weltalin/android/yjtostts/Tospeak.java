package jp.co.weltalin.android.yjtostts;

/**
 * Stand-in for the native side of the speech synthesis library (libtospeak, which is not part of this project): what
 * YJTosTtsJNIWrapper's native methods call (on this host the test runner binds them here). The library checks its use
 * limit before it starts (TtsEngine.checkStatus); its use-limit data (the asset tospeak/libtts_uselimit.bin) is not
 * part of this project and none is made, so the check refuses and the synthesizer never starts: the navigation
 * guides without speech.
 */
public final class Tospeak {
    static final int ERR_LICENSE = -5;

    private Tospeak() {
    }

    public static int getLibLimit(byte[] uselimit) {
        return ERR_LICENSE;
    }
}
