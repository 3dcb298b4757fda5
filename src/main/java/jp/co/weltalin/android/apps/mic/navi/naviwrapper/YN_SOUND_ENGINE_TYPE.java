/*
 * Lists three sound engine kinds: none, synthesis and recording.
 */
package jp.co.weltalin.android.apps.mic.navi.naviwrapper;

/** 音声エンジン種別 */
public enum YN_SOUND_ENGINE_TYPE
{
	YN_SOUND_ENGINE_NONE,						/// 音声エンジン無し
	YN_SOUND_ENGINE_SYNTHESIS,					/// 音声合成エンジン
	YN_SOUND_ENGINE_RECORDING,					/// 音声録音エンジン
}
