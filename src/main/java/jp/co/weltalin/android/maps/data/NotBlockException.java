/*
 * Checked exception that adds nothing beyond what it inherits from Exception.
 */
package jp.co.weltalin.android.maps.data;

public class NotBlockException extends Exception {
	/**
	 * UID
	 */
	private static final long serialVersionUID = 1L;
}
