package app.navi.guide;

import jp.co.weltalin.android.apps.mic.navi.voice.YNTYPE_PHRASE;

/**
 * One guidance phrase of the voice settings: its type, the distance (metres before the guidance point) at
 * which it is spoken, its text, the sounds played before and after it with their offsets (milliseconds), the
 * window around the distance in which it may still be spoken (upper: before, lower: after the distance; 0
 * for the default window), and for a range phrase the distance below which it is no longer spoken.
 */
public class PhraseEntry implements Cloneable {
	public YNTYPE_PHRASE phraseType;
	public int distance;
	public String text;
	public String headSoundPath;
	public String tailSoundPath;
	public int headOffset;
	public int tailOffset;
	public int upperMargin;
	public int lowerMargin;
	public int lowerDistance;

	@Override
	public PhraseEntry clone() {
		try {
			return (PhraseEntry) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
