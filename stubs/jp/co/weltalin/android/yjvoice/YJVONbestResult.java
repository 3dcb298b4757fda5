// Stand-in for the speech recognizer SDK (jp.co.weltalin.android.yjvoice) whose recognition runs on a
// server outside this code and whose library no registry here serves. Written from the project's callers.
package jp.co.weltalin.android.yjvoice;

import java.util.ArrayList;
import java.util.List;

/**
 * The candidate texts of one recognition, best first. Each candidate is a row of words, each written
 * out (transcribe) and as it is read (pronounce); the text of a candidate joins its words with the
 * delimiter.
 */
public class YJVONbestResult extends YJVORecognizeResult {

    /** Whether the result may still change while the user speaks on. */
    public enum YJVO_STATE_RESULT {
        RESULT_STATE_PARTIAL, RESULT_STATE_FINAL
    }

    public String delimiter = " ";
    public YJVO_STATE_RESULT status;

    private final List<String[]> transcribes;
    private final List<String[]> pronounces;

    /** transcribes and pronounces hold the words of each candidate, in the same order. */
    public YJVONbestResult(YJVO_STATE_RESULT status, List<String[]> transcribes, List<String[]> pronounces) {
        super(YJVO_TYPE.NBEST);
        if (transcribes.size() != pronounces.size()) {
            throw new IllegalArgumentException("candidates differ in number");
        }
        this.status = status;
        this.transcribes = new ArrayList<>(transcribes);
        this.pronounces = new ArrayList<>(pronounces);
    }

    @Override
    public YJVONbestResult getNbestResult() {
        return this;
    }

    /** The written-out text of candidate index, or "" when there is no such candidate. */
    public String getTranscribe(int index) {
        return join(transcribes, index);
    }

    /** The reading of candidate index, or "" when there is no such candidate. */
    public String getPronounce(int index) {
        return join(pronounces, index);
    }

    /** The best candidate's text with words that may not be shown masked; no word list is known here, so none is. */
    public String getNgMaskedTranscribe() {
        return getTranscribe(0);
    }

    private String join(List<String[]> candidates, int index) {
        if (index < 0 || index >= candidates.size()) {
            return "";
        }
        return String.join(delimiter == null ? "" : delimiter, candidates.get(index));
    }
}
