/*
 * Triangulates a polygon by ear clipping and returns the triangles as a flat array of x,y doubles.
 * triangulate normalises the list to counter-clockwise order, then clips vertices that pass inCone
 * and diagonal, shrinking the caller's list as it goes. convert then writes the recorded
 * triangles, followed by the leftover vertices. Test feeds a small concave polygon through convert
 * and formats the triangles as text.
 */
package jp.co.weltalin.android.maps.data.triangulate;

import java.util.ArrayList;
import java.util.Collections;

import jp.co.weltalin.android.maps.data.Point;

/**
 * 多角形のポリゴンを三角形に分割処理を行うクラス。
 *
 * ・外郭は CW もしくは CCWどちらでもよい。
 * ・外郭の頂点が4箇所以上あることが前提。
 * ・外郭が最後の点と始点が同じ点の場合は、最後の点を打ち切る必要がある。
 * ・自己交差のポリゴンとは、自己交差点を入れて処理してもらえば可能。
 * ・孔の情報は取り込めない部分を、複数のポリゴンに分割すれば描画対応可能。 
 *
 */
public class Triangulate {
	
	/** コンストラクタ */
	private Triangulate() {}
	
	/** 座標変換: 基礎データ：基礎データ座標からポリゴン座標へ */
	public static double[] convert( ArrayList<Point> listIn ){
		  // 登録されたデータを三角形に分解処理
		  DiagonalSet reslt = triangulate( listIn );
		  
	      double[] p = new double[ 3 * 2 * reslt.getSize() + 2 * listIn.size() ];  //２次元ポリゴン
	      int i;
	      for( i = 0; i < reslt.getSize() ; i++ ) {
	    	  setTriangule( p, i * 6, reslt.getDiagonal(i).cutoff.x, reslt.getDiagonal(i).cutoff.y, 
	    			  reslt.getDiagonal(i).strt.x, reslt.getDiagonal(i).strt.y, 
	    			  reslt.getDiagonal(i).nd.x, reslt.getDiagonal(i).nd.y );
	      }
	      
	      // 残りが3角の場合は分割の必要ないため
	      int ctr = i * 3 * 2;
	      // Only an exactly three-vertex remainder is written as a triangle. Any other count is
	      // appended as raw points, so the tail is not necessarily a whole triangle.
	      if( listIn.size() == 3 ) {
	    	  setTriangule( p, ctr, listIn.get(0).x, listIn.get(0).y, 
    			  listIn.get(1).x, listIn.get(1).y, listIn.get(2).x, listIn.get(2).y );
	      } else {
	    	  int listSize = listIn.size();
	    	  for( int n = 0; n < listSize ; n++ ) {
		    	  p[ctr] = listIn.get(n).x;
		    	  p[ctr + 1] = listIn.get(n).y;
		    	  ctr += 2;
	    	  }
	      }
	      
	      return p;
	  }
	
	// テスト
	public void Test(){
		// Four square corners followed by the centre point form a notched polygon. Its shoelace
		// sum is 0+1+1−0.5+0 = 1.5, so triangulate keeps the order.
		ArrayList<Point> Triangle = new ArrayList<Point>();
	    Triangle.add( new Point( 0.0, 0.0 ) );
	    Triangle.add( new Point( 1.0, 0.0 ) );
	    Triangle.add( new Point( 1.0, 1.0 ) );
	    Triangle.add( new Point( 0.0, 1.0 ) );

	    Triangle.add( new Point( 0.5, 0.5 ) );

	    // 三角形に分割
	    double[] p = convert( Triangle );
	    
	    // 結果を文字列に変換
	    StringBuffer svgStr = new StringBuffer();
	    int listLen = p.length;
	    
	    // Each step reads six doubles as three x,y pairs, appending "x,y " three times and then a
	    // bar per triangle.
	    for( int n = 0; n < listLen; n += 6 ) {
	    	for( int i = 0; i < 3; i++ ) {
	    		svgStr.append( p[i * 2 + n] );
	    		svgStr.append( "," );
	    		svgStr.append( p[i * 2 + n + 1] );
	    		svgStr.append( " " );
	    	}
	    	svgStr.append( "|" );
	    }
	}
	
	/** 座標セット */
	private static final void setTriangule( double p[], int ctr, double cX, double cY, double sX, double sY, double eX, double eY ) {
		// 形成が正回りか逆周りか判別のため
		if( crossPlus( cX, cY, sX, sY, eX, eY )) {
			p[ctr] = cX;
			p[ctr + 1] = cY;
			p[ctr + 2] = sX;
			p[ctr + 3] = sY;
			p[ctr + 4] = eX;
			p[ctr + 5] = eY;
		} else {
			p[ctr] = cX;
			p[ctr + 1] = cY;
			p[ctr + 2] = eX;
			p[ctr + 3] = eY;
			p[ctr + 4] = sX;
			p[ctr + 5] = sY;
		}
	}
	
    /** 外積が正であるかの判定 */
	private static final boolean crossPlus( double cX, double cY, double sX, double sY, double eX, double eY ) {
		if( ( ( sX - cX ) * ( eY - cY ) - ( sY - cY ) * ( eX - cX ) ) > 0 ) {
			return true;
		}
		return false;
	}
			 
	/*
   	アルゴリズムメモ ポリゴン座標を外Listに登録
    １．外Listをチェックし外角の点の凸、凹を判定、外角の点が凸の場合、他の点とUを作り、以下の条件が満たされているか調べる
    条件１：他の外Listの点がその三角形の中にないこと
    ２．外ListをIteratorし、このListを２分する直線を作る（その直線が他の点と交わっていたらエラー、辺が交差すること）
	*/

	static final DiagonalSet triangulate( ArrayList<Point> listIn ) {
		
		DiagonalSet uDSet = new DiagonalSet(); 
		if ( listIn.size() >= 3 ) {
			// CW の外郭は CCW に並べ替えてから処理する
			double area = 0;
			for( int k = 0; k < listIn.size(); k++ ) {
				Point a = listIn.get(k);
				Point b = listIn.get((k + 1) % listIn.size());
				area += a.getX() * b.getY() - b.getX() * a.getY();
			}
			if ( area < 0 ) {
				// The reversal happens in the caller's list, and the Left tests in inCone rely on
				// counter-clockwise order.
				Collections.reverse( listIn );
			}
			int i = 0, n;
			do {
			    n = listIn.size();			    
			    for( i = 0; i < n; i++ ) {
			    	int i1 = (i + 1) % n;
			    	int i2 = (i + 2) % n;
			    	
			    	if ( isDiagonal( i, i2, listIn ) ) {
			        	uDSet.addDiagonal( listIn.get(i), listIn.get(i2), listIn.get(i1) );
			        	// Removing i1 makes the indexes from this pass stale, so the break
			        	// restarts the scan with a fresh size.
			        	listIn.remove( i1 );
			    		break;	 // 対角線が引けた際は戻る
			        }
			    }
			} while( i != n );
		}
		return uDSet;
	}	
	
	/** iとjを結ぶ線が対角線として引けるか */
	static final boolean isDiagonal( int i, int j, ArrayList<Point> projectList ) {
		// The constant-time cone test runs before the scan of every edge.
		if ( inCone( i, j, projectList ) && diagonal( i, j, projectList ) ) {
			return true;
		}
		return false;
	}
	
	/** jが頂点iの内角の範囲内にあるか */
	static final boolean inCone( int i, int j, ArrayList<Point> pList ) {
		
		int n = pList.size();
		int i1 = (i + 1) % n;
		int iN1 = (i + n - 1) % n;
		
		if ( LeftOn( pList.get(iN1), pList.get(i), pList.get(i1) ) ) {
			if ( Left( pList.get(i), pList.get(j), pList.get(iN1) ) && Left( pList.get(j), pList.get(i), pList.get(i1) ) ) {
				return true;
			}
	    } else {
	        if ( !LeftOn( pList.get(i), pList.get(j), pList.get(i1) ) || !LeftOn( pList.get(j), pList.get(i), pList.get(iN1) ) ) {
	        	return true;
	        }
	    }
		return false;
	}
	  
    
    /** AとBを通る直線があった際にCがその直線の左側にあるか */
	static final boolean Left( Point p1, Point p2, Point p3 ) {
		return ( Area2( p1, p2, p3 ) > 0 );
	}
	
	/** AとBを通る直線と同じか、その直線の左側にあるか */
	static final boolean LeftOn( Point p1, Point p2, Point p3 ) {
		return ( Area2( p1, p2, p3 ) >= 0 );
	}
	
	// 三角形の面積の２倍（符号付き）
	static final double Area2( Point p1, Point p2, Point p3 ) {
		// This is the cross product of p1→p2 and p1→p3, positive for a counter-clockwise turn. For
		// (0,0),(1,0),(0,1) it is 1·1 − 0·0 = 1.
		return ( p2.getX() - p1.getX() ) * ( p3.getY() - p1.getY() ) - ( p3.getX() - p1.getX() ) * ( p2.getY() - p1.getY() );
	}
	
	/** iとjを結ぶ線がどの辺とも交差しないか */
	static final boolean diagonal( int i, int j, ArrayList<Point> pList ) {
		int n = pList.size();
		
		// 全てのPolygonLineと交差するかを判定ループ
		for( int k = 0; k < n; k++ ) {
			int k1  = (k + 1) % n;
			if ( ( k != i ) && ( k1 != i ) && ( k != j ) && ( k1 != j ) &&
				 ( intersect( pList.get(i), pList.get(j), pList.get(k), pList.get(k1) ) ) ) {
				return false;
			}
		}
		return true;
	}
	
	// 線分abと線分cdが交差または接触しているか
	static final boolean intersect( Point a, Point b, Point c, Point d ) {
	    // Touching counts as meeting: an endpoint lying on the other segment makes this true
	    // without a proper crossing.
	    return intersectProp( a, b, c, d ) || between( a, b, c ) || between( a, b, d ) || between( c, d, a ) || between( c, d, b );
	}
	
	// 2つの直線が交差しているか調べる。（同じ交点の場合はfalse扱い）
	static final boolean intersectProp( Point a, Point b, Point c, Point d ) {
		// Any three collinear points rule out a proper crossing, and each segment must split the
		// other's endpoints to opposite sides.
		return !collinear( a,b,c ) && !collinear( a,b,d ) && !collinear( c,d,a ) && !collinear( c,d,b ) &&
		       Xor( Left( a,b,c ),Left( a,b,d ) ) && Xor( Left( c,d,a ),Left( c,d,b ) );
	}
	
	/** cがaとbを結ぶ線分上にあるか判定 */
	static final boolean between( Point a, Point b, Point c ) {
		// ３点が同じ直線上にあるか判定 false  
	    if ( collinear( a, b, c ) == false ) {
	    	return false;
	    }   
        
		// The range is checked on x unless the segment is vertical, where all x values are equal
		// and y is checked instead.
		if ( a.getX() != b.getX() ) {       
			if ( ( a.getX() <= c.getX() && c.getX() <= b.getX() ) || ( a.getX() >= c.getX() && c.getX() >= b.getX() ) ) {
				return true;
			} else {
				return false;
			}
		} else {
			if ( ( a.getY() <= c.getY() && c.getY() <= b.getY() ) || ( a.getY() >= c.getY() && c.getY() >= b.getY() ) ) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	// ３点が同じ直線上にあるか判定
	static final boolean collinear( Point a, Point b, Point c ) {
		if ( Area2( a, b, c ) == 0 ) {
			return true;
		} else {
			return false;
		}
	}
	
	// 排他的論理和
	static final boolean Xor( boolean a, boolean b ) {
		return ( !a && b ) || ( a && !b );
	}
}
