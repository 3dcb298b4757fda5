package logging;

/**
 * ロガーをグローバルのHolderに保持するロギングクラスです。
 */
public class LogManager {
	/**
	 * Starts as a no-op logger, so getLogger works before setLogger is ever called.
	 */
	private static Logger2 logger = new NoOpLogger();

	/**
	 * ロガーの取得メソッド
	 * @return logger Logger2
	 */
	public static Logger2 getLogger() {
		return logger;
	}

	/**
	 * ロガーの設定メソッド
	 * @param logger Logger2
	 */
	public static void setLogger(Logger2 logger) {
		LogManager.logger = logger;
	}
}
