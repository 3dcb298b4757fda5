/*
 * Checked exception for the maps code, with the four standard Exception constructors.
 */
package jp.co.weltalin.android.apps.mic.maps.exception;

public class YahooMapException extends Exception {

	public YahooMapException() {
	}

	public YahooMapException(String message) {
		super(message);
	}

	public YahooMapException(String message, Throwable cause) {
		super(message, cause);
	}

	public YahooMapException(Throwable cause) {
		super(cause);
	}
}
