/*
 * Geometry helpers for polyline labels: tolerant number and point comparisons, projection of a
 * point onto a line, dot and cross products, a point-on-segment test, bounding boxes, the segment
 * under a box's center X, and midpoints. All tolerant tests read one static eps, which
 * LineLabel.setTextSize and setCoeff set to text height times the coefficient. eps is
 * process-wide, so the latest setting from any caller applies to every later test.
 * checkPointonSegment builds on neighborhood and compare, and isStraight builds on
 * checkPointonSegment.
 */
package jp.co.weltalin.android.maps.graphics.linelabel;

import java.util.ArrayList;

import jp.co.weltalin.android.maps.DoublePoint;
import jp.co.weltalin.android.maps.graphics.GRectD;

public class GeomOpe
{
	/**
	 * Starts at 0.5 until setEPS replaces it; shared by every caller of this class.
	 */
	private static double eps = 0.5; // 数値判定許容誤差。

	public static void setEPS( double v )
	{
		eps = v;
	}

	public static double getEPS()
	{
		return eps;
	}

	// 2点が許容範囲内にあるか。
	public static boolean neighborhood( DoublePoint a, DoublePoint b )
	{
		// Tolerance is applied per axis, so the accepted zone is a square of half-width eps, not a
		// circle.
		return neighborhood( a.x - b.x, 0 ) && neighborhood( a.y - b.y, 0 );
	}

	// 点と値が許容範囲内にあるか。
	public static boolean neighborhood( DoublePoint a, double x, double y )
	{
		return neighborhood( a.x - x, 0 ) && neighborhood( a.y - y, 0 );
	}

	// 2つの値が許容範囲にあるか。
	public static boolean neighborhood( double a, double b )
	{
		double v = a - b;
		if (v > 0.0d)
		{
			// The bound is strict: with eps 0.5, a difference of exactly 0.5 is not a neighbour.
			return v < eps;
		}

		return -v < eps;
	}

	// 数値比較。許容範囲内の場合同じ値と判断。
	public static int compare( double a, double b )
	{
		// Returns 0 when |a-b| < eps; with eps 0.5, compare(3.0, 3.4) is 0 while compare(3.0, 3.6)
		// is -1.
		double v = a - b;
		if (neighborhood( v, 0 ))
			return 0;
		else
		if (v > 0.0d)
			return 1;
		else
			return -1;
	}

	// pt1とpt2で形成される直線とptとの距離平方値を求める。nearestPt には垂線の足の座標が入る。
	public static double getSquareDistance(DoublePoint pt, DoublePoint pt1, DoublePoint pt2, DoublePoint nearestPt)
	{
		double dx = pt1.x - pt2.x;
		double dy = pt1.y - pt2.y;

		// 直線上の垂線の足の位置を表すパラメータ
		double t = ((pt1.x - pt.x) * dx + (pt1.y - pt.y) * dy) / (dx * dx + dy * dy);

		nearestPt.x = pt1.x - dx * t;
		nearestPt.y = pt1.y - t * dy;

		double ddx = nearestPt.x - pt.x;
		double ddy = nearestPt.y - pt.y;

		return ddx * ddx + ddy * ddy;
	}

	// 内積を算出。p0からp1と、p2からp3を2つの線分と見て、その内積を返す。
	public static double getScalarProduct( DoublePoint p0, DoublePoint p1, DoublePoint p2, DoublePoint p3 )
	{
		double dx1 = p1.x - p0.x;
		double dy1 = p1.y - p0.y;
		double dx2 = p3.x - p2.x;
		double dy2 = p3.y - p2.y;

		return dx1 * dx2 + dy1 * dy2;
	}

	// 外積を算出。p2からp0と、p2からp1を2つのベクトルと見て、その外積を返す。
	public static double getVecterProduct( DoublePoint p0, DoublePoint p1, DoublePoint p2 )
	{
		// Cross product of p2→p0 and p2→p1; its sign tells which side of line p2→p1 the point p0
		// lies on, and 0 means the three points are collinear.
		return ((p0.x - p2.x) * (p1.y - p2.y) - (p0.y - p2.y) * (p1.x - p2.x));
	}

	// 外積を算出。p0からp1と、p2からp3を2つのベクトルと見て、その外積を返す。
	public static double getVecterProduct( DoublePoint p0, DoublePoint p1, DoublePoint p2, DoublePoint p3 )
	{
		return (p1.x - p0.x) * (p3.y - p2.y) - (p1.y - p0.y) * (p3.x - p2.x);
	}

	// 点が線分上にあるかを判定する。戻り値 = -1:ベクトル（不正）、0:点eはaとbの間にない、1:点eはaとbの間にある、2:点eはaと一致、3:点eはbと一致
	// 点eが線分abの外接矩形内にあり、かつ直線abへの垂線の足と一致する場合に線分上にあると判断する。
	public static int checkPointonSegment( DoublePoint ePt, DoublePoint aPt, DoublePoint bPt )
	{
		// a == bの場合のチェック(ベクトルの生成不可)
		if (neighborhood( aPt, bPt))
		{
			return -1;
		}
		// a,bと一致の場合のチェック
		if (neighborhood( ePt, bPt ))
			return 3; // 一致と判断。
		// b is tested before a, so a point within eps of both ends reports 3.
		if (neighborhood( ePt, aPt ))
			return 2; // 一致と判断。

		double x1,x2,y1,y2;
		if( aPt.x < bPt.x )
		{
			x1 = aPt.x;
			x2 = bPt.x;
		}
		else
		{
			x1 = bPt.x;
			x2 = aPt.x;
		}
		
		if( aPt.y < bPt.y )
		{
			y1 = aPt.y;
			y2 = bPt.y;
		}
		else
		{
			y1 = bPt.y;
			y2 = aPt.y;
		}

		// compare allows eps of slack, so a point slightly outside the box around a and b still
		// goes on to the perpendicular test.
		if( compare(ePt.x, x1 )  == -1.0f )
		{
			return 0;
		}
		if( compare(ePt.x, x2 )  == 1.0f )
		{
			return 0;
		}
		if( compare(ePt.y, y1 )  == -1.0f )
		{
			return 0;
		}
		if( compare(ePt.y, y2 )  == 1.0f )
		{
			return 0;
		}

		// 点eから直線abへ下ろした垂線の足を求める。
		double nearestX;
		double nearestY;
		double tt;
		double dx = aPt.x - bPt.x;
		double dy = aPt.y - bPt.y;

		// Same projection as getSquareDistance; a and b are known to be more than eps apart here.
		tt = (dx * ( aPt.x - ePt.x ) + dy * ( aPt.y - ePt.y )) / (dx * dx + dy * dy );
		nearestX = aPt.x - dx * tt;
		nearestY = aPt.y - tt * dy;

		// On the segment when the foot lies within eps of e on both axes.
		if (neighborhood( ePt, nearestX, nearestY ))
		{
			return 1; // 線分上にある。
		}
		else
		{
			return 0; // 線分上にない。
		}
	}

	// 複数の点が持つ矩形を取得する
	public static boolean getRectangle( ArrayList<DoublePoint> pts, GRectD rect )
	{
		int ptNum = pts.size();
		if (ptNum == 0)
		{
			return false;
		}

		double maxX = pts.get( 0 ).x;
		double maxY = pts.get( 0 ).y;
		double minX = maxX;
		double minY = maxY;

		for (int i = 1; i < ptNum; i++)
		{
			if (minX > pts.get( i ).x)
			{
				minX = pts.get( i ).x;
			}
			if (maxX < pts.get( i ).x)
			{
				maxX = pts.get( i ).x;
			}
			if (minY > pts.get( i ).y)
			{
				minY = pts.get( i ).y;
			}
			if (maxY < pts.get( i ).y)
			{
				maxY = pts.get( i ).y;
			}
		}

		// Unlike the array version, rect is cleared only here, so an empty list leaves it untouched.
		rect.clear();
		rect.set( minX, minY );
		rect.set( maxX, maxY );

		return true;
	}

	// 複数の点が持つ矩形を取得する
	public static boolean getRectangle( DoublePoint pts[], GRectD rect )
	{
		// Clearing first means an empty array leaves rect cleared, not as it was.
		rect.clear();

		int ptNum = pts.length;
		if (ptNum == 0)
		{
			return false;
		}

		double maxX = pts[0].x;
		double maxY = pts[0].y;
		double minX = maxX;
		double minY = maxY;

		for (int i = 1; i < ptNum; i++)
		{
			if (minX > pts[i].x)
			{
				minX = pts[i].x;
			}
			if (maxX < pts[i].x)
			{
				maxX = pts[i].x;
			}
			if (minY > pts[i].y)
			{
				minY = pts[i].y;
			}
			if (maxY < pts[i].y)
			{
				maxY = pts[i].y;
			}
		}

		rect.set( minX, minY );
		rect.set( maxX, maxY );

		return true;
	}

	// 直線上の複数の点からX軸上の中心を持つ線分の切片番号を取得する
	public static int getXCenterId( DoublePoint pts[], GRectD rect )
	{
		int ptNum = pts.length;
		if (ptNum < 2)
		{
			return -1;
		}

		double centerX = rect.getCenterX();

		double currX = pts[0].x;

		for (int i = 1; i < ptNum; i++)
		{
			double nextX = pts[i].x;

			// Each segment's span is half-open [lower X, upper X), so a center equal to the
			// largest X matches no segment; for xs {0,10,20} and center 15 the answer is 1.
			if (currX < nextX)
			{
				if (currX <= centerX && centerX < nextX)
				{
					return i - 1;
				}

			}
			else
			{
				// Vertical segments have an empty span here and never match.
				if (nextX <= centerX && centerX < currX)
				{
					return i - 1;
				}
			}

			currX = nextX;
		}

		// -1 means fewer than two points; -2 means no segment spans the center X.
		return -2;
	}

	// 指定したIndex間の座標がすべて直線上にあるかをチェックする。
	public static boolean isStraight( DoublePoint pts[], int ptId1, int ptId2 )
	{
		int id1 = ptId1;
		int id2 = ptId2;
		DoublePoint pt1 = pts[id1];
		DoublePoint pt2 = pts[id2];

		// Only strictly interior indices are tested, so adjacent ids return true; endpoints within
		// eps of each other make any interior point fail with -1.
		for (int i = id1 + 1; i < id2; i++)
		{
			int state = GeomOpe.checkPointonSegment( pts[i], pt1, pt2 );
			// 端点同士が一致している場合
			if (state < 0)
			{
				return false;
			}
			// 線分上にない場合
			if (state == 0)
			{
				return false;
			}
		}

		return true;
	}

	// 直線の中心座標を算出
	public static void getMiddlePt( DoublePoint pt1, DoublePoint pt2, DoublePoint ret )
	{
		ret.x = (pt1.x + pt2.x) / 2.0f;
		ret.y = (pt1.y + pt2.y) / 2.0f;
	}

}
