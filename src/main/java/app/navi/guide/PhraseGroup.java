package app.navi.guide;

import java.util.ArrayList;

import jp.co.weltalin.android.apps.mic.navi.voice.YNTYPE_PHRASE;

/**
 * The phrases of one phrase type: the regular ones, the continuous ones (spoken with the actual distance
 * when they fall due), the range ones, and the text that joins a following phrase to them.
 */
public class PhraseGroup {
	public YNTYPE_PHRASE phraseType;
	public final ArrayList<PhraseEntry> phrases = new ArrayList<>();
	public final ArrayList<PhraseEntry> continuousPhrases = new ArrayList<>();
	public final ArrayList<PhraseEntry> rangePhrases = new ArrayList<>();
	public String continuousText;
}
