/*
 * Callback raised when location permission is missing; the provider and the controller forward it
 * upward.
 */
package app.location;

/**
 * フォールバック通知用イベントリスナー。
 *
 */
public interface FallbackCallback {
    void onFallback();
}
