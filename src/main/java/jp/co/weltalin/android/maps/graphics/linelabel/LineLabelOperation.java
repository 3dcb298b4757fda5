/*
 * Computes where a line label's text and icon go: rearrange loads the point array, sizes and an
 * empty list of placed text rectangles into one static LineLabelProgress, runs its rearrange, then
 * turns the text and icon matrices it returns into four-corner quads through arrangeOutput. The
 * progress object and scratch vector are static, so synchronized on the class keeps concurrent
 * calls from interleaving their settings and results.
 */
package jp.co.weltalin.android.maps.graphics.linelabel;

import jp.co.weltalin.android.maps.graphics.GMatrixD;
import jp.co.weltalin.android.maps.graphics.GRectD;
import jp.co.weltalin.android.maps.graphics.GVector3D;

/**
 * LineLabelの配置を計算する際に使用するクラスです。
 *	out1 = {[ptX1,ptY1], [ptX2, ptY2], [ptX3,ptY3], [ptX4, ptY4]};
 *	out2 = {[ptX1,ptY1], [ptX2, ptY2], [ptX3,ptY3], [ptX4, ptY4]};
 */
public class LineLabelOperation 
{
	/**
	 * 文字列の配置が完了したかを返す定数。
	 */
	public static final byte RET_LABEL_OK = 0x01;
	/**
	 * アイコン画像の配置が完了したかを返す定数。
	 */
	public static final byte RET_ICON_OK = 0x02;
	
	/////////////////////////////////////////////////////////////////////////
	private static final GRectD[] sArrangedTextRects = new GRectD[0];
	
	/**
	 * Reused across calls, so the setters must run before its rearrange on every call.
	 */
	private static final LineLabelProgress sProgress = new LineLabelProgress();
	
	/**
	 * Scratch output for transformPoint, overwritten for each corner.
	 */
	private static GVector3D tmp_vec_1 = new GVector3D();
	
	/**
	 * 文字列またはアイコンを配置します。
	 * @param src 直線を構成する座標配列。{pt1x, pt1y, pt2x, pt2y,...}
	 * @param txtw 配置したい文字列の幅。
	 * @param txth 配置したい文字列の高さ。
	 * @param icowidth 配置させたいアイコンの幅
	 * @param icoheight 配置させたいアイコンの高さ。
	 * @param out1 文字列を配置する場合の四角形ポリゴンを格納する配列
	 * @param out2 アイコンを配置する場合の四角形ポリゴンを格納する配列
	 * @return RET_LABEL_OK と RET_ICON_OK の論理和。0:未完了
	 */
	public synchronized static int rearrange( float src[], 
													 double txtw, double txth, 
													 double icowidth, double icoheight, 
													 float out1[], float out2[] )
	{
		// Bits are set only for outputs that were supplied and received a matrix.
		int ret = 0;
		
		sProgress.setPts( src );
		sProgress.setTextSize( txtw, txth );
		sProgress.setIconSize( icowidth, icoheight );
		// An empty array means no previously placed text constrains this layout.
		sProgress.setArrangedTextRect( sArrangedTextRects );
		sProgress.rearrange();
		
		GMatrixD tmat = sProgress.getTextMat();
		GMatrixD imat = sProgress.getIconMat();
		
		// 文字列取得
		if( out1!=null )
		{
			if ( arrangeOutput( tmat, txtw, txth,  out1 ) )
			{
				ret |=	RET_LABEL_OK;
			}
		}
		// アイコンロケーション取得
		if( out2!=null )
		{
			if( arrangeOutput( imat, icowidth, icoheight, out2 ) )
			{
				ret |=	RET_ICON_OK;
			}
		}
					
		return ret;
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// 文字列またはアイコンの表示エリアを配置します。
	private static boolean arrangeOutput( GMatrixD m, double w, double h, float result[] )
	{
		// No matrix means nothing was placed: the whole output array is zeroed and false is
		// returned.
		if( m == null )
		{
			int ptNum0 = result.length;

			for( int i = 0; i < ptNum0; i++ )
			{
				result[i] = 0;
			}
			
			return false;
		}
		
		// Corners are built around the origin, so the matrix carries position and rotation; w 10,
		// h 4 gives (-5,2), (-5,-2), (5,2), (5,-2) in that order.
		double x = -w/2.0f;
		double y = -h/2.0f;
		
		// Writes eight floats, so result must hold at least eight.
		m.transformPoint( x,       y + h, 0, tmp_vec_1 );
		result[0] = (float)tmp_vec_1.x;
		result[1] = (float)tmp_vec_1.y;
		m.transformPoint( x,       y    , 0, tmp_vec_1 );
		result[2] = (float)tmp_vec_1.x;
		result[3] = (float)tmp_vec_1.y;
		
		m.transformPoint( x + w,   y + h, 0, tmp_vec_1 );
		result[4] = (float)tmp_vec_1.x;
		result[5] = (float)tmp_vec_1.y;
		m.transformPoint( x + w,   y    , 0, tmp_vec_1 );
		result[6] = (float)tmp_vec_1.x;
		result[7] = (float)tmp_vec_1.y;
		
		return true;
	}
}
