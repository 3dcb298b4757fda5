/*
 * Picks an audio focus handler for the app: a real one that takes transient focus through the
 * system AudioManager, or one that does nothing when that service is unavailable. The real handler
 * builds one focus request up front and tracks in a flag whether focus is held. That flag lets
 * requestFocus and abandonFocus be called repeatedly and in any order without asking twice or
 * releasing focus that was never granted.
 */
package jp.co.weltalin.android.yjvoice;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

class AudioFocusHelper {
    static AudioFocusHandler create(Context context) {
        AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) return new NoOpAudioFocus();
        return new AudioFocusImpl(audioManager);
    }

    private static class AudioFocusImpl implements AudioFocusHandler {
        private final AudioManager audioManager;
        /**
         * Built once and reused, because abandonAudioFocusRequest must receive the same request
         * object that was granted.
         */
        private final AudioFocusRequest focusRequest = buildFocusRequest();
        private boolean focusHeld = false;

        AudioFocusImpl(AudioManager audioManager) {
            this.audioManager = audioManager;
        }

        private AudioFocusRequest buildFocusRequest() {
            AudioAttributes attrs = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            return new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setAudioAttributes(attrs)
                    .build();
        }

        @Override
        synchronized public void abandonFocus() {
            if (!focusHeld) return;
            audioManager.abandonAudioFocusRequest(focusRequest);
            focusHeld = false;
        }

        @Override
        synchronized public void requestFocus() {
            // Focus is only asked for while some music is already playing, and a delayed or
            // refused grant leaves focusHeld false so a later call tries again.
            if (!audioManager.isMusicActive() || focusHeld) return;
            focusHeld = (audioManager.requestAudioFocus(focusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
        }
    }

    private static class NoOpAudioFocus implements AudioFocusHandler {
        @Override
        public void abandonFocus() {}

        @Override
        public void requestFocus() {}
    }
}
