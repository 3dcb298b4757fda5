package jp.co.weltalin.android.maps.illustmap.mapcontroller;

import jp.co.weltalin.android.maps.DoublePoint;

/**
 * マップを操作するためのインターフェース<br>
 */
public interface MapController {
	/**
	 * 指定したポイントを中心に、マップを1段階縮小させます。<br>
	 * <br>
	 * @return true:ズーム処理を実行した、false:最小ズームでこれ以上縮小できない場合
	 */
	public boolean zoomOut();
	
	/**
	 * 指定したポイントを中心に、マップを1段階拡大させます。<br>
	 * <br>
	 * @return true:ズーム処理を実行した、false:最大ズームでこれ以上拡大できない場合
	 */
	public boolean zoomIn();
	
	/**
	 * 指定したポイントを中心に、マップをインターバル指定した時間で1段階拡大させます。<br>
	 * <br>
	 * @param x 拡大させる中心位置のX座標
	 * @param y 拡大させる中心位置のY座標
	 * @return true:ズーム処理を実行した、false:最大ズームでこれ以上拡大できない場合
	 */
	public boolean zoomInFixing(int x, int y);
	
	/**
	 * 指定したポイントを中心に、マップをインターバル指定した時間で1段階縮小させます。<br>
	 * <br>
	 * @param x 縮小させる中心位置のX座標
	 * @param y 縮小させる中心位置のY座標
	 * @return true:ズーム処理を実行した、false:最小ズームでこれ以上縮小できない場合
	 */
	public boolean zoomOutFixing(int x, int y);
	
	/**
	 * ズームレベルを設定します。<br>
	 * ズームレベルが変わるだけで、中心座標は変更されません。<br>
	 * <br>
	 * @param zoomlevel ズームレベル
	 */
	public void setZoomLevel(int zoomlevel);
	
	/**
	 * 指定した座標へ移動する<br>
	 * <br>
	 * @param x 移動するX座標
	 * @param y 移動するY座標
	 */
	public void animateTo(double x, double y);
	
	/**
	 * 現在のセンター位置を基準に、指定した座標量分だけ移動する<br>
	 * <br>
	 * @param x 移動するX座標量（+で右側、-で左側へ移動する）
	 * @param y 移動するY座標量（+で下側、-で上側へ移動する）
	 */
	public void scrollBy(double x, double y);
	
	/**
	 * 指定した座標をセンター位置に移動する<br>
	 * <br>
	 * @param x センター位置に移動するX座標
	 * @param y センター位置に移動するY座標
	 */
	public void setCenter(double x, double y);
	
	/**
	 * アニメーション処理を停止する<br>
	 * <br>
	 * @param isForceStop true:強制的にアニメーションを終了する(スクロール待ちイベントも発生させない)
	 */
	public void stopAnimation(boolean isForceStop);
	
	/**
	 * センター位置を取得する<br>
	 * @return センター位置
	 */
	public DoublePoint getCenterPos();
}
