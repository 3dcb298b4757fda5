/*
 * Bridges Java to the native "tospeak" speech engine through JNI. The static loadLibrary must
 * succeed first, because calling a native method without its library throws UnsatisfiedLinkError.
 * The constructor copies the use-limit asset into app-private storage, then initTts creates the
 * native engine and stores its handle in nativeHandle. Every setter, setText, generateSpeechWave
 * and shutdown pass that same handle, so they belong after a successful initTts.
 */
package jp.co.weltalin.android.yjtostts;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

class YJTosTtsJNIWrapper {
	// エラーコード
	final int RESULT_OK 			= 0;
	final int RESULT_ERR_INIT 		=-1;
	final int RESULT_ERR_PARAM 		=-2;
	final int RESULT_ERR_MEMORY 	=-3;
	final int RESULT_ERR_FILE 		=-4;
	final int RESULT_ERR_LICENSE 	=-5;
	final int RESULT_ERR_LANG 		=-6;
	final int RESULT_ERR_VOICE 		=-7;
	final int RESULT_ERR_PROS 		=-8;
	final int RESULT_ERR_TEXT 		=-10;

	// 読み上げモード定義
	final int MODE_NORMAL			= 0;
	final int MODE_ALTERNATE 		= 1;

	/**
	 * Zero means no engine has been created; initTts sets it and later per-engine calls pass it
	 * unchanged.
	 */
	private long nativeHandle = 0;
	private static boolean libraryLoaded = false;
	/**
	 * Sum of the three native key values added by initKeys, passed with every setText call.
	 */
	private int keySum = 0;
	private byte[] useLimitData = null;


	private native int native_getLibKey();
	private native int native_getProsKey();
	private native int native_getVoiceKey();

	private native long native_createTtsObj(long lang, long [] userDic, int userDicNum, long pros, long voice, byte[] uselimit, byte[] ccede);
	private native void native_ttsObjShutdown(long nativeHandle);
	private native int native_getLibLimit(byte[] uselimit);
	private native int native_setText(long nativeHandle, String text, int len, int ccode, int textmode, int keySum);
	private native int native_generateSpeechWave(long nativeHandle, byte[] wave, int[] wavelen);

	private native int native_setReadingMode(long nativeHandle, boolean flag1, boolean flag2, boolean flag3);
	private native int native_setVolume(long nativeHandle, int val);
	private native int native_setSpeed(long nativeHandle, int val);
	private native int native_setPitch(long nativeHandle, int val);
	private native int native_setDepth(long nativeHandle, int val);

	/**
	 * A load failure is only printed, so libraryLoaded stays false and the error reaches the
	 * caller later.
	 */
	static void loadLibrary() {
		try {
			System.loadLibrary("tospeak");
			libraryLoaded = true;
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}

	YJTosTtsJNIWrapper(Context context) {
		copyUseLimitFile(context);
	}

	private long createTtsObject(long lang, long [] userDic, int userDicNum, long pros, long voice) {
		// The last two native arguments are always null here, so the use-limit bytes are not
		// passed at creation.
		return native_createTtsObj(lang, userDic, userDicNum, pros, voice, null, null);
	}

	/**
	 * If the asset cannot be opened or copied, the stack trace is printed and useLimitData stays
	 * null for getLibLimit.
	 */
	private void copyUseLimitFile(Context context) {
		AssetManager mng = context.getAssets();
		try {
			InputStream is = mng.open("tospeak/libtts_uselimit.bin");
			FileOutputStream fos = context.openFileOutput("libtts_uselimit.bin", Context.MODE_PRIVATE);
			byte [] file = new byte[is.available()];
			int size = 0;
			// read returns -1 at end of stream, which ends the loop, and each pass writes only the
			// size bytes just read.
			while (0 <= (size = is.read(file))) {
				fos.write(file, 0 , size);
			}
			useLimitData = file;
			fos.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void initKeys() {
		keySum += native_getLibKey();
		keySum += native_getProsKey();
		keySum += native_getVoiceKey();
	}

	void initTts(YJToSpeakLangObj[] langObjList, YJToSpeakUserDicObj[] dicObjList
			, int dicNum, YJToSpeakProsObj[] prosObjList, YJToSpeakVoiceObj[] voiceObjList)
			throws YJToSpeakException{
		long [] lang = new long[langObjList.length];
		for (int i = 0; i < lang.length; i++) {
			lang[i] = langObjList[i].handle;
		}
		long [] dic = null;
		if (null != dicObjList) {
			dic = new long[dicObjList.length];
			for (int i = 0; i < dic.length; i++) {
				dic[i] = dicObjList[i].handle;
			}
		}
		long [] pros = new long[prosObjList.length];
		for (int i = 0; i < pros.length; i++) {
			pros[i] = prosObjList[i].handle;
		}
		long [] voice = new long[voiceObjList.length];
		for (int i = 0; i < voice.length; i++) {
			voice[i] = voiceObjList[i].handle;
		}

		// Only the first language, prosody and voice handle are used, so each of those lists needs
		// at least one element; dic may be null.
		nativeHandle = createTtsObject(lang[0], dic, dicNum, pros[0], voice[0]);

		if (0 == nativeHandle) {
			throw new YJToSpeakException(RESULT_ERR_INIT);
		} else {
			// Keys are added only after a nonzero handle, so a failed create leaves keySum
			// unchanged.
			initKeys();
		}
	}

	void shutdown() {
		native_ttsObjShutdown(nativeHandle);
	}

	int setText(GpsFix gpsFix) {
		// The character-code argument is fixed at 0, and keySum travels with the text.
		return native_setText(nativeHandle, gpsFix.text, gpsFix.length, 0, gpsFix.mode, keySum);
	}

	int getLibLimit() {
		return native_getLibLimit(useLimitData);
	}

	final int setReadingMode(boolean isContinue, boolean isAltMode, boolean isDecimal) {
		return native_setReadingMode(nativeHandle, isContinue, isAltMode, isDecimal);
	}

	int setVolume(int volume) {
		return native_setVolume(nativeHandle, volume);
	}

	int setSpeed(int speed) {
		return native_setSpeed(nativeHandle, speed);
	}

	int setPitch(int pitch) {
		return native_setPitch(nativeHandle, pitch);
	}

	int setDepth(int depth) {
		return native_setDepth(nativeHandle, depth);
	}

	int generateSpeechWave(byte[] wave, int[] waveLength) {
		return native_generateSpeechWave(nativeHandle, wave,  waveLength);
	}
}
