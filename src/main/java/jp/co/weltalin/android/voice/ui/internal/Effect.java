/*
 * Plays short sounds through a one-stream SoundPool and vibrations through the system Vibrator for
 * four effect types. Sound resource ids are set per type first; ensureSoundPool then creates the
 * pool on first use, loads each set resource, and keeps a LoadFuture per returned sample id that
 * onLoadComplete completes. play either plays a loaded sample at once or waits up to 1000 ms on a
 * single background thread. release frees the pool and clears the maps, so the next play reloads
 * everything.
 */
package jp.co.weltalin.android.voice.ui.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * エフェクト音(サウンド、バイブレータ)を再生します。
 */
class Effect {
  private final Context context;
  /**
   * Maps a type ordinal to the sample id returned by SoundPool.load; soundResIds maps a type
   * ordinal to the raw resource id, where 0 means no sound set.
   */
  final SparseIntArray streamIds = new SparseIntArray(Type.values().length);
  /**
   * Keyed by sample id; each entry completes when that sample finishes loading.
   */
  private final SparseArray<LoadFuture> futures;
  private final SparseIntArray soundResIds;
  /**
   * The pending background wait, cancelled by the next play so an older wait does not fire after a
   * newer request.
   */
  @Nullable private Future<?> loadTask;
  private ExecutorService executor = null;
  private Vibrator vibrator;
  /**
   * Guards soundPool between the background wait and release.
   */
  private final Object lock = new Object();
  private SoundPool soundPool;

  Effect(Context context) {
    this(context.getApplicationContext(), new SparseArray<>());
  }

  @VisibleForTesting
  Effect(Context context, SparseArray<LoadFuture> futures) {
    this.soundResIds = new SparseIntArray(Type.values().length);
    this.context = context;
    this.futures = futures;
  }

  private ExecutorService getExecutor() {
    ExecutorService oldValue = this.executor;
    if (oldValue != null) {
      return oldValue;
    }

    // One thread, created lazily and created again after release sets executor back to null.
    return this.executor = Executors.newSingleThreadExecutor();
  }

  @VisibleForTesting
  private Vibrator getVibrator() {
    if (vibrator != null) {
      return vibrator;
    }
    // Cached after the first lookup; a missing service throws.
    vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    if (vibrator == null) {
      throw new IllegalStateException("can't get VIBRATOR_SERVICE");
    }
    return vibrator;
  }

  @SuppressWarnings("UnusedParameters")
  @VisibleForTesting
  private void onLoadComplete(SoundPool sp, int sampleId, int status) {
    LoadFuture future = futures.get(sampleId);
    if (future == null) {
      return;
    }
    // SoundPool reports status 0 for success, so any other status completes the future with false
    // and the sound is skipped.
    future.complete(status == 0);
  }

  private void waitAndPlay(LoadFuture future, long time, int sampleId) {
    try {
      // On timeout the future's result is still false, so the sound is dropped rather than played
      // late.
      boolean loadResult = future.get(time, TimeUnit.MILLISECONDS);
      if (!loadResult) {
        return;
      }
      synchronized (lock) {
        // Checked under lock because release may have freed the pool while this thread waited.
        if (soundPool == null) {
          return;
        }
        float volume = getVolume();
        // Same volume on both channels, priority 0, no loop, normal rate.
        soundPool.play(sampleId, volume, volume, 0, 0, 1.0f);
      }
    } catch (InterruptedException ignore) {
    }
  }

  private void playSound(int sampleId) {
    float volume = getVolume();
    SoundPool pool = ensureSoundPool();
    pool.play(sampleId, volume, volume, 0, 0, 1.0f);
  }

  private void playWhenLoaded(LoadFuture future, int sampleId) {
    try {
      // Called only once the future is done, so get returns without blocking.
      boolean loadResult = future.get();
      if (loadResult) {
        playSound(sampleId);
      }
    } catch (InterruptedException ignore) {
    }
  }

  @SuppressWarnings("Duplicates")
  @SuppressLint("MissingPermission")
  private void vibrateOneShot(long length) {
    // A zero length means no vibration.
    if (length == 0) {
      return;
    }
    Vibrator vibrator = getVibrator();
    // Cancelling first replaces any vibration still running.
    vibrator.cancel();

    VibrationEffect effect = VibrationEffect.createOneShot(length, VibrationEffect.DEFAULT_AMPLITUDE);
    vibrator.vibrate(effect);
  }

  @SuppressLint("MissingPermission")
  private void vibrateType(Type type) {
    long[] pattern = type.getVibratePattern();
    if (pattern.length == 0) {
      return;
    }

    // A one-element pattern is a single pulse of that many milliseconds.
    if (pattern.length == 1) {
      vibrateOneShot(pattern[0]);
      return;
    }

    Vibrator vibrator = getVibrator();
    vibrator.cancel();

    // Repeat index -1 plays the waveform once; entries alternate off and on times, starting with
    // off.
    VibrationEffect effect = VibrationEffect.createWaveform(pattern, -1);
    vibrator.vibrate(effect);
  }

  /**
   * 開始時のバイブを再生します。
   */
  void vibrateStart() {
    vibrateType(Type.START);
  }

  void vibrateSuccess() {
    vibrateType(Type.SUCCESS);
  }

  @VisibleForTesting
  SoundPool createSoundPool() {
    AudioAttributes audioAttributes =
        new AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
            .build();
    // One stream, so at most one effect sound plays at a time.
    return new SoundPool.Builder().setAudioAttributes(audioAttributes).setMaxStreams(1).build();
  }

  @VisibleForTesting
  SoundPool ensureSoundPool() {
    if (soundPool != null) {
      return soundPool;
    }

    soundPool = createSoundPool();
    soundPool.setOnLoadCompleteListener(this::onLoadComplete);

    for (Type type : Type.values()) {
      // Types with no resource get no future, so play does nothing for them.
      if (soundResIds.get(type.ordinal()) == 0) {
        continue;
      }

      // Resource ids set after this point are not loaded until release clears the pool.
      int streamId = soundPool.load(context, soundResIds.get(type.ordinal()), 1);
      streamIds.put(type.ordinal(), streamId);
      futures.put(streamId, new LoadFuture());
    }

    return soundPool;
  }

  /**
   * ボリュームを取得します。
   */
  float getVolume() {
    AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    if (audio == null) {
      return 1.0f;
    }
    float maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    // Ratio of current to maximum music volume, e.g. 7 of 15 gives about 0.47; 1.0 when
    // AudioManager is unavailable.
    return audio.getStreamVolume(AudioManager.STREAM_MUSIC) / maxVolume;
  }

  /**
   * ロードが完了していればすぐに再生し、未完了ならバックグラウンドでロード完了を待ってから再生します。
   */
  void play(Type type) {
    ensureSoundPool();

    // Cancelling interrupts the earlier wait, whose InterruptedException is swallowed, so it plays
    // nothing.
    if (loadTask != null && !loadTask.isDone()) {
      loadTask.cancel(true);
    }

    int streamId = streamIds.get(type.ordinal());
    final LoadFuture future = futures.get(streamId);
    if (future == null) {
      return;
    }
    if (future.isDone()) {
      playWhenLoaded(future, streamId);
    } else {
      // Not loaded yet: wait up to 1000 ms in the background, then play if loading succeeded.
      loadTask = scheduleWait(streamId, future, 1000);
    }
  }

  @VisibleForTesting
  Future<?> scheduleWait(int streamId, final LoadFuture future, long time) {
    return getExecutor().submit(() -> Effect.this.waitAndPlay(future, time, streamId));
  }

  void release() {
    if (executor != null) {
      // shutdownNow interrupts any pending wait.
      executor.shutdownNow();
      executor = null;
    }
    synchronized (lock) {
      if (soundPool != null) {
        soundPool.release();
        soundPool = null;
        futures.clear();
        streamIds.clear();
      }
    }
  }

  void setCancelSound(int id) {
    soundResIds.put(Type.CANCEL.ordinal(), id);
  }

  void setFailureSound(int id) {
    soundResIds.put(Type.FAILURE.ordinal(), id);
  }

  void setStartSound(int id) {
    soundResIds.put(Type.START.ordinal(), id);
  }

  void setSuccessSound(int id) {
    soundResIds.put(Type.SUCCESS.ordinal(), id);
  }

  /**
   * キャンセル時のサウンドを再生します。
   */
  void playCancel() {
    play(Type.CANCEL);
  }

  void playFailure() {
    play(Type.FAILURE);
  }

  /**
   * 開始時のサウンドを再生します。
   */
  void playStart() {
    play(Type.START);
  }

  void playSuccess() {
    play(Type.SUCCESS);
  }

  void vibrateCancel() {
    vibrateType(Type.CANCEL);
  }

  void vibrateFailure() {
    vibrateType(Type.FAILURE);
  }

  enum Type {
    START(new long[] {30}),
    CANCEL(new long[] {30}),
    /**
     * Times in milliseconds: FAILURE waits 0, buzzes 30, pauses 60, buzzes 30.
     */
    FAILURE(new long[] {0, 30, 60, 30}),
    SUCCESS(new long[] {30});

    private final long[] mVibratePattern;

    Type(long[] pattern) {
      mVibratePattern = pattern;
    }

    long[] getVibratePattern() {
      return mVibratePattern;
    }
  }

  // Simple read-only Future<Boolean> that is completed when a sound has finished loading.
  static class LoadFuture implements Future<Boolean> {
    /**
     * done and result are read and written only inside synchronized methods.
     */
    private boolean done;
    private boolean result;

    @Override
    public synchronized Boolean get() throws InterruptedException {
      while (!done) {
        wait();
      }
      return result;
    }

    @Override
    public synchronized Boolean get(long timeout, TimeUnit unit) throws InterruptedException {
      if (!done) {
        // One bounded wait; if the load has not completed by then, result is still false.
        wait(unit.toMillis(timeout));
      }
      return result;
    }

    public synchronized void complete(boolean loadResult) {
      result = loadResult;
      done = true;
      notifyAll();
    }

    @Override
    public synchronized boolean isDone() {
      return done;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
      // Cancellation is ignored and always reports false.
      return false;
    }

    @Override
    public boolean isCancelled() {
      return false;
    }
  }
}
