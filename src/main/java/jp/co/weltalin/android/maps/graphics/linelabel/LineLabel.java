/*
 * Input holder for placing a label along a polyline: points copied from interleaved floats or from
 * point objects, text and icon sizes with flags set once a size is given, and copies of rectangles
 * already placed. setTextSize and setCoeff both write textHeight*coeff into GeomOpe's shared
 * tolerance, so the last call on any instance governs later geometry tests.
 */
package jp.co.weltalin.android.maps.graphics.linelabel;

import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.graphics.GMatrixD;
import jp.co.weltalin.android.maps.graphics.GRectD;

public class LineLabel
{
	// 配置結果の一時格納クラス。
	static class ArrangeResult
	{
		/**
		 * Matrix slots for an icon and a text placement, null until assigned.
		 */
		public GMatrixD icon = null;
		public GMatrixD text = null;
	}

	private DoublePoint[] mPts = null; // 折れ線座標群。
	
	/**
	 * Multiplied by the text height to give the tolerance; with height 20 the default gives eps
	 * 4.0.
	 */
	private double mCoeff = 0.2;
	private double mTxtwidth; // 文字列の幅。
	private double mTxtheight; // 文字列の高さ。
	private double mIconwidth; // アイコン画像の幅。
	private double mIconheight; // アイコン画像の高さ。
	
	private GRectD[] mArect = null; // 文字列が配置された場合の矩形リスト。
	private GRectD[] mIrect = null; // アイコンが配置された場合の矩形リスト。

	private boolean mIsText = false; // falseの場合、文字列は空。
	private boolean mIsIcon = false; // falseの場合、アイコンは空。
	
	/////////////////////////////////////////////////////////////////////////
	// 設定
	public void setPts( float[] src )
	{
		// Integer division pairs values as x,y; an odd-length array drops its last value.
		mPts = new DoublePoint[src.length / 2 ];
		
		int num = mPts.length;
		for( int i =0; i < num; i++ )
		{
			mPts[i] = new DoublePoint( src[ i * 2 ], src[ i * 2 + 1 ] );
		}
	}
	
	public void setPts( DoublePoint[] src )
	{
		mPts = new DoublePoint[src.length];
		
		int num = mPts.length;
		for( int i =0; i < num; i++ )
		{
			// New point objects keep later changes to the caller's points out of this array.
			mPts[i] = new DoublePoint( src[i].x, src[i].y );
		}
	}

	public void setTextSize( double w, double h )
	{
		// The flag stays true once set; nothing here clears it.
		mIsText = true;
		
		mTxtwidth = w;
		mTxtheight = h;
		
		GeomOpe.setEPS( mTxtheight * mCoeff ); // 許容誤差の設定
	}
	
	public double getCoeff()
	{
		return mCoeff;
	}
	
	public void setCoeff( double v )
	{
		mCoeff = v;
		
		// Called before setTextSize, the height is still 0, so eps becomes 0 and no tolerant
		// comparison succeeds.
		GeomOpe.setEPS( mTxtheight * mCoeff ); // 許容誤差の設定
	}
	
	public void setIconSize( double w, double h)
	{
		mIsIcon = true;
		
		mIconwidth = w;
		mIconheight = h;
	}
	
	public void setArrangedTextRect( GRectD[] src )
	{
		mArect = new GRectD[src.length];
		
		int num = mArect.length;
		for( int i =0; i < num; i++ )
		{
			// Stores a new GRectD built from each source's bounds instead of sharing the caller's
			// objects.
			mArect[i] = new GRectD(src[i].getMinX(), src[i].getMinY(), src[i].getMaxX(), src[i].getMaxY());
			
		}
		
		
	}
	
	public void setArrangedIconRect( GRectD[] src )
	{
		mIrect = new GRectD[src.length];
		
		int num = mIrect.length;
		for( int i =0; i < num; i++ )
		{
			mIrect[i] = new GRectD(src[i].getMinX(), src[i].getMinY(), src[i].getMaxX(), src[i].getMaxY());
			
		}
		
		
	}
	
	
	/////////////////////////////////////////////////////////////////////////
	//　参照
	public DoublePoint getPt( int id )
	{
		return mPts[id];
	}
	
	public double getX( int id )
	{
		return mPts[id].x;
	}
	
	public double getY( int id )
	{
		return mPts[id].y;
	}
	
	public int getPtNum()
	{
		return mPts.length;
	}
	
	public DoublePoint[] getPts()
	{
		// Returns the internal array itself, so edits through it change this label's points.
		return mPts;
	}

	public boolean isText()
	{
		return mIsText;
	}
	
	public double getTextWidth()
	{
		return mTxtwidth;
	}
	
	public double getTextHeight()
	{
		return mTxtheight;
	}

	public boolean isIcon()
	{
		return mIsIcon;
	}
	
	public double getIconWidth()
	{
		return mIconwidth;
	}
	
	public double getIconHeight()
	{
		return mIconheight;
	}

	public int getArrangedTextRectNum()
	{
		// mArect stays null until setArrangedTextRect has been called.
		return mArect.length;
	}

	public GRectD getArrangedTextRect( int id )
	{
		return mArect[id];
	}
	
	public int getArrangedIconRectNum()
	{
		return mIrect.length;
	}
	
	public GRectD getArrangedIconRect( int id )
	{
		return mIrect[id];
	}
}
