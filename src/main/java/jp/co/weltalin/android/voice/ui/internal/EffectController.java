/*
 * Wraps an Effect and decides from VoiceConfig whether each event makes a sound or a vibration:
 * every play method runs only when config.isAutoStart() is true, and every vibrate method only
 * when config.isKeepScreenOn() is true. configure copies the config's jingle resource ids into
 * Effect and has to run before the first sound, since Effect loads sounds when its pool is first
 * created.
 */
package jp.co.weltalin.android.voice.ui.internal;

import android.content.Context;

import androidx.annotation.VisibleForTesting;

import jp.co.weltalin.android.voice.ui.VoiceConfig;

/**
 * エフェクトの制御を行います。
 */
public class EffectController {
  private final VoiceConfig config;
  private final Effect effect;

  public EffectController(Context context, VoiceConfig config) {
    this(config, new Effect(context));
  }

  @VisibleForTesting
  EffectController(VoiceConfig config, Effect effect) {
    this.config = config;
    this.effect = effect;
  }

  /**
   * config のサウンド設定を Effect に適用します。
   */
  public void configure() {
    effect.setStartSound(config.getJingleStartId());
    effect.setSuccessSound(config.getJingleSuccessId());
    effect.setCancelSound(config.getJingleCancelId());
    effect.setFailureSound(config.getJingleErrorId());
  }

  public void playCancel() {
    if (config.isAutoStart()) {
      effect.playCancel();
    }
  }

  public void playFailure() {
    if (config.isAutoStart()) {
      effect.playFailure();
    }
  }

  public void playStart() {
    if (config.isAutoStart()) {
      effect.playStart();
    }
  }

  public void playSuccess() {
    if (config.isAutoStart()) {
      effect.playSuccess();
    }
  }

  public void release() {
    // Frees the sound pool and background thread; a later play loads the sounds again.
    effect.release();
  }

  public void vibrateCancel() {
    if (config.isKeepScreenOn()) {
      effect.vibrateCancel();
    }
  }

  public void vibrateFailure() {
    if (config.isKeepScreenOn()) {
      effect.vibrateFailure();
    }
  }

  public void vibrateStart() {
    if (config.isKeepScreenOn()) {
      effect.vibrateStart();
    }
  }

  public void vibrateSuccess() {
    if (config.isKeepScreenOn()) {
      effect.vibrateSuccess();
    }
  }
}
