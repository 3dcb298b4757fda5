package jp.co.weltalin.android.maps.figure;

/**
 * アニメーションリスナインターフェース.
 */
public interface FigureAnimationListener {
	/**
	 * アニメーション開始時に呼ばれる.
	 * @param fo アニメーション開始を受け付けたフィギュア
	 * @return
	 */
	public boolean onAnimationStart(FigureObject fo);

	/**
	 * アニメーション終了時に呼ばれる.
	 * @param fo アニメーション終了を受け付けたフィギュア
	 * @return
	 */
	public boolean onAnimationEnd(FigureObject fo);
}
