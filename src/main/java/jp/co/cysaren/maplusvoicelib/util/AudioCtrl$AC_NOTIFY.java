package jp.co.cysaren.maplusvoicelib.util;

/**
 * Playback notification kinds: start, success, and failure split by cause.
 */
public enum AudioCtrl$AC_NOTIFY{
	/*! 再生開始	 */
	START ,

	/*! 再生成功	 */
	SUCCESS ,

	/*! 再生失敗 SDK要因	 */
	FAIL_BY_SDK ,

	/*! 再生失敗 ソフト要因	 */
	FAIL_BY_APP ,

	/*! 再生失敗 ユーザーアイレクト割り込み要因	 */
	FAIL_BY_UA
}
