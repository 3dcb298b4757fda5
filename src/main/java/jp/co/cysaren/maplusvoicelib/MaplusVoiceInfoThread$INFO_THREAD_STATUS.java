package jp.co.cysaren.maplusvoicelib;

/**
 * 情報スレッドの状態.
 *
 */
/*package*/ enum MaplusVoiceInfoThread$INFO_THREAD_STATUS {
	/**<起動中.*/
	RUN,
	/**<停止中.*/
	STOP,
	/**<待ち中*/
	WAIT,
	/**<終了状態*/
	TERM

}
