/*
 * Exception that carries an integer error code, read back with getErrorCode.
 */
package jp.co.weltalin.android.yjtostts;

public class YJToSpeakException extends Exception {
	private int m_errCode;

	YJToSpeakException(int errCode) {
		m_errCode = errCode;
	}
	public final int getErrorCode() {
		return m_errCode;
	}

}
