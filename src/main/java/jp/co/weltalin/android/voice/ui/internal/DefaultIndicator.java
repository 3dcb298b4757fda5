package jp.co.weltalin.android.voice.ui.internal;

import androidx.annotation.NonNull;

/**
 * An indicator that shows nothing; VoiceScreen uses it while no other indicator is set.
 */
public class DefaultIndicator implements Indicator {
  @Override
  public void start() {
  }

  @Override
  public void pause() {
  }

  @Override
  public void reset() {
  }

  @Override
  public void setPreferences(@NonNull VoicePreferences preferences) {
  }
}
