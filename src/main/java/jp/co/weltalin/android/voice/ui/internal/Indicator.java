/*
 * Contract for the recognition-state indicator, which VoiceScreen starts, pauses, resets and feeds
 * with stored preferences.
 */
package jp.co.weltalin.android.voice.ui.internal;

import androidx.annotation.NonNull;

/**
 * 音声認識の状態を示すインジケータを表現します。
 */
public interface Indicator {
  /**
   * インジケータを開始します。
   */
  void start();

  /**
   * インジケータを一時停止します。
   */
  void pause();

  void reset();

  /**
   * インジケータの設定をセットします。
   * @param preferences 設定
   */
  void setPreferences(@NonNull VoicePreferences preferences);
}
