package jp.co.cysaren.maplusvoicelib.util;

/**
 * キャンセル通知の送信状態.
 *
 */
/*package*/ enum AudioCtrl$CANCEL_NOTIF_SENDKIND {
	/**<送信済み.*/
	SENDED,
	/**<送信要求.*/
	NEED,
	/**<不要.*/
	NON_NEED
}
