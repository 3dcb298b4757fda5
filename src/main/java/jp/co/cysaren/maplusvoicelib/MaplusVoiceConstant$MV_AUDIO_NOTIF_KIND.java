package jp.co.cysaren.maplusvoicelib;

/**
 * 音声再生通知種別.
 */
public enum MaplusVoiceConstant$MV_AUDIO_NOTIF_KIND{
	/*! 再生開始	 */
	PLAY_START,
	/*! 再生完了	 */
	PLAY_COMPLETE,
	/*! 再生キャンセル SDK要因	 */
	PLAY_CANCEL_SDK_CAUSE,
	/*! ミュートキャンセル アプリ要因	 */
	PLAY_MUTE_CANCEL_APP_CAUSE,
	/*! ユーザーアイレクト割り込み要因	 */
	PLAY_UA_INTERRUPT_CAUSE
}
