/*
 * YahooMapException subtype built from either a cause or a message.
 */
package jp.co.weltalin.android.apps.mic.maps.exception;

public class YahooMapHandlingException extends YahooMapException {

	public YahooMapHandlingException(Throwable cause) {
		super(cause);
	}

	public YahooMapHandlingException(String message) {
		super(message);
	}
}
