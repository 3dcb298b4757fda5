/*
 * Turns text into speech through a native wrapper and plays it as 16-bit mono PCM on AudioTrack
 * instances. Initialization runs either on the caller's thread or on an InitThread. It loads the
 * library, builds the language, prosody, voice and user-dictionary objects from buffers or paths,
 * and hands them to initTts. The ready and initializing flags gate every other call. Each speak
 * call gets a SynthesisThread from createRequest, which snapshots the front and back audio. That
 * thread synthesizes under the engine monitor, splices front audio, silence, speech, silence and
 * back audio, then plays them by play mode. The tracks list is guarded by trackLock, and listener
 * callbacks are posted to handler.
 */
package jp.co.weltalin.android.yjtostts;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * テキスト読み上げ音声出力機能を提供するエンジンです。
 */
public class TtsEngine {

	/**
	 * One live playback entry in tracks, created by createTrack and removed by the SynthesisThread
	 * that owns it.
	 */
	class TrackHolder {
		/**
		 * The request's startTime, which is also the token that speak returns and that stopTrack
		 * matches.
		 */
		long id;
		/**
		 * サンプリングレート.
		 */
		int sampleRate;
		/**
		 * Set to null after release, so the scans in isAnyTrackPlaying, stopAllTracks and
		 * stopTrack skip the entry.
		 */
		AudioTrack track;
	}

	/**
	 * One speech request; createRequestWithRate and startSpeech fill its fields before start().
	 */
	class SynthesisThread extends Thread {
		/**
		 * One of the PLAY_* constants; run discards the audio for any other value.
		 */
		int playMode;
		/**
		 * Passed to synthesize as its skipHeader argument and from there to GpsFix.setMode; speak
		 * passes 0.
		 */
		int mode;
		int type;
		String text;
		/**
		 * Creation time in milliseconds; requests made in the same millisecond share a token, and
		 * stopTrack acts on the first match in list order.
		 */
		private long startTime;
		/**
		 * When 2, run drops the first wavHeaderSize bytes of the synthesized data; startSpeech
		 * passes 1 through createRequest, so its output is used whole.
		 */
		int skipHeader;
		TtsEngine owner;
		ByteArrayOutputStream outputStream;
		byte[] frontBytes;
		byte[] backBytes;
		int frontPad;
		int backPad;
		int sampleRate;
		/**
		 * When true, run skips synthesis and replays outputStream; startSpeech sets it false.
		 */
		private boolean reuseData;
		/**
		 * Set from synthesize, then overwritten by the play methods from the final byte count,
		 * which includes the front and back audio.
		 */
		private int durationMs;

		/**
		 * Holds playLock while stopping the other tracks and starting its own, so it waits behind
		 * a PLAY_FLUSH thread that is still polling under the same lock.
		 */
		private void playInterrupting(byte[] outBytes) {
			TrackHolder holder = null;
			synchronized (playLock) {
				// Stopped tracks stay in tracks until their own threads remove them, so the cap in
				// createTrack can still refuse here.
				owner.stopAllTracks();
				holder = createTrack(startTime, sampleRate);
				// Null means four tracks are already listed or the AudioTrack failed to
				// initialize; the speech is dropped and no listener call is made.
				if (holder == null) {
					return;
				}
				// 16-bit samples take 2 bytes each; for example 44100 bytes at 22050 Hz gives
				// 44100*1000/22050/2 = 1000 ms. The long cast keeps length*1000 from overflowing
				// int.
				durationMs = (int) ((long) outBytes.length * 1000 / sampleRate / 2);
				try {
					holder.track.play();
				} catch (Exception e) {
					if (holder.track != null) {
						if (holder.track.getPlayState() != 0) {
							holder.track.release();
						}
						holder.track = null;
					}
					synchronized (trackLock) {
						owner.tracks.remove(holder);
					}
					return;
				}
			}
			// The listener is checked again inside the runnable because it runs later, on the
			// handler's thread.
			if (listener != null) {
				handler.post(new Runnable() {
					public void run() {
						if (listener != null) {
							listener.onStart(startTime, durationMs);
						}
					}
				});
			}
			// Audio is written only when focus is granted; if it is refused, the track is still
			// released and onDone is still posted after onStart.
			if (owner.audioManager.requestAudioFocus(null,
					streamType, focusDurationHint) ==
					AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				// In MODE_STREAM this write blocks the thread until every byte has been queued to
				// the track.
				holder.track.write(outBytes, 0, outBytes.length);
				// Focus is given up only when this holder is the last one listed, so overlapping
				// tracks keep it; size() is read without trackLock.
				if (owner.tracks.size() == 1) {
					owner.audioManager.abandonAudioFocus(null);
				}
			}
			// The holder is removed under trackLock before the release, so no scan under that lock
			// sees a released track.
			synchronized (trackLock) {
				owner.tracks.remove(holder);
			}
			holder.track.release();
			holder.track = null;
			if (listener != null) {
				handler.post(new Runnable() {
					public void run() {
						if (listener != null) {
							listener.onDone(startTime);
						}
					}
				});
			}
		}

		/**
		 * Same sequence as playInterrupting, but it stops nothing and takes no lock of its own;
		 * PLAY_FLUSH calls it while holding playLock.
		 */
		private void playQueued(byte[] outBytes) {
			TrackHolder holder = createTrack(startTime, sampleRate);
			if (holder == null) {
				return;
			}
			durationMs = (int) ((long) outBytes.length * 1000 / sampleRate / 2);
			try {
				holder.track.play();
			} catch (Exception e) {
				if (holder.track != null) {
					if (holder.track.getPlayState() != 0) {
						holder.track.release();
					}
					holder.track = null;
				}
				synchronized (trackLock) {
					owner.tracks.remove(holder);
				}
				return;
			}
			if (listener != null) {
				handler.post(new Runnable() {
					public void run() {
						if (listener != null) {
							listener.onStart(startTime, durationMs);
						}
					}
				});
			}
			if (owner.audioManager.requestAudioFocus(null,
					streamType, focusDurationHint) ==
					AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				holder.track.write(outBytes, 0, outBytes.length);
				if (owner.tracks.size() == 1) {
					owner.audioManager.abandonAudioFocus(null);
				}
			}
			synchronized (trackLock) {
				owner.tracks.remove(holder);
			}
			holder.track.release();
			holder.track = null;
			if (listener != null) {
				handler.post(new Runnable() {
					public void run() {
						if (listener != null) {
							listener.onDone(startTime);
						}
					}
				});
			}
		}

		/**
		 * Synthesizes or reuses the audio, builds one output buffer around it, then dispatches by
		 * playMode; the buffers are cleared at the end.
		 */
		public final void run() {
			int pad = 0;
			int slen = 0;
			int wlen = 0;
			// synthesize is synchronized on the engine, so concurrent requests synthesize one at a
			// time while their playback can overlap.
			if (!reuseData) {
				outputStream = new ByteArrayOutputStream();
				try {
					durationMs = synthesize(mode, type, text,
							outputStream);
				} catch (Exception e) {
					// A failed synthesis ends the thread with no listener callback.
					return;
				}
			} else if (outputStream == null) {
				return;
			}
			byte[] waveBytes = outputStream.toByteArray();
			// type 2: the data starts with a WAV header that is skipped
			if (skipHeader == 2) {
				// wavHeaderSize is 44 bytes, the size of a canonical WAV header.
				pad = wavHeaderSize;
			}
			// Total length is speech plus each present clip and its silence; for example a
			// 1000-byte front clip, 4410 bytes of pad and 20000 speech bytes give 25410.
			slen = waveBytes.length - pad;
			if (frontBytes != null) {
				wlen = frontBytes.length;
				slen += wlen + frontPad;
			}
			if (backBytes != null) {
				wlen = backBytes.length;
				slen += wlen + backPad;
			}
			byte[] outBytes = new byte[slen];
			if (frontBytes != null) {
				System.arraycopy(frontBytes, 0, outBytes, 0, frontBytes.length);
				Arrays.fill(outBytes, frontBytes.length, frontBytes.length
						+ frontPad, (byte) 0);
				// wlen now serves as the write offset at which the speech starts.
				wlen = frontBytes.length + frontPad;
			} else {
				wlen = 0;
			}
			System.arraycopy(waveBytes, pad, outBytes, wlen, waveBytes.length
					- pad);
			wlen += waveBytes.length - pad;
			// Back audio goes after its silence: speech, then backPad zero bytes, then backBytes.
			if (backBytes != null) {
				Arrays.fill(outBytes, wlen, wlen + backPad, (byte) 0);
				wlen += backPad;
				System.arraycopy(backBytes, 0, outBytes, wlen, backBytes.length);
			}
			if (playMode == PLAY_INTERRUPTING) {
				playInterrupting(outBytes);
			} else if (playMode == PLAY_FLUSH) {
				// PLAY_FLUSH holds playLock while it polls every 10 ms until no track is PLAYING.
				// A track that has been created but has not yet started playing does not count.
				synchronized (playLock) {
					while (TtsEngine.this.isAnyTrackPlaying()) {
						try {
							Thread.sleep(10);
						} catch (Exception e) {
						}
					}
					playQueued(outBytes);
				}
			} else if (playMode == PLAY_QUEUED) {
				playQueued(outBytes);
			} else if (playMode == PLAY_QUEUED_NOOVERLAP) {
				// Checked once; if any track is playing the audio is discarded with no callbacks.
				if (!TtsEngine.this.isAnyTrackPlaying()) {
					playQueued(outBytes);
				}
			}
			// Dropping outputStream means a later run with reuseData would return at once.
			outputStream = null;
			frontBytes = null;
			backBytes = null;
		}
	}

	/**
	 * Runs initEngine off the caller's thread and reports to listener.onInit on the handler: null
	 * on success, the exception otherwise.
	 */
	class InitThread extends Thread {

		Context context;
		boolean external;

		public final void run() {
			try {
				initEngine(context, external);
				handler.post(new Runnable() {
					public final void run() {
						if (listener != null) {
							listener.onInit(null);
						}
					}
				});
			} catch (final Exception e) {
				// The exception is kept in lastException, which the posted runnable reads; an
				// applyEffects failure arrives here after ready is already true.
				lastException = e;
				handler.post(new Runnable() {
					public final void run() {
						if (listener != null) {
							listener.onInit(lastException);
						}
					}
				});
			}
		}
	}

	/**
	 * Null before initialization, after release and after an initTts failure.
	 */
	private YJTosTtsJNIWrapper jniWrapper;
	private boolean asyncInit;
	/**
	 * A Handler built with no arguments binds to the constructing thread's Looper, so every
	 * listener callback runs on that thread.
	 */
	private Handler handler = new Handler();
	private TtsCallback listener;
	private byte[] langData;
	private byte[] prosData;
	private byte[] voiceData;
	private byte[][] userDicData;
	private String langPath;
	private String prosPath;
	private String voicePath;
	private String[] userDicPaths;
	private int userDicCount;
	/**
	 * Set by initializeInternal and initEngine; synthesize waits while it is true.
	 */
	private boolean initializing = false;
	private int lastError;
	private Exception lastException;
	private int streamType = AudioManager.STREAM_MUSIC;
	private int focusDurationHint = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;
	/**
	 * 0 blocks new requests while the ringer is silent or on vibrate; any other value lets them
	 * play.
	 */
	private int playInSilentMode = 0;
	private boolean ready;
	private YJToSpeakLangObj langObjs[];
	private YJToSpeakProsObj prosObjs[];
	private YJToSpeakVoiceObj voiceObjs[];
	private YJToSpeakUserDicObj userDicObjs[];
	/**
	 * While set, startSpeech returns 0 without creating a request.
	 */
	private boolean paused;
	/**
	 * 0 leaves the text unwrapped; other values wrap it in a prosody tag in synthesize.
	 */
	private int prosodyRange;
	private int wavHeaderSize = 44;
	private byte[] frontAudio;
	private byte[] backAudio;
	private int frontPad;
	private int backPad;
	/**
	 * Holds at most four entries because of createTrack's check; add, remove and iteration happen
	 * under trackLock.
	 */
	private ArrayList<TrackHolder> tracks = new ArrayList<TrackHolder>();
	/**
	 * Serializes interrupting starts and flush waits.
	 */
	private final Object playLock = new Object();
	/**
	 * Guards every add, remove and scan of tracks.
	 */
	private final Object trackLock = new Object();
	private AudioManager audioManager;

	/**
	 * ユーザー辞書の最大登録数。
	 */
	static public final int MAX_USERDICCOUNT = 6;

	/**
	 * 再生モード: 再生中の音声がない場合にのみ再生するモードです。
	 */
	static public final int PLAY_QUEUED_NOOVERLAP = 10003;

	/**
	 * 再生モード: 再生中の音声と並行して再生するモードです。
	 */
	static public final int PLAY_QUEUED = 10002;

	/**
	 * 再生モード: 再生中の音声が全て終わるのを待ってから再生するモードです。
	 */
	static public final int PLAY_FLUSH = 10001;

	/**
	 * 再生モード: 現在再生中の音声を中断して、新しい音声を再生するモードです。
	 */
	static public final int PLAY_INTERRUPTING = 10000;

	// FIR filter coefficients (not referenced by this class)
	private static double filterTaps[] = {
			-0.00012005503837860634,
			0.005485952743005135,
			0.016986584817434945,
			0.012742336112747584,
			-0.006735641134477837,
			-0.00434105828465863,
			0.008497480605476318,
			-0.0034264176507338637,
			-0.0056329592332453994,
			0.009607431268152725,
			-0.003366918182753193,
			-0.008089427290820139,
			0.012734985754177329,
			-0.0035912454343019983,
			-0.012091564239436083,
			0.017570539322547842,
			-0.0037865732179833377,
			-0.018303558138388375,
			0.025045428469224116,
			-0.003935336769504165,
			-0.0287890203047688,
			0.0381359612304507,
			-0.0040424235787146524,
			-0.05074245029328138,
			0.06905136977665353,
			-0.0040881588540611314,
			-0.13481179275332145,
			0.2772356490585993,
			0.6625436032137386,
			0.2772356490585993,
			-0.13481179275332145,
			-0.0040881588540611314,
			0.06905136977665353,
			-0.05074245029328138,
			-0.0040424235787146524,
			0.0381359612304507,
			-0.0287890203047688,
			-0.003935336769504165,
			0.025045428469224116,
			-0.018303558138388375,
			-0.0037865732179833377,
			0.017570539322547842,
			-0.012091564239436083,
			-0.0035912454343019983,
			0.012734985754177329,
			-0.008089427290820139,
			-0.003366918182753193,
			0.009607431268152725,
			-0.0056329592332453994,
			-0.0034264176507338637,
			0.008497480605476318,
			-0.00434105828465863,
			-0.006735641134477837,
			0.012742336112747584,
			0.016986584817434945,
			0.005485952743005135,
			-0.00012005503837860634
	};

	/**
	 * Synchronized on the engine, so synthesize cannot run in the middle of it. It builds the
	 * language, prosody and voice objects in that order. Each failure releases those already
	 * built, clears initializing and rethrows.
	 */
	private synchronized void initEngine(Context context, boolean useModCMVN)
			throws Exception {
		ready = false;
		initializing = true;
		try {
			YJTosTtsJNIWrapper.loadLibrary();
		} catch (Exception e) {
			initializing = false;
			throw e;
		}
		jniWrapper = new YJTosTtsJNIWrapper(context);
		// Throws if the library reports a nonzero limit code, which getLastError then returns.
		checkStatus();
		// Buffers are used only if all three are non-null; otherwise all three objects load from
		// the path fields.
		boolean useBuffers = true;
		if (langData != null && prosData != null && voiceData != null) {
			useBuffers = true;
		} else {
			useBuffers = false;
		}

		try {
			if (useBuffers) {
				langObjs[0] = new YJToSpeakLangObj(langData);
			} else {
				langObjs[0] = new YJToSpeakLangObj(context, langPath,
						useModCMVN);
			}
		} catch (Exception e) {
			langObjs[0] = null;
			initializing = false;
			throw e;
		}
		try {
			if (useBuffers) {
				prosObjs[0] = new YJToSpeakProsObj(prosData);
			} else {
				prosObjs[0] = new YJToSpeakProsObj(context, prosPath,
						useModCMVN);
			}
		} catch (Exception e) {
			langObjs[0].release();
			langObjs[0] = null;
			prosObjs[0] = null;
			initializing = false;
			throw e;
		}
		try {
			if (useBuffers) {
				voiceObjs[0] = new YJToSpeakVoiceObj(voiceData);
			} else {
				voiceObjs[0] = new YJToSpeakVoiceObj(context, voicePath,
						useModCMVN);
			}
		} catch (Exception e) {
			langObjs[0].release();
			prosObjs[0].release();
			langObjs[0] = null;
			prosObjs[0] = null;
			voiceObjs[0] = null;
			initializing = false;
			throw e;
		}
		// Paths win over data when both are present; a null entry throws YJToSpeakException(-1),
		// and every object built so far is released.
		if (userDicCount > 0) {
			userDicObjs = new YJToSpeakUserDicObj[userDicCount];
			try {
				if (userDicPaths != null) {
					for (int i = 0; i < userDicCount; i++) {
						if (userDicPaths[i] == null) {
							throw new YJToSpeakException(-1);
						}
						userDicObjs[i] = new YJToSpeakUserDicObj(context,
								userDicPaths[i], useModCMVN);
					}
				} else if (userDicData != null) {
					for (int i = 0; i < userDicCount; i++) {
						if (userDicData[i] == null) {
							throw new YJToSpeakException(-1);
						}
						userDicObjs[i] = new YJToSpeakUserDicObj(
								userDicData[i]);
					}
				}
			} catch (Exception e) {
				langObjs[0].release();
				prosObjs[0].release();
				voiceObjs[0].release();
				for (YJToSpeakUserDicObj o : userDicObjs) {
					if (o != null) {
						o.release();
					}
				}
				langObjs[0] = null;
				prosObjs[0] = null;
				voiceObjs[0] = null;
				for (int i = 0; i < userDicCount; i++) {
					userDicObjs[i] = null;
				}
				initializing = false;
				throw e;
			}
		}
		try {
			jniWrapper.initTts(langObjs, userDicObjs, userDicCount, prosObjs,
					voiceObjs);
		} catch (Exception e) {
			// releaseResources also nulls the holder arrays, so a retry must go through
			// initializeInternal, which reallocates them.
			releaseResources();
			jniWrapper = null;
			initializing = false;
			throw e;
		}
		// ready is set first because applyEffects returns an error while not ready; the call
		// switches all three effects off.
		ready = true;
		initializing = false;
		if (applyEffects(false, false, false) != 0) {
			throw new YJToSpeakException(getLastError());
		}

	}

	/**
	 * Only PLAYSTATE_PLAYING counts, so paused or not-yet-started tracks do not block PLAY_FLUSH
	 * or PLAY_QUEUED_NOOVERLAP.
	 */
	private boolean isAnyTrackPlaying() {
		TrackHolder t;
		synchronized (trackLock) {
			int size = tracks.size();
			for (int i = 0; i < size; i++) {
				t = tracks.get(i);
				if (t != null && t.track != null
						&& t.track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
					return true;
				}
			}
		}
		return false;
	}

	private void setLastError(int err) {
		lastError = err;
	}

	/**
	 * Type 0 clears the slot and returns 0. Null data or a pad outside 0 to 10000 with a nonzero
	 * type also clears it, but returns -65535. Otherwise the clip and pad are stored for later
	 * requests.
	 */
	private int setAudioData(byte[] audioData, int pad, int type, boolean front) {
		int wlen = 0;
		int err = 0;
		if (audioData == null || pad < 0 || pad > 10000 || type == 0) {
			audioData = null;
			wlen = 0;
			if (type != 0) {
				err = -65535;
			}
		} else {
			// type 2: strip the WAV header
			if (type == 2) {
				byte[] tmp = new byte[audioData.length - wavHeaderSize];
				System.arraycopy(audioData, wavHeaderSize, tmp, 0, tmp.length);
				audioData = tmp;
			}
			// milliseconds to bytes of 16-bit samples at 22050 Hz
			wlen = 2 * (pad * 22050 / 1000);
		}
		if (front) {
			frontAudio = audioData;
			frontPad = wlen;
		} else {
			backAudio = audioData;
			backPad = wlen;
		}
		return err;
	}

	/**
	 * Passes the request to the wrapper; a nonzero result is kept for getLastError and mapped to
	 * -65535.
	 */
	private int applyRequest(GpsFix r) {
		int err = 0;
		err = jniWrapper.setText(r);
		if (err != 0) {
			setLastError(err);
			return (-65535);
		}
		return 0;
	}

	/**
	 * Shuts down the wrapper, then releases each object. The holder arrays must be non-null, as
	 * initializeInternal leaves them.
	 */
	private void releaseResources() {
		if (jniWrapper != null) {
			jniWrapper.shutdown();
			jniWrapper = null;
		}
		if (langObjs[0] != null) {
			langObjs[0].release();
			langObjs[0] = null;
		}
		langObjs = null;
		if (prosObjs[0] != null) {
			prosObjs[0].release();
			prosObjs[0] = null;
		}
		prosObjs = null;
		if (voiceObjs[0] != null) {
			voiceObjs[0].release();
			voiceObjs[0] = null;
		}
		voiceObjs = null;
		for (int i = 0; i < userDicCount; i++) {
			if (userDicObjs[i] != null) {
				userDicObjs[i].release();
				userDicObjs[i] = null;
			}
		}
		userDicObjs = null;
	}

	/**
	 * Returns the request's startTime as a token before any synthesis, so later failures do not
	 * show in the return value. It returns 0 when paused, when blocked by the ringer mode or when
	 * interrupted.
	 */
	private long startSpeech(int skip, int type, String text, int playMode)
			throws RuntimeException {
		long token = 0;
		if (paused) {
			return 0;
		}
		SynthesisThread th = createRequest(playMode, 1);
		if (th == null) {
			return 0;
		}

		th.reuseData = false;
		th.mode = skip;
		th.type = type;
		th.text = text;
		th.start();
		token = th.startTime;

		return token;
	}

	/**
	 * Synchronized on the engine; wait(100) releases the monitor, which lets initEngine on
	 * InitThread acquire it while this call waits.
	 */
	private synchronized int synthesize(int skipHeader, int type, String text,
			ByteArrayOutputStream oStream) throws Exception {
		if (prosodyRange != 0) {
			// A nonzero range wraps the text in a prosody tag and forces type 1, the type speak
			// passes anyway.
			text = "<prosody range=\"" + Integer.toString(prosodyRange) + "%\">" + text + "</prosody>";
			type = 1;
		}
		GpsFix r = new GpsFix(text);

		int err = 0;
		err = r.setMode(skipHeader);
		if (err != 0) {
			throw new YJToSpeakException(-1);
		}
		err = r.setType(type);
		if (err != 0) {
			throw new YJToSpeakException(-1);
		}

		while (isInitializing()) {
			try {
				wait(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (!isReady()) {
			throw new Exception();
		}
		if (applyRequest(r) != 0) {
			throw new YJToSpeakException(getLastError());
		}
		// Reads 8192-byte chunks while readChunk returns 1; an error partway through is caught,
		// and the audio collected so far is still returned.
		byte[] buf = new byte[8192];
		int[] readSize = new int[1];
		readSize[0] = buf.length;
		int flag = 1;
		try {
			do {
				flag = readChunk(buf, readSize);
				oStream.write(buf, 0, readSize[0]);
			} while (flag == 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// At 22050 Hz with 2 bytes per sample, 88200 bytes give 2000 ms.
		long durationMs = oStream.size() * 1000 / 22050 / 2;
		return (int) durationMs;
	}

	/**
	 * The wrapper returns 0 when finished and 1 when more data follows; any other code is kept and
	 * thrown.
	 */
	private int readChunk(byte[] buf, int[] readSize)
			throws YJToSpeakException {
		int err = jniWrapper.generateSpeechWave(buf, readSize);

		// 0: finished, 1: more data follows
		if (err == 0 || err == 1) {
		} else {
			setLastError(err);
			throw new YJToSpeakException(err);
		}
		return err;
	}

	private void checkStatus() throws YJToSpeakException {
		int err = jniWrapper.getLibLimit();
		if (err != 0) {
			setLastError(err);
			throw new YJToSpeakException(err);
		}
	}

	/**
	 * Synchronized on the engine and capped at four tracks. The buffer is twice the platform
	 * minimum for mono 16-bit at this rate, and a track that fails to initialize is released and
	 * null is returned.
	 */
	private synchronized TrackHolder createTrack(long startTime, int sampleRate) {
		if (tracks.size() >= 4) {
			return null;
		}
		TrackHolder t = new TrackHolder();
		int minBufferSize = AudioTrack.getMinBufferSize(sampleRate,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT) * 2;
		t.track = new AudioTrack(streamType, sampleRate,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
				minBufferSize, AudioTrack.MODE_STREAM);
		if (t.track.getState() == AudioTrack.STATE_UNINITIALIZED) {
			t.track.release();
			t.track = null;
			return null;
		}
		t.id = startTime;
		t.sampleRate = sampleRate;
		synchronized (trackLock) {
			tracks.add(t);
		}
		return t;
	}

	private synchronized SynthesisThread createRequest(int playMode, int skip) {
		// Fixes the rate at 22050 Hz, the rate the pad conversion and duration math assume.
		return createRequestWithRate(playMode, skip, 22050);
	}

	/**
	 * Front and back audio are kept only at 22050 Hz, because their pads were computed for that
	 * rate.
	 */
	private synchronized SynthesisThread createRequestWithRate(int playMode,
			int skip, int sampleRate) {
		int ringerMode = audioManager.getRingerMode();
		if ((ringerMode == AudioManager.RINGER_MODE_SILENT
				|| ringerMode == AudioManager.RINGER_MODE_VIBRATE) && 0 == playInSilentMode) {
			return null;
		}
		SynthesisThread th = new SynthesisThread();

		int baseSampleRate = 22050;

		th.owner = this;
		th.playMode = playMode;
		th.startTime = System.currentTimeMillis();
		th.skipHeader = skip;
		th.frontBytes = frontAudio;
		th.backBytes = backAudio;
		th.frontPad = frontPad;
		th.backPad = backPad;
		th.sampleRate = sampleRate;
		if (sampleRate != baseSampleRate) {
			th.frontBytes = null;
			th.backBytes = null;
			th.frontPad = 0;
			th.backPad = 0;
		}
		// short wait on this engine's monitor before handing out the request
		try {
			// An interrupt here returns null, which startSpeech turns into a 0 token.
			wait(1);
			return th;
		} catch (InterruptedException e) {
			return null;
		}
	}

	private void initialize(Context context) throws Exception {
		initializeInternal(context, false);
	}

	/**
	 * Allocates single-slot holder arrays, then runs initEngine on InitThread only when asyncInit
	 * is set and a listener exists. Otherwise it runs on the caller's thread, and exceptions reach
	 * the caller.
	 */
	private void initializeInternal(Context context, boolean useModCMVN)
			throws Exception {
		ready = false;
		initializing = true;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		langObjs = new YJToSpeakLangObj[1];
		prosObjs = new YJToSpeakProsObj[1];
		voiceObjs = new YJToSpeakVoiceObj[1];
		if (asyncInit && listener != null) {
			InitThread thread = new InitThread();
			thread.context = context;
			thread.external = useModCMVN;
			thread.start();
		} else {
			initEngine(context, useModCMVN);
		}
	}

	/**
	 * 非同期初期化を行います。<br>
	 * 初期化の完了時にコールバックを実行します。
	 * 
	 * @param context
	 *            実行可能なコンテキスト
	 * @param listener
	 *            初期化の完了を通知するコールバック
	 * @param langData
	 *            言語辞書データ
	 * @param prosData
	 *            韻律辞書データ
	 * @param voiceData
	 *            音声辞書データ
	 * @param userDicData
	 *            ユーザー辞書データ (nullでユーザー辞書なし)
	 * @throws Exception
	 */
	public final void initAsync(Context context, TtsCallback listener,
			byte[] langData, byte[] prosData, byte[] voiceData,
			byte[][] userDicData) throws Exception {
		// Set before initWithData so initializeInternal takes the thread path; asyncInit stays
		// true for later initializations.
		asyncInit = true;
		this.listener = listener;
		initWithData(context, langData, prosData, voiceData, userDicData);
	}

	/**
	 * エンジンが使用可能状態かどうかを返します。
	 * 
	 * @return 使用可能状態の場合はtrue、そうでない場合はfalse
	 */
	public final boolean isReady() {
		return ready;
	}

	/**
	 * エンジンが初期化中かどうかを返します。
	 * 
	 * @return 初期化中の場合はtrue、そうでない場合はfalse
	 */
	public final boolean isInitializing() {
		return initializing;
	}

	/**
	 * エンジンを一時停止ないし再開させます。
	 * 
	 * @param paused
	 *            一時停止させる場合はtrue、再開させる場合はfalse
	 */
	public final void setPaused(boolean paused) {
		// Stopping leaves the tracks listed until their threads finish; unpausing restarts
		// nothing, it only lets new requests through.
		this.paused = paused;
		if (paused) {
			stopAllTracks();
		}
	}

	/**
	 * AudioManagerのAudioFocus取得に影響するパラメータを設定します。
	 * 
	 * @param focusDurationHint
	 *            AUDIOFOCUS_GAIN 系の値
	 * @param playInSilentMode
	 *            0でサイレント・バイブレーションモード時は再生しない、0以外なら再生する
	 */
	public void setFocusParams(int focusDurationHint, int playInSilentMode) {
		// Read by later requests: the ringer check in createRequestWithRate and the focus request
		// in the play methods.
		this.focusDurationHint = focusDurationHint;
		this.playInSilentMode = playInSilentMode;
	}

	/**
	 * 読み上げ速度を設定します。
	 * 
	 * @param speed
	 *            速度
	 * @return 設定が成功した場合は0、そうでない場合は負のエラーコード
	 */
	public final synchronized int setSpeed(int speed) {
		int err = 0;
		if (!isReady()) {
			return -65535;
		}
		// Forwards speed to the wrapper's setDepth; a nonzero result is kept and -65535 is
		// returned.
		err = jniWrapper.setDepth(speed);
		if (err != 0) {
			setLastError(err);
			return -65535;
		}
		return err;
	}

	/**
	 * 読み上げピッチを設定します。
	 * 
	 * @param pitch
	 *            音程
	 * @return 設定が成功した場合は0、そうでない場合は負のエラーコード
	 */
	public final synchronized int setPitch(int pitch) {
		int err = 0;
		if (!isReady()) {
			return -65535;
		}
		err = jniWrapper.setPitch(pitch);
		if (err != 0) {
			setLastError(err);
			return -65535;
		}
		return err;
	}

	/**
	 * 全ての音声の後につける音声を設定します。
	 * 
	 * @param data
	 *            音声データ
	 * @param pad
	 *            音声との間に挟む無音の長さ (ミリ秒単位、0から10000)
	 * @param type
	 *            音声データのタイプ<br>
	 *            0: 設定を解除する<br>
	 *            2: 先頭のwavヘッダを取り除いて使用する<br>
	 *            その他: データをそのまま使用する
	 * @return 設定が成功した場合は0、そうでない場合は負のエラーコード
	 */
	public final int setBackAudio(byte[] data, int pad, int type) {
		return setAudioData(data, pad, type, false);
	}

	/**
	 * 全ての音声の前につける音声を設定します。
	 * 
	 * @see TtsEngine#setBackAudio(byte[], int, int)
	 */
	public final int setFrontAudio(byte[] data, int pad, int type) {
		return setAudioData(data, pad, type, true);
	}

	/**
	 * 韻律機能の setProsodyRange を設定します。
	 * 
	 * @param range
	 *            -100から50の間を指定可能
	 * @return 設定が成功した場合は0、そうでない場合は負のエラーコード
	 */
	public final synchronized int setProsodyRange(int range) {
		if (!isReady()) {
			return -65535;
		}
		// Checked after readiness; 0 is in range and turns the prosody wrapping off.
		if (range < -100 || range > 50) {
			return -65535;
		}
		prosodyRange = range;
		return 0;
	}

	/**
	 * リスニングエフェクトのオン・オフを設定します。
	 * 
	 * @param noisy
	 *            noisyリスニングエフェクトを使用する場合はtrue、しない場合はfalse
	 * @param narrow
	 *            narrowリスニングエフェクトを使用する場合はtrue、しない場合はfalse
	 * @param muffle
	 *            muffleリスニングエフェクトを使用する場合はtrue、しない場合はfalse
	 * @return 設定が成功した場合は0、そうでない場合は負のエラーコード
	 */
	public final int applyEffects(boolean noisy, boolean narrow, boolean muffle) {
		int err = 0;
		if (!isReady()) {
			return -65535;
		}
		err = jniWrapper.setReadingMode(noisy, narrow, muffle);
		if (err != 0) {
			setLastError(err);
			return -65535;
		}
		return 0;
	}

	/**
	 * 音量を設定します。
	 * 
	 * @param vol
	 *            音量
	 * @return 設定が成功した場合は0、そうでない場合は負のエラーコード
	 */
	public final synchronized int setVolume(int vol) {
		int err = 0;
		if (!isReady()) {
			return -65535;
		}
		// Forwards vol to the wrapper's setSpeed.
		err = jniWrapper.setSpeed(vol);
		if (err != 0) {
			setLastError(err);
			return -65535;
		}
		return err;
	}

	/**
	 * 音量を設定します。
	 * 
	 * @param vol
	 *            音量
	 * @return 設定が成功した場合は0、そうでない場合は負のエラーコード
	 */
	public final synchronized int setVolumeLevel(int vol) {
		int err = 0;
		if (!isReady()) {
			return -65535;
		}
		// Forwards vol to the wrapper's setVolume.
		err = jniWrapper.setVolume(vol);
		if (err != 0) {
			setLastError(err);
			return -65535;
		}
		return err;
	}

	/**
	 * 再生中の音声を全て停止します。
	 */
	public final void stopAllTracks() {
		// Only stops playing tracks; the owning threads still remove and release them after their
		// write returns.
		synchronized (trackLock) {
			int size = tracks.size();
			TrackHolder t;
			for (int i = 0; i < size; i++) {
				t = tracks.get(i);
				if (t != null && t.track != null) {
					if (t.track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
						t.track.stop();
					}
				}
			}
		}
	}

	/**
	 * Whether the engine can speak (initialised and not released): what VoiceGuide.isSpeaking's callers, the
	 * navigation wrapper, ask before they play, pause or release it.
	 */
	public final boolean isSpeaking() {
		return isReady();
	}

	/**
	 * 特定の音声を停止します。
	 * 
	 * @param token
	 *            音声の識別トークン
	 */
	public final void stopTrack(long token) {
		synchronized (trackLock) {
			// Stops only the first listed track whose id equals token.
			for (TrackHolder t : tracks) {
				if (t.id == token && t.track != null) {
					if (t.track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
						t.track.stop();
					}
					break;
				}
			}
		}
	}

	/**
	 * テキストを読み上げます。<br>
	 * 音声の出力先は標準の STREAM_MUSIC になります。
	 * 
	 * @param text
	 *            読み上げたいテキスト
	 * @param playMode
	 *            その時点で再生中の読み上げ音声がある場合の処理を指定。<br>
	 *            PLAY_INTERRUPTING: 再生中の音声を止めて、指定したテキストを読み上げる<br>
	 *            PLAY_FLUSH: 再生中の音声が全て終わるのを待ってから、指定したテキストを読み上げる<br>
	 *            PLAY_QUEUED: 再生中の音声と並行して、指定したテキストを読み上げる<br>
	 *            PLAY_QUEUED_NOOVERLAP: 再生中の音声がある場合、何もしない
	 * @return 音声ごとに割り当てられたトークン (読み上げを行わない場合は0)
	 */
	public final long speak(String text, int playMode) throws RuntimeException {
		// Passes mode 0 and type 1 to startSpeech.
		return startSpeech(0, 1, text, playMode);
	}

	/**
	 * 各種状態を解除し、各リソースのメモリを解放します。TTSエンジンの利用を終了する際に実行する必要があります。
	 */
	public void release() throws RuntimeException {
		// Throws if not ready or still initializing; afterward ready is false, so initWithData
		// accepts a new initialization.
		if (!isReady() || isInitializing()) {
			throw new RuntimeException();
		}
		releaseResources();
		ready = false;
	}

	/**
	 * 直前の内部エラーコードを返します。
	 * 
	 * @return エラーコード
	 */
	public final int getLastError() {
		return lastError;
	}

	/**
	 * 辞書データを指定して初期化を行います。
	 * 
	 * @param context
	 *            実行可能なコンテキスト
	 * @param langData
	 *            言語辞書データ
	 * @param prosData
	 *            韻律辞書データ
	 * @param voiceData
	 *            音声辞書データ
	 * @param userDicData
	 *            ユーザー辞書データ (最大 MAX_USERDICCOUNT 件)
	 * @throws Exception
	 */
	public void initWithData(Context context, byte[] langData,
			byte[] prosData, byte[] voiceData, byte[][] userDicData)
			throws Exception {
		// Refuses a second initialization while ready or in progress.
		if (isReady() || isInitializing()) {
			throw new Exception();
		}
		// More than MAX_USERDICCOUNT dictionaries throws before any field is changed.
		if (userDicData != null && userDicData.length > MAX_USERDICCOUNT) {
			throw new RuntimeException();
		}
		this.langData = langData;
		this.prosData = prosData;
		this.voiceData = voiceData;
		this.userDicData = userDicData;
		// The count comes from the array length; each entry must be non-null or initEngine throws.
		userDicCount = (userDicData == null) ? 0 : userDicData.length;
		initialize(context);
	}

}
