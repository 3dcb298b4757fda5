// Stand-in for the speech recognizer SDK (jp.co.weltalin.android.yjvoice) whose recognition runs on a
// server outside this code and whose library no registry here serves. Written from the project's callers.
package jp.co.weltalin.android.yjvoice;

/** Where the audio comes from: the microphone, or data that the app hands in. */
public enum YJVO_VOICE_ROUTE {
    ROUTE_MICROPHONE, ROUTE_DATA
}
