package jp.co.weltalin.android.apps.map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.weltalin.android.yjtostts.Tospeak;

/**
 * The speech synthesis library as the device loads it, for the host: the native methods of the project's JNI
 * wrapper (YJTosTtsJNIWrapper, which AppRunner has Robolectric instrument, so that its System.loadLibrary("tospeak")
 * loads nothing) reach the library's stand-in in stubs/ (Tospeak), as on a device they reach libtospeak: the use-limit
 * check, which comes first and refuses. AppRunner registers the shadow.
 */
@Implements(className = "jp.co.weltalin.android.yjtostts.YJTosTtsJNIWrapper", isInAndroidSdk = false)
public class SpeechLibrary {

    @Implementation
    protected int native_getLibLimit(byte[] uselimit) {
        return Tospeak.getLibLimit(uselimit);
    }
}
