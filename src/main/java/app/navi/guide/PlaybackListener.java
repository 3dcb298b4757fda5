/*
 * Declares a two-callback contract, each callback receiving one text string.
 */
package app.navi.guide;

// 再生開始時、終了時に利用されるリスナーインターフェイス
public interface PlaybackListener {
	public void onStart(String text);
	public void onEnd(String text);

}
