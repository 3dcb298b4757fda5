/*
 * Contract for taking and releasing audio focus; implementations choose the policy.
 */
package jp.co.weltalin.android.yjvoice;

interface AudioFocusHandler {
    void abandonFocus();
    void requestFocus();
}
