// Stand-in for the speech recognizer SDK (jp.co.weltalin.android.yjvoice) whose recognition runs on a
// server outside this code and whose library no registry here serves. Written from the project's callers.
package jp.co.weltalin.android.yjvoice;

/** A result of recognition; its type tells which subclass it is. */
public class YJVORecognizeResult {
    public YJVO_TYPE type;

    protected YJVORecognizeResult(YJVO_TYPE type) {
        this.type = type;
    }

    /** This result as a list of candidates, or null when it is of another type. */
    public YJVONbestResult getNbestResult() {
        return null;
    }
}
