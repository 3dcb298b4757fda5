package jp.co.cysaren.maplusvoicelib.conf;

/**
 * 項目の状態.
 */
public enum Constant$ITEM_STATUS {
	/*! 正常*/
	ITEM_STATUS_VALID,
	/*! データ異常*/
	ITEM_STATUS_INVALID,
	/*! データ無し*/
	ITEM_STATUS_NO_DATA_FILE,
	/*! スキンバージョンが低い場合*/
	ITEM_STATUS_SKINVERSION_LOWER
}
