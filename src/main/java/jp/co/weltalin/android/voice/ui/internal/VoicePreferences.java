/*
 * Stores voice-UI settings in the app-private SharedPreferences file "pref_voice_ui"; it holds one
 * LOG_STORE boolean that reads true until set.
 */
package jp.co.weltalin.android.voice.ui.internal;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.VisibleForTesting;

/**
 * ユーザーが音声認識 UI 上で設定した値を記憶します。
 */
public class VoicePreferences {
  private final SharedPreferences preferences;

  public VoicePreferences(Context context) {
    this(context.getSharedPreferences("pref_voice_ui", Context.MODE_PRIVATE));
  }

  @VisibleForTesting
  public VoicePreferences(SharedPreferences preferences) {
    this.preferences = preferences;
  }

  /**
   * ログを保存するかどうかを取得します。
   *
   * @return ログを保存するなら true
   */
  public boolean isLogStoreEnabled() {
    return preferences
        .getBoolean(PreferenceKey.LOG_STORE.key, PreferenceKey.LOG_STORE.defaultValue);
  }

  /**
   * ログを保存するかどうかを記憶します。
   *
   * @param isStored ログを保存するなら true
   */
  public void setLogStoreEnabled(boolean isStored) {
    // apply writes to disk in the background, but later reads see the new value at once.
    preferences.edit().putBoolean(PreferenceKey.LOG_STORE.key, isStored).apply();
  }

  /**
   * Pairs a stored key with the default returned when it was never written.
   */
  private static class PreferenceKey<T> {
    private static final PreferenceKey<Boolean> LOG_STORE = new PreferenceKey<>("LOG_STORE", true);

    private final String key;
    private final T defaultValue;

    private PreferenceKey(String key, T defaultValue) {
      this.key = key;
      this.defaultValue = defaultValue;
    }
  }
}
