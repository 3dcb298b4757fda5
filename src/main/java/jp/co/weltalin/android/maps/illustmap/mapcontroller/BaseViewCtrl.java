/*
 * Keeps the map's viewport state (screen size, a centre point in scaled image pixels, the visible
 * top-left and bottom-right corners, a zoom level and a scale factor) and converts image positions
 * to screen pixels. Centre changes go through setCenter, which clamps the point with rangeCheck2
 * against the image size from the view's Info, recomputes the corners, then fires the listener's
 * onMove. setScreenSize also recomputes the corners, while setFactor and setZoomLevel change the
 * scale. The pixel conversions read the cached corners, so they reflect the last setCenter or
 * setScreenSize.
 */
package jp.co.weltalin.android.maps.illustmap.mapcontroller;

import android.app.Activity;
import android.graphics.Point;

import java.math.BigDecimal;

import jp.co.weltalin.android.maps.illustmap.BaseView;
import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.illustmap.IllustMapView;

/**
 * 描画に関する基礎部を操作する<br>
 */
public class BaseViewCtrl implements MapController {
	/**
	 * スクリーンサイズ(横)
	 */
	private int mScreenWidth = 0;
	
	/**
	 * スクリーンサイズ(縦)
	 */
	private int mScreenHeight = 0;
	
	/**
	 * センター位置
	 */
	private DoublePoint mCenterPos = new DoublePoint(0.0,0.0);
	
	/**
	 * 画面左上位置
	 */
	private DoublePoint mTopLeft = new DoublePoint(0.0,0.0);
	
	/**
	 * 画面右下位置
	 */
	private DoublePoint mBottomRight = new DoublePoint(0.0,0.0);
	
	/**
	 * ズームレベル
	 */
	private int mZoomLevel = 1;
	
	/**
	 * 変倍率
	 */
	public double mFactor = 1.0;
	
	/**
	 * 範囲オーバーチェック用ポイント
	 */
	private DoublePoint tmpPoint = new DoublePoint(0.0, 0.0);
	/**
	 * This point is reused by rangeCheck2 and returned to its caller, so each call overwrites the
	 * values from the previous one; tmpPoint plays the same part for rangeCheck.
	 */
	private DoublePoint tmpPoint2 = new DoublePoint(0.0, 0.0);
	
	/**
	 * イラストマップView
	 */
	private IllustMapView mIllustMapView = null;
	
	/**
	 * コンストラクタ
	 * <br>
	 * @param key キー
	 * @param activity アクティビティ
	 * @param mapview イラストマップView
	 * @param baseview ベースView
	 */
	public BaseViewCtrl(String key, Activity activity, IllustMapView mapview, BaseView baseview) {
		// The view must be stored before setCenter runs, because setCenter reads its Info for
		// clamping and its controller for the onMove event.
		mIllustMapView = mapview;
		
		mZoomLevel = 1;
		setCenter(0, 0);
	}
	
	/**
	 * センター位置を取得する<br>
	 * @return センター位置
	 */
	public DoublePoint getCenterPos() {
		return mCenterPos;
	}

	/**
	 * スクリーンの横サイズを取得する<br>
	 * @return スクリーンの横サイズ
	 */
	public final int getScreenWidth() {
		return mScreenWidth;
    }
	
	/**
	 * スクリーンの縦サイズを取得する<br>
	 * @return スクリーンの縦サイズ
	 */
	public final int getScreenHeight() {
		return mScreenHeight;
    }
	
	/**
	 * スクリーンサイズを設定する<br>
	 * @param width 描画に使用する横幅の長さ
	 * @param height 描画に使用する縦幅の長さ
	 */
	public final void setScreenSize(int width, int height) {
		mScreenWidth = width;
		mScreenHeight = height;
        // The corners depend on the screen size, so they are recomputed now; the centre itself is
        // kept as it is and is not re-clamped.
        updateTopLeftAndBottomRightPos();
    }
	
	/**
	 * 左上の位置を取得する<br>
	 * @return 左上の位置
	 */
	public DoublePoint getTopLeftPos() {
        return mTopLeft;
    }

	/**
	 * 右下の位置を取得する<br>
	 * @return 右下の位置
	 */
    public DoublePoint getBottomRightPos() {
        return mBottomRight;
    }
    
    /**
     * 変倍率を取得する<br>
     * 
     * @return 変倍率
     */
    public double getFactor() {
    	return mFactor;
    }
	
	/**
	 * 倍率を設定する
	 * @param factor 倍率
	 * @param correct true:DB座標を一定に保つ(int/float誤差を吸収し、縮小時に上下、左右に大きく移動しないようにする）
	 */
    public void setFactor(double factor, boolean correct) {
   		double oldfactor = mFactor;

    	mFactor = factor;
    	
    	if(correct) {
    		// Scaling the centre by the factor ratio keeps the same image spot in the middle:
    		// going from factor 1 to 2 turns a centre of (100, 50) into (200, 100), which
    		// setCenter then clamps and reports.
    		double correctFactor = mFactor / oldfactor;
    		setCenter(mCenterPos.x * correctFactor, mCenterPos.y * correctFactor);
    	}
    }

	/**
	 * ズームレベルを設定する<br>
	 * <br>
	 * @param level ズームレベル
	 */
	public void setZoomLevel(int level) {
		int oldlevel = mZoomLevel;
		mZoomLevel = level;
		// Each level step doubles or halves the factor: moving from level 1 to 3 multiplies it by
		// 4, and from 3 to 1 by 0.25; the centre and corners are left untouched.
		mFactor = mFactor * Math.pow(2, level - oldlevel);
	}
	
	/**
	 * 現在のズームレベルから、この値までの差分倍率を算出する<br>
	 * このメソッドの戻り値値に、今現在表示されているものを拡大 or 縮小させたい場合に利用できる<br>
	 * <br>
	 * @param level 差分算出に用いるズームレベル
	 * @return 算出された差分倍率
	 */
	public float getFactorToNowScale(int level) {
    	float scale = 1.0f;
    	
    	// 現在指定されているZoomLevel
    	int nowZoomLevel = mZoomLevel;

		// Each level step doubles or halves the scale: current 4, level 2 gives 4.0, and current 1,
		// level 3 gives 0.25.
		scale = (float)Math.pow(2, nowZoomLevel - level);

    	return scale;
	}
	
	/**
     * センター位置を割り当てる<br>
     * センター位置への移動を行うが、pixel酔いを加味した補正を行う。<br>
     * <br>
     * @param x センターX位置のTP
     * @param y センターY位置のTP
     */
    public void setCenter(double x, double y) {
    	// rangeCheck2 returns a shared point, so its values are copied into mCenterPos at once
    	// rather than keeping the reference.
    	DoublePoint point = rangeCheck2(x, y);
    	
    	mCenterPos.x = point.x;
    	mCenterPos.y = point.y;
    	
    	// 画面の左上、右下を更新
    	updateTopLeftAndBottomRightPos();
    	
    	// 移動完了イベント呼び出し
    	if(mIllustMapView.getMapViewCtrl() != null && 
    			mIllustMapView.getMapViewCtrl().getIllustMapViewListener() != null) {
    		// This fires on every centre change, including scrollBy, animateTo and the corrected
    		// setFactor, and is skipped while the view has no controller or no listener.
    		mIllustMapView.getMapViewCtrl().getIllustMapViewListener().onMove(mIllustMapView);
    	}
    }
    
    /**
     * 左上位置、右下位置を更新する<br>
     */
    private void updateTopLeftAndBottomRightPos() {
    	// スクリーンピクセルの左上座標を計算
        mTopLeft.x = mCenterPos.x - ((double)mScreenWidth / 2.0);
        // With centre (1000, 1000) and a 480 x 800 screen the corners come out at (760, 600) and
        // (1240, 1400); odd sizes give half-pixel corners because the halving is done in double.
        mTopLeft.y = mCenterPos.y - ((double)mScreenHeight / 2.0);
        // スクリーンピクセルの右下座標を計算
        mBottomRight.x = mCenterPos.x + ((double)mScreenWidth / 2.0);
        mBottomRight.y = mCenterPos.y  + ((double)mScreenHeight / 2.0);
    }

    /**
     * 現在表示しているズームレベルから、１段階拡大させる<br>
     * <br>
     * @return true:ズーム処理を実行した、false:最大ズームでこれ以上拡大できない場合
     */
    public boolean zoomIn() {
    	return false;
    }
    
    /**
     * 現在表示しているズームレベルから、１段階縮小させる<br>
     * <br>
     * @return true:ズーム処理を実行した、false:最小ズームでこれ以上縮小できない場合
     */
    public boolean zoomOut() {               
    	return false;
    }
    
    /**
     * アニメーションを停止する<br>
     * <br>
     * @param isForceStop true:強制的にアニメーションを終了する(スクロール待ちイベントも発生させない)
     * 
     */
    public void stopAnimation(boolean isForceStop) {
    	// アニメーションしない
    }
    
    /**
     * 指定したスクリーン座標を固定して1段階拡大します<br>
     * <br>
     * @param x スクリーン座標(X座標)
     * @param y スクリーン座標(Y座標)
     * @return true:ズーム処理を実行した、false:最大ズームでこれ以上拡大できない場合
     */
    public boolean zoomInFixing(int x, int y) {
    	return false;
    }
	
    /**
     * 指定したスクリーン座標を固定して1段階縮小します<br>
     * <br>
     * @param x スクリーン座標(X座標)
     * @param y スクリーン座標(Y座標)
     * @return true:ズーム処理を実行した、false:最小ズームでこれ以上縮小できない場合
     */
    public boolean zoomOutFixing(int x, int y) {
    	return false;
    }
    
    /**
     * 指定した座標をスクリーン座標に変換する<br>
     * outが指定された場合はnullを返す<br>
     */
    public Point toPixels(DoublePoint in, Point out) {
        Point pt = null;

        // Only the path without an out point builds a result; when out is given, nothing is
        // written to it and null is returned.
        if (out == null) {
        	DoublePoint wp = new DoublePoint();
        	wp.x = in.x;
        	wp.y = in.y;
        	
        	pt = new Point();
        	double tmpX = 0.0;
        	double tmpY = 0.0;
        	
        	if(mFactor != 1.0) {
	        	double centorX = (double)(mScreenWidth / 2);
	        	double centorY = (double)(mScreenHeight / 2);
	        	double ofsX = wp.x - mTopLeft.x;
	        	double ofsY = wp.y - mTopLeft.y;
	        	// This scales the offset from the top-left about the screen centre, whose halves
	        	// are integer-divided. With a 480 x 800 screen, top-left (760, 600) and factor 2,
	        	// world (800, 700) maps to x = (40 - 240) * 2 + 240 = -160 and y = (100 - 400) * 2
	        	// + 400 = -200.
	        	tmpX = (ofsX - centorX) * mFactor + centorX - ((centorX - (double)(mScreenWidth / 2)) * (mFactor - 1.0));
	        	tmpY = (ofsY - centorY) * mFactor + centorY - ((centorY - (double)(mScreenHeight / 2)) * (mFactor - 1.0));
	        	

        	} else {
            	DoublePoint dispPos = new DoublePoint();
            	dispPos.x = wp.x;
            	dispPos.y = wp.y;
            	
	        	// At factor 1 the screen position is simply the offset from the top-left corner.
	        	tmpX = dispPos.x - mTopLeft.x; 
	        	tmpY = dispPos.y - mTopLeft.y;
        	}
        	
        	 // The value goes through its decimal string so that HALF_UP rounds .5 away from zero:
        	 // 2.5 becomes 3 and -2.5 becomes -3.
        	 tmpX = new BigDecimal(String.valueOf(tmpX)).setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
            tmpY = new BigDecimal(String.valueOf(tmpY)).setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
        	
        	pt.x = Double.valueOf(tmpX).intValue();
            pt.y = Double.valueOf(tmpY).intValue();
        }

        return pt;
    }
    
    /**
     * 指定したワールドピクセルの画面X位置を取得する<br>
     * <br>
     * @param worldpixelX ワールドピクセル座標X
     * @param worldPixelY ワールドピクセル座標Y
     * @return スクリーン座標X変換結果
     */
    public int toPixelXFromWP(int worldpixelX, int worldPixelY) {
    	int ret = 0;
    	double tmpval;
    	
    	if(mFactor != 1.0) {
	    	double diffFactorX = worldpixelX - mTopLeft.x;
	    	// This uses the same scaling about the screen centre as toPixels, with the half width
	    	// integer-divided. For top-left x 760, width 480 and factor 2, world x 800 gives -160.
	    	tmpval = ((diffFactorX - (mScreenWidth / 2)) * mFactor) + mScreenWidth / 2;
    	} else {
	    	double diffFactorX = worldpixelX - mTopLeft.x;
	    	tmpval = diffFactorX;
    	}
    	
    	// Rounds half away from zero the same way as toPixels: -2.7 becomes -3.
    	ret = new BigDecimal(String.valueOf(tmpval)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue(); // 四捨五入
    	
    	return ret;
    }
    
    /**
     * 指定したワールドピクセルの画面Y位置を取得する<br>
     * <br>
     * @param worldpixelX ワールドピクセル座標X
     * @param worldPixelY ワールドピクセル座標Y
     * @return スクリーン座標Y変換結果
     */
    public int toPixelYFromWP(int worldpixelX, int worldPixelY) {
    	int ret = 0;
    	double tmpval;
    	
    	if(mFactor != 1.0) {
	    	double diffFactorY = worldPixelY - mTopLeft.y;
	    	tmpval = ((diffFactorY - (mScreenHeight / 2)) * mFactor) + mScreenHeight / 2;
    	} else {
	    	double diffFactorY = worldPixelY - mTopLeft.y;
	    	tmpval = diffFactorY;
    	}
    	
    	ret = new BigDecimal(String.valueOf(tmpval)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue(); // 四捨五入
    	
    	return ret;
    }
    
    public int getTopWorldPixel() {
    	// The cast truncates toward zero, so a top of 600.7 gives 600 and -0.5 gives 0.
    	return (int)mTopLeft.y;
    }
    
    public int getLeftWorldPixel() {
    	return (int)mTopLeft.x;
    }
    
    public int getCenterWorldPixelX() {
    	// The integer half width is added to the truncated left edge: a left edge of 760.5 with
    	// width 480 gives 1000, not the exact centre of 1000.5.
    	return (int)mTopLeft.x + mScreenWidth / 2;
    }
    
    public int getCenterWorldPixelY() {
    	return (int)mTopLeft.y + mScreenHeight / 2;
    }
    
    
    /**
     * 現在のセンター位置を基準に、指定した座標量分だけ移動する<br>
     * <br>
     * @param x 移動するX座標量（+で右側、-で左側へ移動する）
     * @param y 移動するY座標量（+で下側、-で上側へ移動する）
     */
    public void scrollBy(double x, double y) {
    	// rangeCheck passes the delta through unchanged; the new centre is clamped afterwards in
    	// setCenter through rangeCheck2.
    	DoublePoint point = rangeCheck(x, y);
    	setCenter(mCenterPos.x + point.x, mCenterPos.y + point.y);
    }
    
    /**
     * イラストマップViewを取得する<br>
     * <br>
     * @return イラストマップView
     */
    public IllustMapView getIllustMapView() {
    	return mIllustMapView;
    }
    
    /**
     * ズームレベルを取得する<br>
     * <br>
     * @return ズームレベル
     */
    public int getZoomLevel() {
    	return mZoomLevel;
    }
    
    /**
     * 範囲オーバーチェック処理
     * @param x X座標
     * @param y Y座標
     * @return 範囲オーバーチェック後の座標
     */
    public DoublePoint rangeCheck(double x, double y) {
    	DoublePoint retPoint = null;
    	retPoint = tmpPoint;
    	tmpPoint.x = x;
    	tmpPoint.y = y;
    	// 今のところチェック不要
    	return retPoint;
    }
	
    public DoublePoint rangeCheck2(double x, double y) {
    	DoublePoint retPoint = null;
    	IllustMapView.Info info = mIllustMapView.getInfo();
    	if(info == null) {
    		// 範囲情報がまだ取得できない場合はチェックしない
    		tmpPoint2.x = x;
    		tmpPoint2.y = y;
    		retPoint = tmpPoint2;
    	} else {
	    	// 今現在の倍率から画像表示領域の大きさを算出する
	        double tWidth = info.getWidth();
	        double tHeight = info.getHeight();
	    	// nWidth2 is the Info width multiplied by factor / 2^(zoom - 1): a width of 1000 gives
	    	// 2000 at zoom 1 and factor 2, and 1000 at zoom 2 and factor 2.
	    	double tmp = Math.pow(2, (mZoomLevel - 1)) / mFactor;
	        double nWidth2 = tWidth / tmp;
	        double nHeight2 = tHeight / tmp;
	        
	        double currentWidth = mScreenWidth / 2.0;
	        double currentHeight = mScreenHeight / 2.0;
	        
	        double chkX1 = x - currentWidth;
	        double chkY1 = y - currentHeight;
	        double chkX2 = x + currentWidth;
	        double chkY2 = y + currentHeight;
	        
	        // X位置範囲チェック、画面に比べ、画像の大きさが小さい場合は画像中央を表示させる。
	        if(mScreenWidth < nWidth2) {
		        // With that 2000-wide image and a 480 screen, a centre x of 100 has its left edge
		        // at -140 and is moved to 240. A centre of 1900 reaches 2140, past the right edge,
		        // and becomes 1760. Both cases cannot apply at once, since this branch only runs
		        // when the image is wider than the screen.
		        if(chkX1 < 0.0) {
		        	x = currentWidth;        	
		        } 
		        
		        if(chkX2 > nWidth2) {
		        	x = nWidth2 - currentWidth;
		        }
	        } else {
	        	// When the image is no wider than the screen, the requested x is dropped and the
	        	// centre sits at half the image width, for example 200 for a 400-wide image.
	        	x = nWidth2 / 2.0;
	        }
	        
	        // Y位置範囲チェック、画面に比べ、画像の大きさが小さい場合は画像中央を表示させる。
	        if(mScreenHeight < nHeight2) {
		        if(chkY1 < 0.0) {
		        	y = currentHeight;
		        }
		        if(chkY2 > nHeight2) {
		        	y = nHeight2 - currentHeight;
		        }
	        } else {
	        	// The same rule applies vertically: the centre goes to half the image height.
	        	y = nHeight2 / 2.0;
	        }
	        
	        tmpPoint2.x = x;
	    	tmpPoint2.y = y;
	    	
	        retPoint = tmpPoint2;
	    }
    	return retPoint;
    }

    /**
     * 指定した座標へ移動する<br>
     * <br>
     * @param x 移動するX座標
     * @param y 移動するY座標
     */
	public void animateTo(double x, double y) {
		// The move happens in a single step through setCenter, so the target is clamped and onMove
		// fires once.
		setCenter(x, y);
	}

}
