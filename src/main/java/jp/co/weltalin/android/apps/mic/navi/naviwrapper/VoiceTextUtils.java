/*
 * Offers static string checks for voice text: detecting any of the SYMBOLS strings, and trimming
 * text at a splitter.
 */
package jp.co.weltalin.android.apps.mic.navi.naviwrapper;

public class VoiceTextUtils {
	public static final String[] SYMBOLS = { "\uff08", "\uff09", "\u201d", "\u2019", "\uff06",
				"\uff1c", "\uff1e", "\uff5e", "\uff0b", "\uff0d", "\uff1d", "\uff0e", "\uff0f", "\u2192", "\u2190",
				"\u2191", "\u2193", "\u21d2", "\uff20", "\uff1f", "\u30fb", "\uff05" };

	/**
	 * Null or empty input counts as containing a symbol, so the result is true.
	 */
	public static boolean containsSymbol(String src) {
		if (src == null || src.equals("")) {
			return true;
		}
		for (String symbol : SYMBOLS) {
			if (src.indexOf(symbol) != -1) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Returns the text before the first splitter, e.g. "abc/def" with "/" gives "abc". Null or
	 * empty src gives "". A null, empty or absent splitter returns src unchanged.
	 */
	public static String cutBefore(String src, String splitter) {
		if (src == null || src.equals("")) {
			return "";
		}
		if (splitter == null || splitter.equals("")) {
			return src;
		}
		int index = src.indexOf(splitter);
		if (index == -1) {
			return src;
		}
		if (index == 0) {
			return "";
		}
		return src.substring(0, index);
	}
}
