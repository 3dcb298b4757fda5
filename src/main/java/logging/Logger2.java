package logging;

/**
 * ロガーインターフェースです。
 */
public interface Logger2 {

	/**
	 * ERRORレベルのログを吐きます。
	 * @param msg String
	 * @param throwable Exception
	 */
	void logError(String msg, Exception throwable);
	
	/**
	 * WARNINGレベルのログを吐きます。
	 * 
	 * @param msg String
	 */
	void logWarning(String msg);
	
	/**
	 * INFOレベルのログを吐きます。
	 * @param msg String
	 */
	void logInfo(String msg);
}
