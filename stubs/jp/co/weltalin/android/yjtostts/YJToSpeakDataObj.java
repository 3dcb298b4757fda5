package jp.co.weltalin.android.yjtostts;

import android.content.Context;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the dictionaries of the speech synthesis library (libtospeak, which is not part of this project):
 * language, prosody, voice and user dictionaries that it loads and hands back as handles. They load into the
 * library's stand-in (Tospeak), which accepts the data of a dictionary of the object's kind and refuses other data
 * with the object's error code; a dictionary file that can't be read fails with -4.
 */
abstract class YJToSpeakDataObj {
    /** Handle of the loaded dictionary; 0 while none is loaded. */
    long handle;

    YJToSpeakDataObj(byte[] data, String kind, int error) throws YJToSpeakException {
        handle = Tospeak.load(kind, data, error);
    }

    YJToSpeakDataObj(Context context, String path, boolean useModCMVN, String kind, int error) throws YJToSpeakException {
        this(read(path), kind, error);
    }

    private static byte[] read(String path) throws YJToSpeakException {
        try {
            return Files.readAllBytes(Paths.get(path));
        } catch (IOException | RuntimeException e) {
            throw new YJToSpeakException(Tospeak.ERR_FILE);
        }
    }

    void release() {
        Tospeak.unload(handle);
        handle = 0;
    }
}
