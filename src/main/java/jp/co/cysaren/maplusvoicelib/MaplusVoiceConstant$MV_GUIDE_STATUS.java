package jp.co.cysaren.maplusvoicelib;

/*!
 音声再生状態.
 */
public enum MaplusVoiceConstant$MV_GUIDE_STATUS {
	/*! 再生中*/
	STATUS_PLAY,
	/*! 停止中*/
	STATUS_STOP
}
