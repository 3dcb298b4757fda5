/*
 * Runs wake-up word detection by combining a native engine (WUWrap), a recorder that delivers
 * audio through recordState, and a WakeUpMonitor whose state reports arrive in stateChanged. The
 * intended order is init, then wakeupStart and wakeupStop, then destroy. Audio comes either from
 * the recorder or from the caller through recognizeData, and both paths end in WUWrap.setData.
 * State reports are handled only while mIsStarted is set, and listener callbacks are posted to the
 * main looper.
 */
package jp.co.weltalin.android.yjvoice;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.nio.ByteBuffer;

// WakeUp API
public class YJVOWakeUp implements YJVORecorderListener, WakeUpMonitorListener {
	private static final String TAG = "YJVOICE:YJVOWakeUp:";

	/**
	 * Listener callbacks are posted here, so they run on the main thread.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper());
	
	// Processing lock
	private final Object mProcLock = new Object();
	// status lock
	private final Object mStateLock = new Object();
	// status flag
	private boolean mIsInitialized = false;
	/**
	 * Written under mProcLock or from state callbacks and read from other threads, hence volatile.
	 */
	private volatile boolean mIsStarted = false;
	// listener
	YJVOWakeUpListener mListener = null;
	// context
	private Context mContext = null;
	// WakeUp Executor
	private WUWrap mWUW = null;
	// WakeUp monitor
	private WakeUpMonitor mMonitor = null;
	// Recorder
	private YJVORecorder mRecorder = null;
	// VoiceRoute
	private YJVO_VOICE_ROUTE mVoiceRoute = YJVO_VOICE_ROUTE.ROUTE_MICROPHONE;
	
    // Instance use guard
    private final Object finalizerGuardian = new FinalizerGuardian(this);

	// Constructor
	public YJVOWakeUp() {
		// Creates the engine, monitor and recorder up front; init later configures the engine and
		// the recorder.
		this.mListener = null;
		this.mContext = null;

		// Create WakeUp Executor
		this.mWUW = new WUWrap();

		// Create WakeUp monitor
		this.mMonitor = new WakeUpMonitor(this);

		// Create Recorder
		this.mRecorder = new YJVORecorder();
	}
	
	// WakeUP available check
	public final static boolean isAvailable(Context context) {
		// Rejects platforms before Ice Cream Sandwich and devices whose per-app memory class is
		// under 64 MB.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return false;
		}

		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager.getMemoryClass() < 64) {
			return false;
		}

		return true;
	}

	// init
	public int init(YJVOWakeUpListener listener, Context context, String resPath) {
		// no intialize
		if (mIsInitialized || listener == null || context == null || resPath == null || resPath.isEmpty()) {
			return -32768;
		}
		
		String localPath = LocalData.getLocalpath(context);
		if (localPath != null && localPath.isEmpty()) {
		}

		// Engine init codes 0 and 101 both count as success; any other code tears everything down
		// through destroy and is returned unchanged.
		int ret = this.mWUW.init(localPath, resPath);
		switch (ret) {
		case 0:
		case 101:
			break;
		default:
			destroy();
			return ret;
		}

		// init success

		// set param
		this.mWUW.setParam(8, YJVORecognizer.getVersion());
		if (android.os.Build.MODEL != null) {
			this.mWUW.setParam(4, android.os.Build.MODEL);
		}
		if (android.os.Build.VERSION.RELEASE != null) {
			this.mWUW.setParam(9, "Android" + android.os.Build.VERSION.RELEASE);
		}
		
		// init Recorder
		if (this.mRecorder.init(this, YJVORecorder.SAMPLERATE.K16, Integer.MAX_VALUE, 200) != 0) {
			// A recorder init failure also destroys the engine and reports -32768 instead of the
			// recorder's own code.
			destroy();
			ret = -32768;
		}
		else {
			// The listener and context are stored only after both the engine and the recorder are
			// ready, which marks the instance initialised.
			this.mListener = listener;
			this.mContext = context;
			this.mIsInitialized = true;
			ret = 0;
		}

		return ret;
	}

	/**
	 * Prepares the resource directory itself by deleting its existing files and copying in the
	 * yjvoice assets, then runs the three-argument init.
	 */
	public int init(YJVOWakeUpListener listener, Context context) {
		if (mIsInitialized || context == null) {
			return -32768;
		}

		String strResPath = LocalData.getResourcepath(context);
		if (strResPath == null || strResPath.isEmpty()) {
			return -32768;
		}

		int ret;

		LocalData.deleteFiles(strResPath);
		ret = LocalData.copyAssetFiles(context, "yjvoice", strResPath);
		if (ret != 0) {
			// copy failed
			return -32768;
		}

		// copy success
		return init(listener, context, strResPath);
	}

	/**
	 * The listener is cleared first, so posted callbacks that have not run yet find null and skip.
	 * The parts are then torn down in the order recorder, monitor, engine.
	 */
	public void destroy() {
		this.mListener = null;
		this.mContext = null;

		// Destroy Recorder
		this.mRecorder.destroy();

		// Destroy WakeUp monitor
		this.mMonitor.destroy();

		// Destroy WakeUp Executor
		this.mWUW.destroy();

		this.mIsInitialized = false;
	}

	public int setApplicationData(String key, String value) {
		// no intialize
		if (!mIsInitialized || key == null || value == null) {
			return -32768;
		}

		return this.mWUW.setApplicationData(key, value);
	}

	// WakeUpStart
	public int wakeupStart() {
		// The permission is checked before the init check and only for the microphone route; -203
		// reports that the check failed.
		if (this.mVoiceRoute == YJVO_VOICE_ROUTE.ROUTE_MICROPHONE && !YJVORecorder.checkRecordAudioPermission(mContext)) {
			Log.e(TAG, "error:recognizeStart: return:-203");
			return -203;
		}

		// no intialize
		if (!mIsInitialized) {
			return -32768;
		}

		synchronized (mProcLock) {
			// -201 is returned while the started flag, the engine, the recorder or the monitor is
			// still active.
			if (isRunning()) {
				return -201;
			}

			// Engine data is reset before audio starts flowing again.
			int ret = this.mWUW.resetData();
			if (ret != 0) {
				return ret;
			}

			// Start Recorder
			if (this.mVoiceRoute == YJVO_VOICE_ROUTE.ROUTE_MICROPHONE && this.mRecorder.start() != 0) {
				// Other routes skip the recorder; their audio comes through recognizeData.
				return -32768;
			}

			// Start WakeUp monitor
			this.mMonitor.prepare();
			// If the monitor fails to start, the recorder is stopped and control falls through to
			// the final -32768.
			if (this.mMonitor.start() != 0) {
				// Stop Recorder
				this.mRecorder.stop();
			}
			else {
				// Set before the async start so stateChanged accepts the first reports; if the
				// start fails it is cleared and the recorder and monitor are stopped again.
				this.mIsStarted = true;

				// Start WakeUp Executor
				ret = this.mWUW.wakeupStartAsync();
				if (ret != 0) {
					this.mIsStarted = false;
					// Stop Recorder
					this.mRecorder.stop();
					// Stop WakeUp monitor
					this.mMonitor.stop();

					return ret;
				}

				// OK
				return 0;
			}

		}

		// ERROR
		return -32768;
	}

	// WakeUpStop
	public int wakeupStop() {
		// no intialize
		if (!mIsInitialized) {
			return -32768;
		}

		synchronized (mProcLock) {
			int ret;

			// Stop Recorder
			ret = this.mRecorder.stop();

			// Stop WakeUp
			ret = this.mWUW.wakeupStopAsync();
			// On a failed async stop the monitor is stopped here. -202 is returned unchanged,
			// while any other failure hands the rest to a WakeUpStopTask thread and still returns
			// 0. On success the monitor keeps running until the STOP state arrives.
			if (ret != 0) {
				// Stop WakeUp monitor
				this.mMonitor.stop();
				if (ret == -202) {
					return ret;
				}

				(new Thread(new WakeUpStopTask(this))).start();
			}
		}

		return 0;
	}

	public boolean isRunning() {
		// no intialize
		if (!mIsInitialized) {
			return false;
		}

		// True while any part is still active, so wakeupStart refuses until the engine, recorder
		// and monitor have all wound down after a stop.
		return (
				this.mIsStarted ||
				this.mWUW.isRunning() ||
				this.mRecorder.isRecording() ||
				this.mMonitor.isRunning()
				);
	}
	
	// getWakeUpError
	public int getWakeUpError() {
		// no intialize
		if (!mIsInitialized) {
			return -32768;
		}
		
		return this.mWUW.getStateError();
	}
	
	// getAudioSourceOfRecorder
	public final int getAudioResource() {
		// Works before init, since the recorder exists from construction.
		return this.mRecorder.getAudioSource();
	}
	
	// setAudioResourceOfRecorder
	public final int setAudioResource(int audioSource) {
		return this.mRecorder.setAudioSource(audioSource);
	}

	// setVoiceRoute
	public final int setVoiceRoute(YJVO_VOICE_ROUTE route) {
		// Set VoiceRoute
		this.mVoiceRoute = route;

		return 0;
	}
	
	// recognize data
	public int recognizeData(byte[] buf, int bufSize, YJVO_CODEC codec, YJVO_ENDIAN endian, YJVO_SAMPLERATE sampleRate, YJVO_SAMPLEBIT sampleBits, short ch, short selectCh) {
		// Rejects an empty or negative size with -32766 and a channel count outside mono or stereo
		// with -32768.
		if (bufSize <= 0) {
			Log.e(TAG, "error: recognizeData: dataSize:" + bufSize);
			return -32766;
		}

		if (ch < 1 || ch > 2) {
			Log.e(TAG, "error: recognizeData: channels:" + ch);
			return -32768;
		}
		// For example, ch 2 allows selectCh 0 or 1, while ch 1 allows only 0.
		if (selectCh < 0 || selectCh >= ch) {
			Log.e(TAG, "error: recognizeData: channel:" + selectCh);
			return -32768;
		}

		ByteBuffer bufData;
		try {
			// Copies the caller's bytes into a direct buffer of exactly bufSize bytes for the
			// native call.
			bufData = ByteBuffer.allocateDirect(bufSize);
			bufData.put(buf, 0, bufSize);
		} catch(IllegalArgumentException ex) {
			Log.e(TAG, "error: recognizeData: ByteBuffer");
			return -32768;
		}

		// codec and endian are only checked; setData gets fixed values
		codec.ordinal();
		endian.ordinal();

		// Check sampling rate
		int iSampleRate = 16000;
		// Any rate not listed falls back to 16000 Hz.
		switch (sampleRate) {
		case SAMPLERATE_8000:
			iSampleRate = 8000;
			break;
		case SAMPLERATE_16000:
			iSampleRate = 16000;
			break;
		case SAMPLERATE_44100:
			iSampleRate = 44100;
			break;
		default:
			break;
		}

		// sampling bit is only checked; setData gets a fixed value
		sampleBits.ordinal();

		// Codec 0, endian 1 and sample-bit value 2 are passed whatever the caller chose; only the
		// rate and channels follow the arguments. Any non-negative engine result becomes 0.
		int ret = this.mWUW.setData(bufData, bufSize, 0, 1, iSampleRate, 2, ch, selectCh);
		if (ret >= 0) {
			ret = 0;
		}

		return ret;
	}


	// Record start
	@Override
	public void recordStart() {
		// DO NOTHING;
	}

	// Buffer data
	@Override
	public void recordState(ByteBuffer buffer, int size, boolean endFlag) {
		int ret = 0;
		if (size > 0) {
			// Recorder chunks are always sent as 16 kHz mono on channel 0.
			ret = this.mWUW.setData(buffer, size, 0, 1, 16000, 2, (short)1, (short)0);
			if (ret >= 0) {
				// The last chunk ends detection with an async stop.
				if (endFlag) {
					this.mWUW.wakeupStopAsync();
				}
			}
			else {
				// Codes -10101 and -10102 leave recording running; any other negative result stops
				// the recorder.
				switch (ret) {
				case -10102:
				case -10101:
					// DO NOTHING
					break;
				default:
					this.mRecorder.stop();
					break;
				}
			}
		}
	}

	// Buffer finished
	@Override
	public void recordFinished(int errCode) {
		// Only a negative code stops detection; normal completion is left to the engine's STOP
		// state.
		if (errCode < 0) {
			this.wakeupStop();
		}
	}
	
	// WakeUpState notifier
	private void notifyWakeUpState(final YJVO_WAKEUP_STATE status) {
		mHandler.post(
			new Runnable() {
				@Override
				public void run() {
					// The listener is read when the runnable runs, so one cleared by destroy in
					// the meantime receives nothing.
					YJVOWakeUpListener listener = mListener;
					if (listener != null) {
						listener.onWakeUpState(status);
					}
				}
			});
	}
	private void notifyWakeUpResult(final YJVOWakeUpResult result) {
		mHandler.post(
			new Runnable() {
				@Override
				public void run() {
					YJVOWakeUpListener listener = mListener;
					if (listener != null) {
						listener.onWakeUpResult(result);
					}
				}
			});
	}
	
	/**
	 * STOP and ERROR both stop the recorder and monitor and clear mIsStarted before notifying, so
	 * stateChanged ignores later reports. A RESULT with no result object sends nothing.
	 */
	private void onStateChanged(int state) {
		YJVOWakeUpResult result;

		switch (state) {
		case WUWrap.STATE_WAKEUP_START:
			notifyWakeUpState(YJVO_WAKEUP_STATE.WAKEUP_START);
			break;
		case WUWrap.STATE_WAKEUP_STOP:
			this.mRecorder.stop();
			this.mMonitor.stop();
			this.mIsStarted = false;
			notifyWakeUpState(YJVO_WAKEUP_STATE.WAKEUP_STOP);
			break;
		case WUWrap.STATE_WAKEUP_RESULT:
			result = this.mWUW.getResult();
			if (result != null) {
				notifyWakeUpResult(result);
			}
			break;
		case WUWrap.STATE_WAKEUP_ERROR:
			this.mRecorder.stop();
			this.mMonitor.stop();
			this.mIsStarted = false;
			notifyWakeUpState(YJVO_WAKEUP_STATE.WAKEUP_ERROR);
			break;
		default:
			break;
		}
	}
	
	// WakeUp status 変化時コールバック
	@Override
	public void stateChanged(int state) {
		// mStateLock serialises monitor reports, and reports arriving while mIsStarted is false
		// are dropped.
		synchronized (mStateLock) {
			if (mIsStarted) {
				onStateChanged(state);
			}
		}
	}

	// WakeUp Executor
	@Override
	public WUWrap getWakeUpWrapper() {
		// Returns the engine through the WakeUpMonitorListener interface.
		return this.mWUW;
	}
}
