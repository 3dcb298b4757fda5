package jp.co.weltalin.android.yjtostts;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native side of the speech synthesis library (libtospeak, which is not part of this project):
 * what YJTosTtsJNIWrapper's native methods call (on this host the test runner binds them here) and what the
 * dictionary objects (YJToSpeak*Obj) load into. A plain synthesizer of its own. A dictionary is accepted when its
 * data start with its kind ("lang", "pros", "voice", "user"); a synthesizer made of a language, a prosody and a voice
 * dictionary takes the text it is given (markup tags are not read aloud) and makes of it a wave of 16-bit mono PCM
 * at 22050 Hz: for each character read a tone of 100 ms (80 ms sounding, 20 ms silent) at the set speed, pitch and
 * volume (percent, 100 at first), handed out in chunks. setText checks the sum of the keys it handed out. It has
 * no use limit of its own.
 */
public final class Tospeak {
    static final int OK = 0;
    static final int ERR_PARAM = -2;
    static final int ERR_FILE = -4;
    static final int ERR_LICENSE = -5;
    static final int ERR_TEXT = -10;
    static final int LIB_KEY = 3;
    static final int PROS_KEY = 5;
    static final int VOICE_KEY = 7;
    private static final int RATE = 22050;

    /** Loaded dictionaries (their kinds) and synthesizers, by handle. */
    private static final Map<Long, Object> handles = new ConcurrentHashMap<>();
    private static final AtomicLong lastHandle = new AtomicLong();

    private static final class Synthesizer {
        int speed = 100;
        int pitch = 100;
        int volume = 100;
        byte[] wave;
        int read;
    }

    private Tospeak() {
    }

    /** Loads a dictionary of this kind; its handle, or the error as an exception. */
    static long load(String kind, byte[] data, int error) throws YJToSpeakException {
        if (data == null || !new String(data, StandardCharsets.UTF_8).startsWith(kind)) {
            throw new YJToSpeakException(error);
        }
        long handle = lastHandle.incrementAndGet();
        handles.put(handle, kind);
        return handle;
    }

    static void unload(long handle) {
        handles.remove(handle);
    }

    private static boolean is(long handle, String kind) {
        return kind.equals(handles.get(handle));
    }

    public static long createTtsObj(long lang, long[] userDic, int userDicNum, long pros, long voice, byte[] uselimit, byte[] ccede) {
        if (!is(lang, "lang") || !is(pros, "pros") || !is(voice, "voice") || userDicNum < 0
                || (userDicNum > 0 && (userDic == null || userDic.length < userDicNum))) {
            return 0;
        }
        for (int i = 0; i < userDicNum; i++) {
            if (!is(userDic[i], "user")) {
                return 0;
            }
        }
        long handle = lastHandle.incrementAndGet();
        handles.put(handle, new Synthesizer());
        return handle;
    }

    public static void shutdown(long handle) {
        if (handles.get(handle) instanceof Synthesizer) {
            handles.remove(handle);
        }
    }

    public static int getLibLimit(byte[] uselimit) {
        return OK;
    }

    public static int getLibKey() {
        return LIB_KEY;
    }

    public static int getProsKey() {
        return PROS_KEY;
    }

    public static int getVoiceKey() {
        return VOICE_KEY;
    }

    private static Synthesizer synthesizer(long handle) {
        Object s = handles.get(handle);
        return s instanceof Synthesizer ? (Synthesizer) s : null;
    }

    /** Makes the wave of this text (its first len characters), which generateSpeechWave then hands out. */
    public static int setText(long handle, String text, int len, int ccode, int textmode, int keySum) {
        Synthesizer s = synthesizer(handle);
        if (s == null || text == null || len < 0 || len > text.length()) {
            return ERR_PARAM;
        }
        if (keySum != LIB_KEY + PROS_KEY + VOICE_KEY) {
            return ERR_LICENSE;
        }
        String read = text.substring(0, len).replaceAll("<[^>]*>", "").replaceAll("\\s", "");
        if (read.isEmpty()) {
            return ERR_TEXT;
        }
        int perChar = RATE / 10 * 100 / s.speed;
        int samples = read.codePointCount(0, read.length()) * perChar;
        byte[] wave = new byte[samples * 2];
        double step = 2 * Math.PI * 440 * s.pitch / 100 / RATE;
        double amplitude = Math.min(32767, 8000 * s.volume / 100);
        for (int i = 0; i < samples; i++) {
            int v = i % perChar < perChar * 4 / 5 ? (int) (amplitude * Math.sin(step * i)) : 0;
            wave[2 * i] = (byte) v;
            wave[2 * i + 1] = (byte) (v >> 8);
        }
        s.wave = wave;
        s.read = 0;
        return OK;
    }

    /** The next chunk of the wave (at most wavelen[0] bytes, its length back in wavelen[0]): 1 while more follows, 0 for the last. */
    public static int generateSpeechWave(long handle, byte[] wave, int[] wavelen) {
        Synthesizer s = synthesizer(handle);
        if (s == null || wave == null || wavelen == null || wavelen.length == 0) {
            return ERR_PARAM;
        }
        if (s.wave == null) {
            return ERR_TEXT;
        }
        int n = Math.max(0, Math.min(Math.min(wave.length, wavelen[0]), s.wave.length - s.read));
        System.arraycopy(s.wave, s.read, wave, 0, n);
        s.read += n;
        wavelen[0] = n;
        if (s.read < s.wave.length) {
            return 1;
        }
        s.wave = null;
        return 0;
    }

    /** The reading modes change nothing in a plain tone. */
    public static int setReadingMode(long handle, boolean flag1, boolean flag2, boolean flag3) {
        return synthesizer(handle) == null ? ERR_PARAM : OK;
    }

    /** Sets speed, pitch or volume (percent, 1 to 400); depth changes nothing in a plain tone. */
    public static int set(long handle, String setting, int val) {
        Synthesizer s = synthesizer(handle);
        if (s == null || val < 1 || val > 400) {
            return ERR_PARAM;
        }
        switch (setting) {
            case "speed": s.speed = val; break;
            case "pitch": s.pitch = val; break;
            case "volume": s.volume = val; break;
            default: break;
        }
        return OK;
    }
}
