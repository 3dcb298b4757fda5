/*
 * Wraps one native wake-up engine instance, held as a long handle, and forwards each call to its
 * JNI method. The handle is created only when DCWrap reports it is loaded. While the handle is 0,
 * each method skips native code and returns -32768, or false, null, "" or 0 for isRunning,
 * getResult, getParam and destroy. destroy() zeroes the handle before freeing it, so every later
 * call takes the invalid path.
 */
package jp.co.weltalin.android.yjvoice;

import android.util.Log;

import java.nio.ByteBuffer;

public class WUWrap {
	private static final String TAG = "YJVOICE:WUWrap:";
	
	/**
	 * YJVOWakeUp.onStateChanged switches on the first four of these values.
	 */
	public static final int STATE_WAKEUP_START = 0;
	public static final int STATE_WAKEUP_RESULT = 1;
	public static final int STATE_WAKEUP_STOP = 2;
	public static final int STATE_WAKEUP_ERROR = 3;
	public static final int STATE_WAKEUP_ERR = -1;

	/**
	 * Native handle; 0 means no engine, either never created or already destroyed.
	 */
	private long mWU = 0;
	
	private boolean isValid() {
		return (this.mWU != 0);
	}

	/**
	 * A failed creation is only logged; the object stays callable, but each call returns its
	 * invalid-handle value.
	 */
	public WUWrap() {
		if (DCWrap.isLoaded()) {
			mWU = create();
		}
		if (!isValid()) {
			Log.e(TAG, "error: failed in creating of dataclient");
		}
	}
	
	private long create() {
		return jniCreate();
	}
	
	public final int init(String localPath, String resPath) {
		if (!isValid()) return -32768;
		
		return jniInit(this.mWU, localPath, resPath);
	}

	public final int destroy() {
		if (!isValid()) return 0;
		
		// Clearing the field before the native call means a second destroy returns 0 without
		// reaching native code.
		long wu = this.mWU;
		this.mWU = 0;
		
		return jniDestroy(wu);
	}
	
	public final int setApplicationData(String key, String value) {
		if (!isValid()) return -32768;
		
		return jniSetApplicationData(this.mWU, key, value);
	}

	public int wakeupStartAsync() {
		if (!isValid()) return -32768;
		
		return jniWakeupStartAsync(this.mWU);
	}
    
	public int wakeupStopAsync() {
		if (!isValid()) return -32768;
		
		return jniWakeupStopAsync(this.mWU);
	}
    
	public final boolean isRunning() {
		if (!isValid()) return false;
		
		return jniIsRunning(this.mWU);
	}

	/**
	 * The buffer goes straight to native code together with bufsize; recognizeData hands it a
	 * direct buffer of exactly that size.
	 */
	public final int setData(ByteBuffer bufdata, int bufsize, int codec, int endian, int sampleRate, int sampleBits, short ch, short selectCh) {
		if (!isValid()) return -32768;
		
		return jniSetData(this.mWU, bufdata, bufsize, codec, endian, sampleRate, sampleBits, ch, selectCh);
	}
    
    public final int resetData() {
		if (!isValid()) return -32768;
		
		return jniResetData(this.mWU);
	}
    
    public final int getState() {
		if (!isValid()) return -32768;
		
		return jniGetState(this.mWU);
	}
    
    public final int getStateError() {
		if (!isValid()) return -32768;
		
		return jniGetStateError(this.mWU);
	}
	
	public final YJVOWakeUpResult getResult() {
		if (!isValid()) return null;
		
		return jniGetResult(this.mWU);
	}
    
    public final int setWakeUpLogger(boolean saveLog) {
		if (!isValid()) return -32768;
		
		return jniSetWakeUpLogger(this.mWU, saveLog);
	}

    public final int setParam(int key, String value) {
		if (!isValid()) return -32768;
		
		return jniSetParam(this.mWU, key, value);
	}
    
    public final String getParam(int key) {
		// Unlike the int methods, an invalid handle yields an empty string here rather than an
		// error code.
		if (!isValid()) return "";
		
		return jniGetParam(this.mWU, key);
	}

	// JNI
	private native long     jniCreate();
	private native int      jniDestroy(long handle);
	private native int      jniInit(long handle, String localPath, String resPath);
	private native int      jniSetApplicationData(long handle, String key, String value);
	private native int      jniWakeupStartAsync(long handle);
	private native int      jniWakeupStopAsync(long handle);
	private native boolean  jniIsRunning(long handle);
	private native int      jniSetData(long handle, ByteBuffer bufdata, int bufsize, int codec, int endian, int sampleRate, int sampleBits, short ch, short selectCh);
	private native int      jniResetData(long handle);
	private native int      jniGetState(long handle);
	private native int      jniGetStateError(long handle);
	private native YJVOWakeUpResult jniGetResult(long handle);
	private native int      jniSetWakeUpLogger(long handle, boolean saveLog);
	private native int      jniSetParam(long handle, int key, String value);
	private native String   jniGetParam(long handle, int key);
}
