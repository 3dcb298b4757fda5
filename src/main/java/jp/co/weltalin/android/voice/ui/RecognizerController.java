/*
 * Lifecycle a recognizer session offers: start, query, cancel, destroy.
 */
package jp.co.weltalin.android.voice.ui;

interface RecognizerController {
    void start();
    boolean isRecognizing();
    void cancel();
    void destroy();
}
