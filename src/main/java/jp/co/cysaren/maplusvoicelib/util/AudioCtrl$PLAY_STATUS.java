package jp.co.cysaren.maplusvoicelib.util;

/**
 * 再生状態.
 *
 */
/*package*/  enum AudioCtrl$PLAY_STATUS {
	/**<再生中.*/
	PLAY,
	/**<停止中.*/
	STOP,
	/**<一時停止中.*/
	PAUSE,
	/**<起動直後.*/
	WAIT
}
